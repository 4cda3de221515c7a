/*
 * Shared base for the list adapters: it holds the data list, the context and an inflater built
 * from that context. It supplies count, item and id lookups, so subclasses only implement getView.
 * It also offers toast and slide-transition helpers that run against the context passed in.
 */
package com.ixbenex.bilinmarketseller.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.base.BaseApplication;

import java.util.List;

public abstract class BaseObjectAdapter extends BaseAdapter {
	protected final String TAG = getClass().getSimpleName();
	protected final List<? extends Object> mDatas;
	protected final BaseApplication mApplication;
	protected final Context mContext;
	protected final LayoutInflater mInflater;

	public BaseObjectAdapter(BaseApplication application, Context context,
			List<? extends Object> datas) {
		this.mApplication = application;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = datas;

	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list shows nothing instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	protected void showToast(String msg) {
		// Null or empty messages are dropped silently.
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	/**
	 * The cast requires mContext to be an Activity; subclasses call this right after startActivity
	 * so the transition applies to that launch.
	 */
	public void startSlideRightInAnim() {
		((Activity) mContext).overridePendingTransition(
				R.anim.ac_slide_right_in, R.anim.ac_slide_left_out);
	}

	public void startSlideLeftInAnim() {
		((Activity) mContext).overridePendingTransition(
				R.anim.ac_slide_left_in, R.anim.ac_slide_right_out);
	}
}
