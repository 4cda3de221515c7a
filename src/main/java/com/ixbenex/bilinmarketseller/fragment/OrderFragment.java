/*
 * Shows one of two child fragments in order_container and swaps them when the order_tabs selection
 * changes. The root view is built once and kept, so later onCreateView calls only detach it from
 * its old parent. showOrders looks up a child fragment by tag before making a new one, so an
 * instance still held by the child manager is reused.
 */
package com.ixbenex.bilinmarketseller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.base.BaseFragment;
import com.ixbenex.bilinmarketseller.base.ViewID;

/**
 * 订单: 未完成与已完成两个子页面切换
 */
public class OrderFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	private static final String TAG_UNFINISHED = "unfinished";
	private static final String TAG_COMPLETE = "complete";

	@ViewID(id = R.id.order_tabs)
	private RadioGroup order_tabs;
	private View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup runs only on the first call, so a view returned again keeps its listeners and its
		// child fragment.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_order, container, false);
			initViews(rootView);
			init();
			initEvents(rootView);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	protected void init() {
		setTitleText(rootView, "订单", R.drawable.nav_log, null);
		showOrders(TAG_UNFINISHED);
	}

	@Override
	protected void initEvents(View parent) {
		order_tabs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than order_complete selects the unfinished list.
		showOrders(checkedId == R.id.order_complete ? TAG_COMPLETE : TAG_UNFINISHED);
	}

	private void showOrders(String tag) {
		FragmentManager fm = getChildFragmentManager();
		Fragment frg = fm.findFragmentByTag(tag);
		if (frg == null) {
			frg = TAG_COMPLETE.equals(tag) ? new OrderCompleteFragment() : new OrderUnfinishedFragment();
		}
		fm.beginTransaction().replace(R.id.order_container, frg, tag).commit();
	}
}
