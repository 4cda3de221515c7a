/*
 * Builds the home tab from two parts: a banner of index images and a list of goods the seller has
 * marked as recommended. The banner is fetched once, when the view is first created, while the
 * recommended list is rebuilt on every resume. Each recommended row has a cancel button that sends
 * an update clearing that item's remark. A successful update sends message 1 to handler, and
 * handleMessage then reloads the list, so the cancelled item drops out. The banner's auto scroll
 * is started in onResume and stopped in onDestroy.
 */
package com.ixbenex.bilinmarketseller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.meldavel.viewbanner.view.BannerView;
import com.meldavel.viewbanner.view.ImagePageAdapter;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.activity.GoodsDetailActivity;
import com.ixbenex.bilinmarketseller.base.BaseApplication;
import com.ixbenex.bilinmarketseller.base.BaseFragment;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.entity.Goods;
import com.ixbenex.bilinmarketseller.entity.IndexImg;
import com.ixbenex.bilinmarketseller.entity.LoginUserInfo;
import com.ixbenex.bilinmarketseller.network.ApiClient;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.GlobalData;
import com.ixbenex.bilinmarketseller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 * 
 */
public class HomeFragment extends BaseFragment implements Handler.Callback {
	// 小区名字
	@ViewID(id = R.id.nav_community)
	private TextView nav_community;
	// 滚动条
	@ViewID(id = R.id.homeBanner)
	private BannerView homeBanner;
	// 推荐中
	@ViewID(id = R.id.recommended_layout)
	private LinearLayout recommended_layout;
	private View rootView = null;
	/**
	 * Backing data for the banner adapter. The display callback reads it by position, so it must
	 * hold at least as many entries as the adapter count given when the adapter is created.
	 */
	private List<IndexImg> bannerList = new ArrayList<IndexImg>();
	/**
	 * Handler that uses this fragment as its callback. Its only job here is to reload the
	 * recommended list after an update succeeds.
	 */
	Handler handler = new Handler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main_tab_home, null);
			initViews(rootView);
			initEvents(rootView);
			// init starts the banner request, so the banner is requested once per cached view, not
			// on each resume.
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

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void init() {
		loadIndexImageNetWork();
	}

	/**
	 * 首页滚动条
	 */
	private void loadIndexImageNetWork() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Asks for the first page, with at most 5 images.
		data.put("pageNo", START_PAGE);
		data.put("pageSize", 5);
		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_FINDINDEXBANNER, JsonUtils.getParams(data),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<IndexImg> list = JsonUtils.fromJson(
								response, new TypeToken<List<IndexImg>>() {}.getType());
						// A null or empty reply leaves the banner without an adapter.
						if (list != null && list.size() > 0) {
							bannerList.addAll(list);
							// 绑定数据
							ImagePageAdapter adapter = new ImagePageAdapter(getActivity(),
									bannerList.size());
							adapter.addImagePageAdapterListener(new ImagePageAdapter.ImagePageAdapterListener() {

										@Override
										public void dispalyImage(ImageView banner, int position) {
											// The default image is set first so the slot is not
											// blank while getImage loads the image for this
											// position.
											banner.setImageResource(R.drawable.bnner_default);
											BaseApplication.getInstance().getImage(bannerList.get(position).getImgName(), banner);
										}
									});
							homeBanner.setBannerAdapter(adapter);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		executeRequest(request);
	}

	/**
	 * 推荐商品
	 */
	private void loadGoodsItemNetWork() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The request is sent only when a user is logged in. Otherwise the list and the progress
		// dialog are left as they are.
		LoginUserInfo info = GlobalData.getInstance().getUserInfo();
		if (info != null) {
			map.put("creator", info.getUserid());
			map.put("pageNo", START_PAGE);
			map.put("pageSize", 20);
			// Limits the query to goods whose remark is "推荐". Calling updateGoods with an empty
			// remark therefore takes an item out of this result.
			map.put("remark", "推荐");
			CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_FINDGOODS,
					JsonUtils.getParams(map),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							stopProgressDialog();
							List<Goods> list = JsonUtils.fromJson(response,
									new TypeToken<List<Goods>>() {}.getType());
							// Old rows are removed before rebuilding, so a null or empty reply
							// leaves the section empty instead of showing stale rows.
							recommended_layout.removeAllViews();
							if (list != null && list.size() > 0) {
								for (final Goods goods : list) {
									View view = LayoutInflater.from(mContext)
											.inflate(R.layout.list_item_goods,
													null);
									TextView goods_spec = (TextView) view.findViewById(R.id.goods_spec);
									goods_spec.setText(goods.getSpec());
									LinearLayout goods_info_layout = (LinearLayout) view.findViewById(R.id.goods_info_layout);
									// Both the info area and the image open the detail screen for
									// this goods id. goods is final, so each listener keeps its
									// own item.
									goods_info_layout.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											startActivity(new Intent(mContext,
													GoodsDetailActivity.class)
													.putExtra("goods_id",
															goods.getId()));
											startSlideRightInAnim();
										}
									});
									TextView recommended_btn = (TextView) view.findViewById(R.id.recommended_btn);
									recommended_btn.setText("取消");
									recommended_btn.setVisibility(View.VISIBLE);
									recommended_btn.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Clearing the remark removes the item from the
											// recommended query on the next reload.
											updateGoods(goods.getId(), "");
										}
									});
									ImageView goods_img = (ImageView) view.findViewById(R.id.goods_img);
									goods_img.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											startActivity(new Intent(mContext,
													GoodsDetailActivity.class)
													.putExtra("goods_id",
															goods.getId()));
											startSlideRightInAnim();
										}
									});
									ApiClient.getInstance().getImage(goods.getImg_path(), goods_img);
									TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
									goods_name.setText(goods.getName());
									//价格
									TextView goods_price = (TextView) view.findViewById(R.id.goods_price);
									goods_price.setText(goods.getPriceStr());
									//品牌
									TextView goods_barandName = (TextView) view.findViewById(R.id.goods_barandName);
									goods_barandName.setText(goods.getRemark());
									recommended_layout.addView(view);
								}
							}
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
	}

	/**
	 * 更新商品推荐状态
	 * 
	 * @param goods_id
	 */
	private void updateGoods(int goods_id, String remark) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", goods_id);
		map.put("remark", remark);
		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_UPDATEGOODS,
				JsonUtils.getParams(map),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						showToast("修改成功!");
						// The reload runs through handleMessage instead of being called directly
						// here.
						handler.sendEmptyMessage(1);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						showToast(error);
					}
				});
		executeRequest(request);
		startProgressDialog(getResources().getString(R.string.tip_submit));
	}

	@Override
	public void onResume() {
		super.onResume();
		loadGoodsItemNetWork();
        // Auto scroll is restarted on every resume, matching the stop in onDestroy.
        homeBanner.startAutoScroll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        homeBanner.stopAutoScroll();
        homeBanner = null;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch(message.what){
			case 1:
				loadGoodsItemNetWork();
				break;
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}
}
