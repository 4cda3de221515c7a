/*
 * Lets the logged-in user set a new password: initEvents wires the button, and its click checks
 * that both fields are filled and equal before updatePasswordNetWork posts the change. The request
 * carries the user id and account from GlobalData plus MD5 digests of the new and current
 * passwords. On success the new plaintext is written back into the shared user info and saved, and
 * the screen closes.
 */
package com.ixbenex.bilinmarketseller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import java.util.Map;

public class UpdatePasswordActivity extends BaseActivity {
	@ViewID(id = R.id.userpassword)
	private EditText userpassword;

	@ViewID(id = R.id.userpassword_confirm)
	private EditText userpassword_confirm;

	@ViewID(id = R.id.update_btn)
	private Button update_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepassword);
		initViews();
		init();
		initEvents();
	}

	@Override
	protected void init() {
		setTitleText("修改密码", R.drawable.back, null);
	}

	@Override
	protected void initEvents() {
		update_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (regValidate()) {
					// Concatenating with "" turns each Editable into a String, so equals compares
					// the typed text rather than the objects.
					String userpasswordVal = "" + userpassword.getText();
					String userpassword_confirmVal = ""
							+ userpassword_confirm.getText();
					if (!userpasswordVal.equals(userpassword_confirmVal)) {
						showToast("密码不一致!");
						return;
					}
					// Both values are equal at this point, so passing the confirm field sends the
					// same text as the first field.
					updatePasswordNetWork(userpassword_confirmVal);
				}
			}
		});
	}

	private void updatePasswordNetWork(final String password) {
		Map<String, Object> map = new HashMap<String, Object>();
		final LoginUserInfo userInfo = GlobalData.getInstance().getUserInfo();
		map.put("userid", userInfo.getUserid());
		map.put("useraccount", userInfo.getUseraccount());
		map.put("password", CipherUtil.encodeByMD5(password));
		// The current password comes from the stored user info rather than from a field on this
		// screen, and is hashed the same way as the new one.
		map.put("originalpassword", CipherUtil.encodeByMD5(userInfo.getPassword()));

		CustomStringRequest jsonRequest = new CustomStringRequest(
				ServerInfo.REQUEST_UPDATEPASSWORD,
				JsonUtils.getParams(map),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						stopProgressDialog();
						// The cached user info is updated only on success, so the next change
						// sends this password as originalpassword.
						userInfo.setPassword(password);
						GlobalData.getInstance().saveUserInfo(userInfo);
						showToast("修改成功!");
						UpdatePasswordActivity.this.finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgressDialog();
						showToast(error);
						error.printStackTrace();
					}
				});
		// The dialog is shown once the request is queued, and both listeners above dismiss it.
		executeRequest(jsonRequest);
		startProgressDialog(getResources().getString(R.string.tip_submit));
	}

	/**
	 * 判断表单是否为空
	 * 
	 * @return boolean
	 */
	private boolean regValidate() {
		// Returns false when either field is empty; this method shows no message itself.
		if (ValidateUtil.isEmpty(userpassword)) {
			return false;
		}
		if (ValidateUtil.isEmpty(userpassword_confirm)) {
			return false;
		}
		return true;
	}
}
