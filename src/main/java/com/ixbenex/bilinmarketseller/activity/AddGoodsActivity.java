/*
 * Collects a new goods record for the category chosen before this screen, lets the seller pick one
 * photo, and submits the record to the save endpoint. init reads the two category ids from the
 * launching intent. onClick sends the title's right button through regValidate to
 * saveGoodsNetWork, and sends the image view to a photo picker whose result arrives in
 * onActivityResult. The picked path is kept in newimgPath. saveGoodsNetWork checks it to decide
 * whether to add img_path and start uploadImg, which sends the file under imageFileName on a
 * background thread.
 */
package com.ixbenex.bilinmarketseller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.base.BaseActivity;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.FileUploadUtil;
import com.ixbenex.bilinmarketseller.network.FormFile;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.GlobalData;
import com.ixbenex.bilinmarketseller.util.JsonUtils;
import com.ixbenex.bilinmarketseller.util.ValidateUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.maxmal.selectphoto.PhotoSize;

public class AddGoodsActivity extends BaseActivity {
	@ViewID(id = R.id.pagecontent)
	private LinearLayout pagecontent;

	@ViewID(id = R.id.goods_name)
	private EditText goods_name;

	@ViewID(id = R.id.goods_sn)
	private EditText goods_sn;

	@ViewID(id = R.id.goods_price)
	private EditText goods_price;

	@ViewID(id = R.id.goods_spec)
	private EditText goods_spec;

	@ViewID(id = R.id.goods_brand)
	private EditText goods_brand;

	@ViewID(id = R.id.goods_status_online)
	private RadioButton goods_status_online;

	@ViewID(id = R.id.goods_status_offline)
	private RadioButton goods_status_offline;

	@ViewID(id = R.id.goods_img)
	private ImageView goods_img;

	@ViewID(id = R.id.goods_inventory)
	private EditText goods_inventory;

	@ViewID(id = R.id.goods_remark)
	private EditText goods_remark;

	/**
	 * Empty until onActivityResult accepts an existing file; saveGoodsNetWork treats empty as no
	 * photo picked.
	 */
	private String newimgPath = "";
	int category_big = 0;
	int category_small = 0;
	/**
	 * Made once per activity instance, a random UUID followed by .jpg, so every save from this
	 * screen names the same uploaded file.
	 */
	private String imageFileName = UUID.randomUUID().toString() + ".jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods);
		initViews();
		init();
		initEvents();
	}

	@Override
	protected void init() {
		super.init();
		setTitleText("商品添加", R.drawable.back, "确定");
		Intent it = getIntent();
		// -1 when the launching intent carries no such extra; the value is sent unchanged as
		// category_big, and category_small below works the same way.
		category_big = it.getIntExtra("category_big", -1);
		System.out.println("=======" + category_big);
		category_small = it.getIntExtra("category_small", -1);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		goods_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			if (regValidate())
				saveGoodsNetWork();
			break;
		case R.id.goods_img:
			Intent intent = new Intent(mContext, SelectImageActivity.class);
			// Passes PhotoSize(1, 1, 512, 512) to the picker under the photoSize extra; the chosen
			// path comes back through onActivityResult.
			intent.putExtra("photoSize", new PhotoSize(1, 1, 512, 512));
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; a cancelled pick, or a path that is null or names no file,
		// leaves newimgPath and the preview as they were.
		if (resultCode == RESULT_OK) {
			String path = data.getStringExtra("path");
			if(path == null || !new File(path).exists()){
				return;
			}
			newimgPath = path;
			System.out.println("图片路径==" + newimgPath);
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			goods_img.setImageBitmap(bitmap);
		}

	}

	private void saveGoodsNetWork() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("name", goods_name.getText() + "");
		map.put("sn", goods_sn.getText() + "");
		map.put("price", goods_price.getText() + "");
		map.put("spec", goods_spec.getText() + "");
		map.put("brand", 1);
		// Status is 1 when the online button is checked and 0 otherwise, so a form with neither
		// button checked also saves 0.
		map.put("status", goods_status_online.isChecked() ? 1 : 0);
		map.put("category_big", category_big);
		map.put("category_small", category_small);
		map.put("creator", GlobalData.getInstance().getUserInfo().getUserid());
		map.put("remark", goods_remark.getText() + "");
		// Only a picked photo is uploaded and named in the goods.
		if (!"".equals(newimgPath)) {
			map.put("img_path", imageFileName);
			// uploadImg starts its own thread and returns at once, so the save request below is
			// sent without waiting for the upload; an upload failure shows its own toast and does
			// not stop the save.
			uploadImg();
		}
		map.put("brandName", goods_brand.getText() + "");
		map.put("inventory", goods_inventory.getText() + "");

		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_SAVEGOODS, JsonUtils.getParams(map), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				stopProgressDialog();
				showToast("添加成功!");
				finish();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				showToast(error);
			}
		});
		// The progress dialog is shown after the request is queued; both listeners dismiss it, and
		// only a successful response closes the screen.
		executeRequest(request);
		startProgressDialog(getResources().getString(R.string.tip_submit));
	}

	private void uploadImg() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("fileName", imageFileName);
				File imageFile = new File(newimgPath);
				// The file is sent under imageFileName, the same name the save request stores as
				// img_path, in a part named image.
				FormFile formfile = new FormFile(imageFileName, imageFile, "image", "application/octet-stream");
				// Stays false when post throws, so an exception and a false return both end in the
				// failure toast.
				boolean uploaded = false;
				try {
					uploaded = FileUploadUtil.post(ServerInfo.REQUEST_FILEUPLOAD, params, formfile);
					System.out.println("上传状态" + uploaded);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!uploaded) {
					// The toast is posted back to the UI thread because this code runs on the
					// upload thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showToast("图片上传失败!");
						}
					});
				}
			}
		}).start();
	}

	private boolean regValidate() {
		// True only when ValidateUtil.isEmpty reports none of the six fields empty; remark and the
		// photo are optional, and a false result makes onClick skip the save.
		return ValidateUtil.isEmpty(goods_name) || ValidateUtil.isEmpty(goods_sn) || ValidateUtil.isEmpty(goods_brand) || ValidateUtil.isEmpty(goods_price) || ValidateUtil.isEmpty(goods_spec)
				|| ValidateUtil.isEmpty(goods_inventory) ? false : true;
	}

}
