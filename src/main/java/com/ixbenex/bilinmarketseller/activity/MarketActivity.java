/*
 * Lets the seller view and edit their market's details. init loads the market by the logged-in
 * user's id, and setUI fills the form, keeping the market id and the is_category value as view
 * tags. The title bar's right button runs regValidate and then updateMarketNetWork, which posts
 * the form plus those tags and closes the screen on success. Saving is refused until a market has
 * loaded, because the id comes only from that tag.
 */
package com.ixbenex.bilinmarketseller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.base.BaseActivity;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.entity.Market;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.GlobalData;
import com.ixbenex.bilinmarketseller.util.JsonUtils;
import com.ixbenex.bilinmarketseller.util.ValidateUtil;

import java.util.HashMap;
import java.util.List;

public class MarketActivity extends BaseActivity{
	
	@ViewID(id=R.id.market_name)
	private EditText market_name;
	@ViewID(id=R.id.market_phone)
	private EditText market_phone;
	@ViewID(id=R.id.market_startprice)
	private EditText market_startprice;
	@ViewID(id=R.id.market_mobile)
	private EditText market_mobile;
	@ViewID(id=R.id.market_deliverytime)
	private TextView market_deliverytime;
	@ViewID(id=R.id.market_online)
	private RadioButton market_online;
	@ViewID(id=R.id.market_offline)
	private RadioButton market_offline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		initViews();
		init();
		initEvents();
	}
	
	@Override
	protected void init() {
		super.init();
		// onClick acts only on right_btn; other ids get just super.onClick.
		setTitleText("超市信息", R.drawable.back, "确定");
		
		getMarketNetWork();
		
	}
	
	@Override
	protected void initEvents() {
		super.initEvents();
		
	}
	
	/***************************************************************************************
	 * button_click
	 ******************************************************************************************/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			if(regValidate()){
				updateMarketNetWork();
			}
			break;
		}
	}


	/*****************************************************************
	 * 更新超市信息
	 *****************************************************************/
	private void updateMarketNetWork() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		
		// The id comes from the string tag set in setUI; regValidate requires it to be present.
		map.put("id", market_name.getTag());
		map.put("name", ""+market_name.getText());
		map.put("phone", ""+market_phone.getText());
		map.put("startPirce", ""+market_startprice.getText());
		map.put("mobile", ""+market_mobile.getText());
		map.put("delivery_time", ""+market_deliverytime.getText());
		
		
		// isopen is sent as 1 when the online radio is checked and 0 otherwise.
		if(market_online.isChecked()){
			map.put("isopen", 1);
		}else{
			map.put("isopen", 0);
		}
		
		// is_category goes out and back through the delivery-time view's tag and is returned as a
		// string.
		map.put("is_category", ""+market_deliverytime.getTag());

		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_UPDATEMARKET,
				JsonUtils.getParams(map), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						showToast("修改成功!");
						// The screen closes on success, so the next visit loads the market again.
						finish();
						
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
	
	/*****************************************************************
	 * 获取超市信息
	 *****************************************************************/
	private void getMarketNetWork() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		// Looked up by creator, the logged-in user's id, so GlobalData must already hold a user.
		map.put("creator", GlobalData.getInstance().getUserInfo().getUserid());

		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_FINDMARKETBYID,
				JsonUtils.getParams(map), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						List<Market> list = JsonUtils.fromJson(response, new TypeToken<List<Market>>() {
		                }.getType());
						// When no market is returned, the form stays empty and the id tag stays
						// unset, so saving is refused.
						if(null != list&&list.size()>0){
							
							setUI(list.get(0));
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
		startProgressDialog(getResources().getString(R.string.tip_submit));
	}
	
	private void setUI(Market data){
		market_name.setText(data.getName());
		// The id is kept as a string tag, which regValidate and updateMarketNetWork read back.
		market_name.setTag(""+data.getId());
		market_phone.setText(data.getPhone());
		market_startprice.setText(data.getStartPirce());
		market_mobile.setText(data.getMobile());
		market_deliverytime.setText(""+data.getDelivery_time());
		// Any isopen value other than 1 is shown as offline.
		if(data.getIsopen() == 1){
			market_online.setChecked(true);
		}else{
			market_offline.setChecked(true);
		}
		
		// Kept only so it can be sent back unchanged on update.
		market_deliverytime.setTag(data.getIs_category());
	}
	
	private boolean regValidate() {

		// Without a loaded market there is no id to update.
		if (null == market_name.getTag()) {
			return false;
		}
		// Delivery time is not checked; each of the four typed fields must pass
		// ValidateUtil.isEmpty.
		if (ValidateUtil.isEmpty(market_name)||ValidateUtil.isEmpty(market_phone)||ValidateUtil.isEmpty(market_startprice)||ValidateUtil.isEmpty(market_mobile)
				) {
			return false;
		}
		
		return true;
	}

}
