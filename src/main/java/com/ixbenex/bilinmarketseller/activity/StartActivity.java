/*
 * Acts as the launch screen that routes the user onward. A "Nav_Tag" extra of "order" goes
 * straight to MainActivity's order view. Otherwise CheckVersion asks the server for the newest
 * version and offers a download when it is newer. When no update is taken, including when the
 * version check fails, the no-argument LoginNetWork retries the saved credentials and opens
 * MainActivity, or falls back to LoginActivity. An accepted download leaves this screen open, and
 * onDownError closes it.
 */
package com.ixbenex.bilinmarketseller.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixbenex.bilinmarketseller.MainActivity;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.base.BaseActivity;
import com.ixbenex.bilinmarketseller.base.BaseApplication;
import com.ixbenex.bilinmarketseller.customview.CustomDefaultDialog;
import com.ixbenex.bilinmarketseller.entity.Globalpar;
import com.ixbenex.bilinmarketseller.entity.LoginUserInfo;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.CipherUtil;
import com.ixbenex.bilinmarketseller.util.DownloadApk;
import com.ixbenex.bilinmarketseller.util.GlobalData;
import com.ixbenex.bilinmarketseller.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

public class StartActivity extends BaseActivity implements DownloadApk.OnDownloadApkListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		init();
	}

	@Override
	protected void init() {
		String action=getIntent().getStringExtra("Nav_Tag");
		System.out.println("action================"+action);
        // The literal comes first in equals, so a missing extra (null) takes the version-check
        // path.
        if("order".equals(action)){
			MainActivity.backMainToOrder(this);
			startSlideRightInAnim();
			finish();
		}else{
			CheckVersion();
		}
	}
	
	/***************************************************************
	 * 登录
	 ****************************************************************/
	private void LoginNetWork(String useraccount,String password) {
		HashMap<String, Object> data = new HashMap<String, Object>();

		data.put("useraccount", useraccount);
		// Re-hashes the stored plain password, matching what LoginActivity sends.
		data.put("password", CipherUtil.encodeByMD5(password));

		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_LOGIN, JsonUtils.getParams(data),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {		
						List<LoginUserInfo> userInfo = JsonUtils.fromJson(response, new TypeToken<List<LoginUserInfo>>() {
		                }.getType());
						// No progress dialog is shown here. An empty result or a network error
						// sends the user to the login screen.
						if(null == userInfo||userInfo.size()==0){
							toLoginActivity();
						}else{
							LoginUserInfo info  = userInfo.get(0);
							// Keeps the plain password stored so the next start can log in again.
							info.setPassword(password);
							
							GlobalData.getInstance().saveUserInfo(info);
							startActivity(new Intent(mContext,MainActivity.class));
							startSlideRightInAnim();
							finish();
						}
					}
				  	  		
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						toLoginActivity();
						error.printStackTrace();
						
					}
				});
		executeRequest(request);
	}
	
	/*****************************************************************************
	 * 版本检测更新
	 ******************************************************************************/
	private void CheckVersion() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		// Installed version code, compared below with the server's value.
		final int curVerCode=BaseApplication.getInstance().getVersionCode();
		
		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_GET_ANDROID_VERSION,JsonUtils.getParams(map), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				stopProgressDialog();
				Globalpar temp= null;
				List<Globalpar> versionItem = JsonUtils.fromJson(response, new TypeToken<List<Globalpar>>() {
	            }.getType());

				// Only the first entry of the list is used.
				if ( versionItem!=null && versionItem.size() > 0) {
					temp = versionItem.get(0);
				}
				final Globalpar globalpar = temp;
				
				// globalparname is parsed as a number and globalparvalue is the download path. For
				// example, installed code 12 and name "13" gives 12 < 13.0, so the dialog shows;
				// an equal or lower value goes straight to login.
				if (globalpar != null && curVerCode < Double.parseDouble(globalpar.getGlobalparname())) {
					final CustomDefaultDialog customDefaultDialog = new CustomDefaultDialog("发现新版本,是否马上更新!");
					customDefaultDialog.setDialogAction(new CustomDefaultDialog.DialogAction(){
						@Override
						public void confirm() {
							customDefaultDialog.dismiss();//取消弹出框
							// This activity is the download listener, so onDownError finishes it.
							DownloadApk downloadApk = new DownloadApk(StartActivity.this);
							downloadApk.downloadApk(ServerInfo.SERVER_URL+globalpar.getGlobalparvalue());// 下载路径
						}

						@Override
						public void cancle() {
							customDefaultDialog.dismiss();
							LoginNetWork();
						}
					});
					customDefaultDialog.show(getSupportFragmentManager(), "customDefaultDialog");
				}else{//没有新版本的情况
					LoginNetWork();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				stopProgressDialog();
				// A failed version check does not block startup; it goes on to automatic login.
				LoginNetWork();
			}
		});
		executeRequest(request);
		startProgressDialog(getResources().getString(R.string.tip_submit));
	}
	
	/**
	 * Without saved user info there is nothing to retry, so the login screen opens.
	 */
	private void LoginNetWork(){
		
		LoginUserInfo userInfo = GlobalData.getInstance().getUserInfo();
		if(null != userInfo){
			LoginNetWork(userInfo.getUseraccount(),userInfo.getPassword());
		}else{
			toLoginActivity();
		}
		
	}
	
	private void toLoginActivity(){
		Intent intent=new Intent();
		intent.setClass(this, LoginActivity.class);
		// finish below removes this screen, so back does not return to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A failed download closes the launch screen without trying to log in.
	 */
	@Override
	public void onDownError() {
		finish();
	}
	
}
