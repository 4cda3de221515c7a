/*
 * Application object that stores itself as the process-wide singleton, builds one Volley request
 * queue and an image loader on it, and registers the Umeng push handlers at start-up. Activities
 * and fragments reach it through getInstance, which is null until onCreate has run. It also offers
 * tag-based queueing and cancelling, remote image loading into an ImageView, and device and
 * package version lookups.
 */
package com.ixbenex.bilinmarketseller.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.umeng.message.PushAgent;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.push.UmengHandler;

public class BaseApplication extends Application {
	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		init();
		umeng();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private PushAgent mPushAgent;

	private void init() {
		// Set before anything else so getInstance works as soon as onCreate has started.
		instance = this;
		this.mRequestQueue = Volley.newRequestQueue(getApplicationContext());

		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		int memClass = activityManager.getMemoryClass();// 获得分配给app的内存大小
		// getMemoryClass is in megabytes; a 64 MB class gives 64 * 1024 * 1024 / 4 = 16777216, a
		// quarter of the app's memory, as the image cache size.
		memClass = memClass * 1024 * 1024 / 4;// 以B为单位，取其1/4
		this.mImageLoader = new ImageLoader(mRequestQueue, new LruImageCache(memClass));
	}

	private void umeng() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		mPushAgent.setMessageHandler(UmengHandler.getInstance().getMessageHandler());
		mPushAgent.setNotificationClickHandler(UmengHandler.getInstance().getNotifyClickHandler());
	}

	public ImageLoader getImageloader() {
		return this.mImageLoader;
	}

	public ImageLoader.ImageContainer getImage(String requestUrl, ImageView imgHeadPhoto) {
		ImageLoader.ImageListener imageListener = null;
		ImageLoader.ImageContainer imageContainer = null;

		if (requestUrl != null) {
			// The trimmed path is appended to the server image prefix, and loading only starts
			// when the result begins with "http"; otherwise, or for a null path, null is returned
			// and nothing is requested.
			requestUrl = ServerInfo.SERVER_IMG_URL + requestUrl.trim();
			if (!TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("http")) {
				Log.e("info==>", requestUrl);
				// Zero for both placeholder ids means no placeholder or error image is set; the
				// view keeps its current image until the bitmap arrives.
				imageListener = ImageLoader.getImageListener(imgHeadPhoto, 0, 0);
				imageContainer = mImageLoader.get(requestUrl, imageListener);
			}
		}

		return imageContainer;

	}

	public <T> void addToRequestQueue(Request<T> request, Object tag) {
		// A null tag becomes "volley", so those requests can only be cancelled together with that
		// string.
		request.setTag(tag == null ? "volley" : tag);
		mRequestQueue.add(request);
	}

	public void cancelAllRequest(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

	public String getDeviceID() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Prefixing "" makes a null id become the text "null", so a missing SIM serial yields
		// "<deviceId>_null" rather than an exception.
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		return tmDevice + "_" + tmSerial;
	}

	public int getVersionCode() {
		// Stays -1 when the package lookup fails.
		int versionCode = -1;
		try {
			PackageInfo packInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public String getVersionName() {
		String versionName = "未知版本";
		try {
			PackageInfo packInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
