/*
 * Keeps decoded bitmaps in memory, keyed by URL, for Volley's ImageLoader. Once their total size
 * in bytes passes the limit given to the constructor, the least recently used bitmaps are evicted.
 */
package com.ixbenex.bilinmarketseller.base;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley的图片内存缓存, 大小以字节计
 */
public class LruImageCache implements ImageLoader.ImageCache {
	private final LruCache<String, Bitmap> mCache;

	public LruImageCache(int maxBytes) {
		mCache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes per row times the number of rows. For example, a 100x100 ARGB_8888 bitmap
				// costs 400*100 = 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
