/*
 * Opens the system gallery picker, then crops the chosen image around its center to the ratio of
 * the PhotoSize passed as "photoSize", scales it to that size's output width and height, and saves
 * it as a JPEG in the cache directory. onActivityResult sets a cancelled result first, replaces it
 * with the saved path only on success, and finishes in every case, so the caller gets one answer.
 */
package com.ixbenex.bilinmarketseller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixbenex.bilinmarketseller.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.maxmal.selectphoto.PhotoSize;

/**
 * 从相册选一张图片, 按 "photoSize" 的比例居中裁剪并缩放到它的输出大小, 存成JPEG, 以 "path" 返回
 */
public class SelectImageActivity extends BaseActivity {
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first creation launches the picker; after recreation the pending pick result
		// still arrives, so launching again would open a second picker.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(RESULT_CANCELED);
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				String path = savePhoto(data.getData(), (PhotoSize) getIntent().getSerializableExtra("photoSize"));
				setResult(RESULT_OK, new Intent().putExtra("path", path));
			} catch (IOException e) {
				e.printStackTrace();
				showToast("图片读取失败!");
			}
		}
		finish();
	}

	private String savePhoto(Uri uri, PhotoSize size) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		Bitmap source;
		try {
			source = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (source == null) {
			throw new IOException("not an image: " + uri);
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int cropWidth = width;
		// Finds the widest crop of the requested ratio. For a 1000x800 image and ratio 4:3, the
		// height 1000*3/4=750 fits, giving 1000x750. For ratio 1:1 the height of 1000 exceeds 800,
		// so the crop becomes 800x800.
		int cropHeight = width * size.getAspectY() / size.getAspectX();
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * size.getAspectX() / size.getAspectY();
		}
		// The offsets center the crop. In the 4:3 example above, the crop is placed at x=0,
		// y=(800-750)/2=25.
		Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
		Bitmap photo = Bitmap.createScaledBitmap(cropped, size.getOutputX(), size.getOutputY(), true);
		File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = new FileOutputStream(file);
		try {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
