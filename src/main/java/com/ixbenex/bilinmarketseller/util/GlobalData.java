/*
 * A process-wide singleton that stores the logged-in user and the last location as JSON strings in
 * the app's default SharedPreferences, and reads them back. Each save serializes with JsonUtils
 * and commits synchronously. Each get reads the string again and deserializes it, so nothing is
 * cached in memory between calls.
 */
package com.ixbenex.bilinmarketseller.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixbenex.bilinmarketseller.base.BaseApplication;
import com.ixbenex.bilinmarketseller.entity.Location;
import com.ixbenex.bilinmarketseller.entity.LoginUserInfo;

public class GlobalData {
	private final BaseApplication mApplication;
	private static GlobalData mInstance;

	private GlobalData() {
		this.mApplication = BaseApplication.getInstance();
	}

	/**
	 * Creates the instance on the first call, which captures BaseApplication.getInstance() at that
	 * moment, so the application object must already exist.
	 */
	public static GlobalData getInstance() {
		if (mInstance == null) {
			mInstance = new GlobalData();
		}

		return mInstance;
	}

	public void saveUserInfo(LoginUserInfo userInfo) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mApplication);
		if (userInfo == null) {
			// Writing a null string through the editor counts as removing the "userInfo" key in
			// SharedPreferences.
			sp.edit().putString("userInfo", null).commit();
		} else {
			sp.edit().putString("userInfo", JsonUtils.toJson(userInfo))
					.commit();
		}
	}

	public void saveLocation(Location location) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mApplication);
		sp.edit().putString("location", JsonUtils.toJson(location)).commit();
	}

	public Location getLocation() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mApplication);
		String json = sp.getString("location", null);
		// Before any saveLocation, the stored string is null, so the result depends on how
		// JsonUtils.fromJson treats null input.
		return JsonUtils.fromJson(json, Location.class);
	}

	public LoginUserInfo getUserInfo() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mApplication);
		String json = sp.getString("userInfo", null);
		return JsonUtils.fromJson(json, LoginUserInfo.class);
	}

}
