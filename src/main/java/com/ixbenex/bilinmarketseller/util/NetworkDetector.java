/*
 * Asks the ConnectivityManager, through the activity's application context, whether an active
 * network is available and what type it is. Each method fetches the manager on its own. Each
 * treats a missing manager or a missing active network as no connection.
 */
package com.ixbenex.bilinmarketseller.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检测的类
 * 
 */
public class NetworkDetector {

	/**
	 * 检测网络连接
	 * 
	 * @param act
	 *            Activity
	 * @return boolean
	 * 
	 */
	public static boolean getNetWorkState(Activity act) {
		ConnectivityManager manager = (ConnectivityManager) act
				.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean state = false;
		if (null != manager) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (null != networkinfo && networkinfo.isAvailable()) {
				state = true;
			}
		}
		return state;
	}

	/**
	 * 得到当前网络类型
	 * 
	 * @param act
	 *            Activity
	 * @return int
	 * 
	 */
	public static int getNetWorkType(Activity act) {
		ConnectivityManager manager = (ConnectivityManager) act
				.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Starts as TYPE_WIFI and keeps that value when the active network is Wi-Fi. Mobile is
		// reported as 9, any other type is returned unchanged, and -1 means there is no manager or
		// no active network.
		int netWorktype = ConnectivityManager.TYPE_WIFI;
		if (null == manager) {
			netWorktype = -1;
		} else {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (null == networkinfo) {
				netWorktype = -1;
			} else if (ConnectivityManager.TYPE_WIFI != networkinfo.getType()) {

				if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					netWorktype = 9;
				} else {
					netWorktype = networkinfo.getType();
				}
			}
		}

		return netWorktype;
	}
}
