/*
 * Signs a seller in from the account and password fields. onClick runs regValidate, then
 * LoginNetWork posts the account with an MD5 digest of the password. When the list that comes back
 * is non-empty, its first entry is stored in GlobalData with the typed password put back,
 * MainActivity opens and this screen closes. An empty list or a network error only shows a toast.
 * AddAliasTask registers a push alias through mPushAgent off the main thread.
 */
package com.ixbenex.bilinmarketseller.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.PushAgent;
import com.ixbenex.bilinmarketseller.MainActivity;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.base.BaseActivity;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.entity.LoginUserInfo;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.CipherUtil;
import com.ixbenex.bilinmarketseller.util.GlobalData;
import com.ixbenex.bilinmarketseller.util.JsonUtils;
import com.ixbenex.bilinmarketseller.util.ValidateUtil;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseActivity {

	@ViewID(id = R.id.login_register)
	private TextView login_register;
	@ViewID(id = R.id.useraccount)
	private EditText useraccount;
	@ViewID(id = R.id.userpassword)
	private EditText userpassword;
	@ViewID(id = R.id.login_btn)
	private Button login_btn;

	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initViews();
		init();
		initEvents();
	}

	@Override
	protected void init() {
		setTitleText("登录", R.drawable.back, null);
	}

	@Override
	protected void initEvents() {
		login_register.setOnClickListener(this);
		login_btn.setOnClickListener(this);
	}

	/***************************************************************************************
	 * button_click
	 ******************************************************************************************/
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only login_btn is handled here; other clicks, including login_register, get only what
		// super.onClick does.
		switch (v.getId()) {
		case R.id.login_btn:
			if (regValidate()) {
				LoginNetWork();
			}
			break;
		}
	}

	/*****************************************************************
	 * 登录网络请求
	 *****************************************************************/
	private void LoginNetWork() {

		HashMap<String, Object> data = new HashMap<String, Object>();

		data.put("useraccount", "" + useraccount.getText());
		// The typed password is hashed before sending, so the request carries only the digest.
		data.put("password", CipherUtil.encodeByMD5(""+userpassword.getText()));

		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_LOGIN, JsonUtils.getParams(data),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {		
						stopProgressDialog();
						List<LoginUserInfo> userInfo = JsonUtils.fromJson(response, new TypeToken<List<LoginUserInfo>>() {
		                }.getType());
						// A null or empty list is treated as a wrong account or password.
						if(null == userInfo||userInfo.size()==0){
							showToast("用户名或密码错误!");
							
						}else{
							LoginUserInfo info  = userInfo.get(0);
							// The typed password, not the digest, is stored, because StartActivity
							// reads it back and hashes it again for automatic login.
							info.setPassword(""+userpassword.getText());
							
							GlobalData.getInstance().saveUserInfo(info);
							
							startActivity(new Intent(mContext,MainActivity.class));
							startSlideRightInAnim();
							
							// Finishing keeps the back button from returning to the login form.
							finish();
						}	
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

	/**
	 * Returns false at the first field that ValidateUtil.isEmpty rejects, checking the account
	 * before the password.
	 */
	private boolean regValidate() {

		if (ValidateUtil.isEmpty(useraccount)) {
			return false;
		}

		if (ValidateUtil.isEmpty(userpassword)) {

			return false;
		}

		return true;
	}
	
	/**************************
	 * 友盟推送代码
	 *************************/
	
	
	
	
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Alias to register under the alias type "bilinmarketseller".
		 */
		String alias;

		public AddAliasTask(String aliasString) {
			alias = aliasString;
		}

		/**
		 * Runs addAlias on a background thread; any exception is caught and reported as false.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b;
			try {
				b = mPushAgent.addAlias(alias,"bilinmarketseller");
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Boolean.TRUE.equals treats a null result as failure too; only success is logged.
			if (Boolean.TRUE.equals(result)) {
				Log.i(TAG, "alias was set successfully.");
			}
		}
	}
}
