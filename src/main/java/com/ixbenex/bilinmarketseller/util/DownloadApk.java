/*
 * Downloads a file on a background thread behind a horizontal progress dialog that cannot be
 * cancelled, then hands the file to the package installer. Every UI change is posted to a Handler
 * on the main looper: progress updates, dismissing the dialog, and the install or error callback.
 * The activity receives onDownError only if it implements OnDownloadApkListener.
 */
package com.ixbenex.bilinmarketseller.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包: 下载时显示进度, 完成后交给系统安装; 失败时在主线程回调 onDownError
 */
public class DownloadApk {
	private final Activity activity;
	/**
	 * Bound to the main looper, so Runnables posted from the worker thread run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;

	public interface OnDownloadApkListener {
		void onDownError();
	}

	public DownloadApk(Activity activity) {
		this.activity = activity;
	}

	public void downloadApk(final String url) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载新版本...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = download(url);
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							install(file);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							if (activity instanceof OnDownloadApkListener) {
								((OnDownloadApkListener) activity).onDownError();
							}
						}
					});
				}
			}
		}).start();
	}

	private File download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 fails the download and takes the error path.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("下载失败: " + conn.getResponseCode());
		}
		final int length = conn.getContentLength();
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		// Names the file after the URL's last path segment and writes it to the external storage
		// root, replacing any file of that name.
		File file = new File(dir, Uri.parse(url).getLastPathSegment());
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int total = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				total += read;
				// A final copy of the running total, because the posted Runnable needs a value
				// that later reads cannot change.
				final int done = total;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Without a Content-Length, getContentLength returns -1, so the maximum
						// follows the bytes read so far and the bar stays full.
						progressDialog.setMax(length > 0 ? length : done);
						progressDialog.setProgress(done);
					}
				});
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		return file;
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
