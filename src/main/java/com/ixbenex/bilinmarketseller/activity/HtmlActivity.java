/*
 * Shows a web page in a WebView under a title bar; init reads the "title" and "url" extras from
 * the starting intent, so it runs after setContentView and initViews.
 */
package com.ixbenex.bilinmarketseller.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.base.BaseActivity;
import com.ixbenex.bilinmarketseller.base.ViewID;

/**
 * 网页: 标题取 "title", 地址取 "url"
 */
public class HtmlActivity extends BaseActivity {
	@ViewID(id = R.id.webview)
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		initViews();
		init();
	}

	@Override
	protected void init() {
		setTitleText(getIntent().getStringExtra("title"), R.drawable.back, null);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
