/*
 * Shows a paged, searchable list of one small category's goods for the logged-in seller and lets
 * the seller recommend an item. init builds the adapter and a filter Goods from the "small_id"
 * extra, then loadGoodsItemNetWork fetches the page numbered by current. Pull-to-refresh,
 * load-more, search and a successful updateGoods each change current or the name filter and call
 * it again. A page-1 response replaces the rows in datas, later pages append to them, and an empty
 * or failed later page rolls current back. A successful update reaches the reload through handler
 * and handleMessage.
 */
package com.ixbenex.bilinmarketseller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.adapter.GoodsItemAdapter;
import com.ixbenex.bilinmarketseller.base.BaseActivity;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.customview.CustomInputDialog;
import com.ixbenex.bilinmarketseller.customview.RefreshListView;
import com.ixbenex.bilinmarketseller.entity.Goods;
import com.ixbenex.bilinmarketseller.entity.LoginUserInfo;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.GlobalData;
import com.ixbenex.bilinmarketseller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsItemActivity extends BaseActivity implements RefreshListView.OnRefreshListener,Handler.Callback{
	
	@ViewID(id=R.id.back_btn)
	private ImageButton back_btn;
	@ViewID(id=R.id.search_btn)
	private LinearLayout search_btn;
	@ViewID(id=R.id.search_key)
	private EditText search_key;
	
	@ViewID(id=R.id.pagecontent)
	private LinearLayout pagecontent;
	@ViewID(id=R.id.tip_message)
	private TextView tip_message;
	@ViewID(id=R.id.nodata_tip)
	private LinearLayout nodata_tip;
	@ViewID(id=R.id.refreshListView)
	private RefreshListView refreshListView;//菜单listview
	private GoodsItemAdapter adapter;
	
	/**
	 * 1-based page number sent as pageNo. onLoadMore raises it, and it is lowered again when that
	 * page comes back empty or fails, so the next load-more asks for the same page.
	 */
	private int current = 1;
	/**
	 * Backing list shared with the adapter. It is cleared only when a non-empty first page
	 * arrives.
	 */
	private List<Object> datas = new ArrayList<>();
	/**
	 * Used only as a filter holder: its category_small and name are read into each request.
	 */
	private Goods goods = null;
	/**
	 * Routes messages to handleMessage; what=1 is sent after a successful update.
	 */
	Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_item);
	    
	    initViews();
	    init();
	    initEvents();
	}
	
	@Override
	protected void init() {
		adapter = new GoodsItemAdapter(mApplication,mContext, datas);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(this);
		
		adapter.setItemEvent(new GoodsItemAdapter.ItemEvent(){
			@Override
			public void recommend(final Goods good) {
				// An item with no remark first asks for one in an input dialog. An item that
				// already has a remark is updated with null, which leaves remark out of the
				// request so only the id is sent.
				if(good.getRemark() == null || good.getRemark().equals("")){
					final CustomInputDialog customInputDialog = new CustomInputDialog();
					customInputDialog.setDialogAction(new CustomInputDialog.DialogAction(){

						@Override
						public void confirm(String val) {
							customInputDialog.dismiss();
							updateGoods(good.getId(),val);
						}

						@Override
						public void cancle() {
							customInputDialog.dismiss();
						}
						
					});
					customInputDialog.show(getSupportFragmentManager(), "customInputDialog");
				}else{
					updateGoods(good.getId(), null);
				}
				
			}});
		
		try {
			goods = new Goods();
			// -1 is sent as category_small when the extra is missing.
			goods.setCategory_small(getIntent().getIntExtra("small_id", -1));
			
			loadGoodsItemNetWork();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initEvents() {
		back_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Row positions run one ahead of datas indexes. A click on row 0 gives index
					// -1, which throws and is caught and logged here.
					Goods goods = (Goods) datas.get(position-1);
					startActivity(new Intent(mContext,GoodsDetailActivity.class).putExtra("goods_id", goods.getId()));
					startSlideRightInAnim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}});
	}

	/***************************************************************************************
	 * button_click
	 ******************************************************************************************/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			startSlideLeftInAnim();
			break;
		case R.id.search_btn:
			// An empty box only shows a toast and sends nothing, so dropping a search goes through
			// pull-to-refresh instead.
			if (TextUtils.isEmpty(search_key.getText())) {
				showToast("请输入关键字!");
				return;
			}
			// A new search restarts at page 1 so that its response replaces the list rather than
			// appending to it.
			current = 1;
			goods.setName("" + search_key.getText());
			loadGoodsItemNetWork();
			break;
			default:break;
		}
	}
	
	/*****************************************************************
	 * 加载商品信息
	 *****************************************************************/
	private void loadGoodsItemNetWork() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		
		LoginUserInfo loginUserInfo = GlobalData.getInstance().getUserInfo();
		// With no stored user, nothing is requested.
		if(loginUserInfo == null){
			showToast("请先登录!");
			return;
		}
		map.put("creator", loginUserInfo.getUserid());
		map.put("category_small", goods.getCategory_small());
		// A blank name is left out, so the server gets no name filter.
		if(goods.getName() != null && !"".equals(goods.getName().trim())){
			map.put("name", goods.getName());
		}
		map.put("pageNo", current);
		map.put("pageSize", PAGE_SIZE);		

		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_FINDGOODS,
				JsonUtils.getParams(map), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						refreshListView.onRefreshComplete();
						
						List<Goods> list = JsonUtils.fromJson(response,
								new TypeToken<List<Goods>>() {
								}.getType());
						// Example: at current 3, an empty page drops current to 2 and keeps the
						// rows already shown. At page 1 it shows the no-data tip instead and
						// leaves datas as it was.
						if (null == list || list.size() == 0) {
							if(current > 1){
								current--;
								return;
							}
							tip_message.setText("该超市暂无商品!");
							pagecontent.setVisibility(View.GONE);
							nodata_tip.setVisibility(View.VISIBLE);
							return;
						}
						// Only page 1 clears the old rows and restores the list view that an
						// earlier empty result hid.
						if(current == 1){
							datas.clear();
							pagecontent.setVisibility(View.VISIBLE);
							nodata_tip.setVisibility(View.GONE);
						}
						datas.addAll(list);
						adapter.notifyDataSetChanged();
					}
					
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						refreshListView.onRefreshComplete();
						// Undoes the increment from onLoadMore so the failed page is asked for
						// again next time.
						if(current > 1){
							current--;
						}
						showToast(error);
					}
				});
		// The progress dialog opens after the request is queued; both callbacks close it.
		executeRequest(request);
		startProgressDialog(getResources().getString(R.string.tip_submit));
	}
	
	/*****************************************************************
	 * 推荐商品
	 *****************************************************************/
	private void updateGoods(int id,String remark) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		// A null or blank remark is omitted from the map.
		if(remark != null && !"".equals(remark.trim())){
			map.put("remark", remark);
		}

		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_UPDATEGOODS,
				JsonUtils.getParams(map), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						showToast("修改成功!");
						// Triggers case 1 of handleMessage, which reloads page 1 with the search
						// cleared.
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
	public void onRefresh() {
		// Refresh drops the name filter, clears the box, then reloads page 1.
		current = 1;
		goods.setName(null);
		search_key.setText("");
		loadGoodsItemNetWork();
	}

	@Override
	public void onLoadMore() {
		current++;
		loadGoodsItemNetWork();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			current = 1;
			goods.setName(null);
			search_key.setText("");
			
			loadGoodsItemNetWork();
			break;
		default:
			break;
		}
		// Returning false lets the Handler fall through to its own handleMessage.
		return false;
	}
}
