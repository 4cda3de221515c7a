/*
 * get returns a new instance on each call, pointing at an ACache folder inside the app's cache
 * directory; the folder is created if it is absent.
 */
package com.ixbenex.bilinmarketseller.network;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件缓存, 放在应用缓存目录下的 ACache 文件夹
 */
public class ACache {
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}
}
