/*
 * Lazily creates one shared Volley request queue and image loader from the application context.
 * Requests carry a caller-chosen tag so that cancelAllRequest can drop every request queued under
 * that key. Image paths are relative and are joined to the server image base before loading.
 */
package com.ixbenex.bilinmarketseller.network;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.ixbenex.bilinmarketseller.base.BaseApplication;
import com.ixbenex.bilinmarketseller.base.LruImageCache;

/**
 * Volley的使用
 * 
 */
public class ApiClient {
	private static ApiClient mInstance = null;

	private final BaseApplication mApplication;
	// 请求队列
	private final RequestQueue mRequestQueue;
	// 图片加载类
	private final ImageLoader mImageLoader;

	private ApiClient() {
		mApplication = BaseApplication.getInstance();
		mRequestQueue = Volley.newRequestQueue(mApplication);

		// 图片缓存大小为应用可用内存的四分之一
		ActivityManager am = (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = am.getMemoryClass();
		// getMemoryClass is in megabytes, so a class of 64 gives 1024*1024*64/4 = 16,777,216, a
		// quarter of it expressed in bytes.
		int cacheSize = 1024 * 1024 * memClass / 4;
		mImageLoader = new ImageLoader(mRequestQueue, new LruImageCache(cacheSize));
	}

	public static ApiClient getInstance() {
		// The instance is built on the first call and returned on every later one.
		if (mInstance == null) {
			mInstance = new ApiClient();
		}
		return mInstance;
	}

	/**
	 * 添加网络请求
	 * 
	 * @param <T>
	 *            泛型
	 * @param requestKey
	 *            请求的标记，用于取消请求
	 * @param request
	 *            请求对象
	 */
	public <T> void addRequest(Object requestKey, Request<T> request) {
		// 为每一个请求添加一个key,用于取消请求
		request.setTag(requestKey);
		// 添加到请求队列
		mRequestQueue.add(request);
	}

	/**
	 * 取消所有的请求
	 * 
	 * @param requestKey
	 *            添加时加入的RequestKey
	 */
	public void cancelAllRequest(Object requestKey) {
		mRequestQueue.cancelAll(requestKey);
	}

	/**
	 * 获取imageView
	 * 
	 * @param requestUrl
	 *            基本地址URL
	 * @param imageView
	 *            图片对象
	 * @return ImageContainer 返回图片容器对象
	 */
	public ImageContainer getImage(String requestUrl, ImageView imageView) {
		ImageContainer result = null;
		// A null or blank path returns null and starts no load. Otherwise the trimmed path is
		// appended to SERVER_IMG_URL.
		if (requestUrl != null && !"".equals(requestUrl.trim())) {
			requestUrl = ServerInfo.SERVER_IMG_URL + requestUrl.trim();
			Log.e("info==>", requestUrl);
			if (!TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("http")) {
				// Resource ids of 0 set no placeholder or error image, so the view keeps its
				// current drawable until the bitmap arrives.
				ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
				result = mImageLoader.get(requestUrl, listener);
			}
		}
		return result;
	}

}
