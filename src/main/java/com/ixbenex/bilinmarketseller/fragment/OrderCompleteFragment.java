/*
 * Lists the logged-in seller's orders with status 4 in a pull-to-refresh list, paged by current.
 * Resume, pull to refresh, the retry button, a successful status update and the update-order
 * broadcast all reset current to 1 and reload. Load-more instead increments current. The response
 * handler replaces the data on page 1 and appends it on later pages. The broadcast receiver is
 * registered in init and unregistered in onDestroy, so it lives as long as this fragment instance.
 */
package com.ixbenex.bilinmarketseller.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.adapter.OrderItemAdapter;
import com.ixbenex.bilinmarketseller.base.BaseFragment;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.customview.RefreshListView;
import com.ixbenex.bilinmarketseller.entity.LoginUserInfo;
import com.ixbenex.bilinmarketseller.entity.Order;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.Constant;
import com.ixbenex.bilinmarketseller.util.GlobalData;
import com.ixbenex.bilinmarketseller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已完成订单
 * 
 */
public class OrderCompleteFragment extends BaseFragment implements RefreshListView.OnRefreshListener,AdapterView.OnItemClickListener {
	// 页面布局
	private View rootView = null;
	// 当前页
	private int current = 1;
	// adapter
	private OrderItemAdapter adapter;
	// 列表
	private List<Object> datas = new ArrayList<Object>();
	@ViewID(id = R.id.nodata_tip)
	private LinearLayout nodata_tip;
	@ViewID(id = R.id.tip_message)
	private TextView tip_message;
	@ViewID(id = R.id.tip_button)
	private Button tip_button;
	@ViewID(id = R.id.refreshListView)
	private RefreshListView listView;
	/**
	 * Lets other screens force a reload from page 1 by sending this action.
	 */
	private BroadcastReceiver updateOrder = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.BROADCASTRECEIVER_UPDATE_ORDER.equals(action)) {
				current = 1;
				loadOrderItemNetWork();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_order_complete,
					container, false);
			initViews(rootView);
			// init must run before initEvents, because initEvents calls setUpdateOrder on the
			// adapter that init creates.
			init();
			initEvents(rootView);
		}

		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	protected void init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.BROADCASTRECEIVER_UPDATE_ORDER);
		// Registered on mContext and paired with unregisterReceiver in onDestroy. Since init runs
		// once per cached view, the receiver is registered once per instance.
		mContext.registerReceiver(updateOrder, filter);
		adapter = new OrderItemAdapter(mApplication, mContext, datas);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		current = 1;
		loadOrderItemNetWork();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tip_button:
			current = 1;
			loadOrderItemNetWork();
			break;
		}
	}

	@Override
	public void onRefresh() {
		current = 1;
		loadOrderItemNetWork();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page. The response handler rolls this back if that page is empty or
		// the request fails.
		current++;
		loadOrderItemNetWork();
	}

	@Override
	protected void initEvents(View rootView) {
		tip_button.setOnClickListener(this);
		adapter.setUpdateOrder(new OrderItemAdapter.UpdateOrder() {
			@Override
			public void updateOrderStatus(Integer order_id, int type) {
				updateOrderItemNetWork(order_id, type);
			}
		});
	}

	/**
	 * 加载订单
	 */
	private void loadOrderItemNetWork() {
		LoginUserInfo info = GlobalData.getInstance().getUserInfo();
		// Without a user no request is sent, and the list's refresh state is not completed here.
		if (info == null) {
			showToast("请先登录!");
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("creator", info.getUserid());
		map.put("pageNo", current);
		map.put("pageSize", PAGE_SIZE);
		// Only orders with status 4 are fetched.
		map.put("status", 4);
		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_FINDORDER,
				JsonUtils.getParams(map),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						listView.onRefreshComplete();
						List<Order> list = JsonUtils.fromJson(response,
								new TypeToken<List<Order>>() {}.getType());
						if (list == null || list.size() == 0) {
							// An empty page after the first means the end has been reached. For
							// example, if page 3 returns nothing, current drops back to 2, so the
							// next load-more asks for page 3 again.
							if (current > 1) {
								current--;
							} else {
								// An empty first page hides the list and shows the no-data tip
								// with a refresh button.
								tip_message.setText("暂无订单!");
								listView.setVisibility(View.GONE);
								tip_button.setText("点击刷新");
								tip_button.setVisibility(View.VISIBLE);
								nodata_tip.setVisibility(View.VISIBLE);
							}
						} else {
							// Page 1 replaces the earlier rows and brings the list back from the
							// no-data state; later pages are appended.
							if (current == 1) {
								datas.clear();
								listView.setVisibility(View.VISIBLE);
								nodata_tip.setVisibility(View.GONE);
							}
							datas.addAll(list);
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						listView.onRefreshComplete();
						// A failed later page is rolled back the same way so it is requested
						// again; page 1 stays at 1.
						if (current > 1) {
							current--;
						}
						showToast(error);
					}
				});
		executeRequest(request);
	}

	/**
	 * 更新订单状态
	 * 
	 * @param order_id
	 */
	private void updateOrderItemNetWork(Integer order_id, int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", order_id);
		map.put("status", type);
		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_UPDATEORDER,
				JsonUtils.getParams(map),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						showToast("修改成功!");
						// After a status change the list is reloaded from the first page with the
						// same status filter.
						current = 1;
						loadOrderItemNetWork();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						showToast(error);
					}
				});
		executeRequest(request);
		// The dialog is shown after the request is queued, and both listeners close it.
		startProgressDialog(getResources().getString(R.string.tip_submit));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(updateOrder);
	}
}
