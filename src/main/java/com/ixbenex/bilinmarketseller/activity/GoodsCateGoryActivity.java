/*
 * Loads all goods categories, arranges them as a two-level list of top categories and their
 * subcategories, and opens AddGoodsActivity for the subcategory the seller taps. init binds the
 * adapter to the shared datas list before loading. The list therefore starts empty and fills when
 * loadGoodsCategoryNetWork's response arrives and notifies the adapter. The tap handler reads the
 * group and child ids back out of datas and passes them on as int extras.
 */
package com.ixbenex.bilinmarketseller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.adapter.GoodsCategoryAdapter;
import com.ixbenex.bilinmarketseller.base.BaseActivity;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.entity.GoodsCategory;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.JsonUtils;
import com.ixbenex.bilinmarketseller.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsCateGoryActivity extends BaseActivity {
	@ViewID(id = R.id.category_expandableListView)
	private ExpandableListView expandableListView;
	/**
	 * Shared with the adapter: the response appends to this list in place rather than replacing
	 * it, so the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<GoodsCategory> datas = new ArrayList<GoodsCategory>();
	private GoodsCategoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_category);
		initViews();
		init();
		initEvents();
	}

	@Override
	protected void init() {
		setTitleText("商品分类", R.drawable.back, null);
		adapter = new GoodsCategoryAdapter(mContext, datas);
		expandableListView.setAdapter(adapter);
		loadGoodsCategoryNetWork();
	}

	@Override
	protected void initEvents() {
		// 展开子选项跳转事件
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				try {
					Long category_big = datas.get(groupPosition).getGoodsTypeId();
					Long category_small = datas.get(groupPosition).getChild().get(childPosition).getGoodsTypeId();
					Intent intent = new Intent();
					// The Long ids go through string form into StringUtil.toInt because
					// AddGoodsActivity reads them back with getIntExtra.
					intent.putExtra("category_big", StringUtil.toInt("" + category_big));
					intent.putExtra("category_small", StringUtil.toInt("" + category_small));
					intent.setClass(mContext, AddGoodsActivity.class);
					startActivity(intent);
					startSlideRightInAnim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false reports the click to the list as not handled.
				return false;
			}
		});
		// 实现二级列表每次只打开一个
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					// The test is on the newly expanded group, not on group i, so whenever that
					// group reads as expanded every other group is collapsed, leaving one open at
					// a time.
					if (i != groupPosition && expandableListView.isGroupExpanded(groupPosition)) {
						expandableListView.collapseGroup(i);
					}
				}
			}
		});
	}

	/**
	 * 获取分类列表信息
	 */
	private void loadGoodsCategoryNetWork() {
		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_FINDGOODSTYPE, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				stopProgressDialog();
				List<GoodsCategory> list = JsonUtils.fromJson(response, new TypeToken<List<GoodsCategory>>() {
				}.getType());
				// An empty or unparsed response leaves the list empty; the dialog has already been
				// dismissed above.
				if (list == null || list.size() == 0) {
					return;
				}

				List<GoodsCategory> newlist = new ArrayList<GoodsCategory>();
				List<GoodsCategory> childlist;
				// First pass keeps level 1 entries as groups; entries of any other level never
				// become groups.
				for (GoodsCategory big : list) {
					if ("1".equals(big.getLevel())) {
						newlist.add(big);
					}
				}
				// Second pass scans the full list once per group, so n groups over m entries make
				// n times m checks; a level 2 entry whose parent matches no group, such as parent
				// 2 when the only group has id 1, is dropped.
				for (GoodsCategory big : newlist) {
					childlist = new ArrayList<GoodsCategory>();
					for (GoodsCategory small : list) {
						if ("2".equals(small.getLevel())) {
							if (big.getGoodsTypeId() == small.getParentId()) {
								childlist.add(small);
							}
						}
					}
					big.setChild(childlist);
				}
				// Appended rather than assigned, so datas keeps the list instance the adapter was
				// built with.
				datas.addAll(newlist);
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				showToast(error);
				error.printStackTrace();
			}
		});
		executeRequest(request);
		startProgressDialog(getResources().getString(R.string.tip_submit));
	}
}
