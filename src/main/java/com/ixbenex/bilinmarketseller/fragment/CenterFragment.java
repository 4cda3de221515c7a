/*
 * Shows the signed-in seller's profile tab. The layout is inflated once and cached in rootView.
 * initViews then binds the annotated fields, initEvents sends clicks on the four rows to onClick,
 * and init fills the title and the account text from GlobalData. onResume re-reads the current
 * location each time the tab is shown again, and the logout button clears the saved user and
 * finishes the host activity.
 */
package com.ixbenex.bilinmarketseller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.activity.HtmlActivity;
import com.ixbenex.bilinmarketseller.activity.LoginActivity;
import com.ixbenex.bilinmarketseller.activity.MarketActivity;
import com.ixbenex.bilinmarketseller.activity.UpdatePasswordActivity;
import com.ixbenex.bilinmarketseller.base.BaseFragment;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.entity.Location;
import com.ixbenex.bilinmarketseller.entity.LoginUserInfo;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.GlobalData;

/**
 * 个人中心
 * 
 */
public class CenterFragment extends BaseFragment {
	// 修改密码
	@ViewID(id = R.id.update_password)
	private RelativeLayout update_password;
	// 当前小区
	@ViewID(id = R.id.user_communtiy)
	private TextView user_communtiy;
	// 我的超市布局
	@ViewID(id = R.id.market_layout)
	private RelativeLayout market_layout;
	// 我的超市名
	@ViewID(id = R.id.market_name)
	private TextView market_name;
	// 关于我们
	@ViewID(id = R.id.about_layout)
	private RelativeLayout about_layout;
	// 用户账号
	@ViewID(id = R.id.user_account)
	private TextView user_account;
	// 用户姓名
	@ViewID(id = R.id.user_name)
	private TextView user_name;
	// 退出登录按钮
	@ViewID(id = R.id.logout_btn)
	private Button logout_btn;
	/**
	 * The inflated view is kept across onCreateView calls, so views, listeners and account text
	 * are set up only the first time.
	 */
	private View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main_tab_center,
					null);
			// initViews must run first so the @ViewID fields are bound before initEvents and init
			// use them.
			initViews(rootView);
			initEvents(rootView);
			init();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	protected void initEvents(View rootView) {
		logout_btn.setOnClickListener(this);
		update_password.setOnClickListener(this);
		market_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.update_password:
			startActivity(new Intent(mContext, UpdatePasswordActivity.class));
			startSlideRightInAnim();
			break;
		case R.id.market_layout:
			startActivity(new Intent(mContext, MarketActivity.class));
			startSlideRightInAnim();
			break;
		case R.id.about_layout:
			startActivity(new Intent(mContext, HtmlActivity.class).putExtra(
					"url", ServerInfo.REQUEST_ABOUT_URL)
					.putExtra("title", "关于我们"));
			startSlideRightInAnim();
			break;
		// Logout opens the login screen and turns off push delivery. It then stores null as the
		// user info, so later GlobalData.getUserInfo calls see no user, and finishes the host
		// activity so that going back does not return here.
		case R.id.logout_btn:
			startActivity(new Intent(mContext, LoginActivity.class));
			PushAgent.getInstance(mContext).disable();
			GlobalData.getInstance().saveUserInfo(null);
			getActivity().finish();
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The location is read on every resume rather than in init, so a community chosen on
		// another screen shows when the user comes back. With no location the previous text stays.
		Location location = GlobalData.getInstance().getLocation();
		if (location != null) {
			user_communtiy.setText("当前小区：" + location.getName());
		}
	}

	@Override
	protected void init() {
		setTitleText(rootView, "个人中心", R.drawable.nav_log, null);
		LoginUserInfo userInfo = GlobalData.getInstance().getUserInfo();
		// Without a saved user, the account and name views keep the text from the layout.
		if (userInfo != null) {
			user_account.setText("账号：" + userInfo.getUseraccount());
			user_name.setText("姓名：" + userInfo.getUsername());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
