/*
 * Shows one goods record fetched by the id in the launching intent, lets the seller edit it and
 * optionally replace its photo, and submits the edits to the update endpoint. init starts
 * loadGoodsDetailNetWork, whose response fills the form through setUI before the page is made
 * visible. setUI stores the goods id in the name field's tag and the image name in the image
 * view's tag. updateGoodsNetWork and uploadImg read those tags back as the id, the img_path and
 * the upload file name. A photo chosen through the picker is kept in newimgPath and uploaded on a
 * background thread when the form is submitted.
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
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.base.BaseActivity;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.entity.Goods;
import com.ixbenex.bilinmarketseller.network.ApiClient;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.FileUploadUtil;
import com.ixbenex.bilinmarketseller.network.FormFile;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.JsonUtils;
import com.ixbenex.bilinmarketseller.util.ValidateUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.maxmal.selectphoto.PhotoSize;

public class GoodsDetailActivity extends BaseActivity {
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

	@ViewID(id = R.id.goods_status)
	private RadioGroup goods_status;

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
	 * Non-blank only after onActivityResult accepts an existing file; updateGoodsNetWork uploads a
	 * photo only when this is set.
	 */
	private String newimgPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		initViews();
		init();
		initEvents();
	}

	@Override
	protected void init() {
		super.init();
		setTitleText("商品详情", R.drawable.back, "确定");
		Intent it = getIntent();
		// -1 when the intent carries no goods_id; that value is still sent as the id to look up.
		int goods_id = it.getIntExtra("goods_id", -1);
		loadGoodsDetailNetWork(goods_id);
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
				updateGoodsNetWork();
			break;
		case R.id.goods_img:
			Intent intent = new Intent(mContext, SelectImageActivity.class);
			intent.putExtra("photoSize", new PhotoSize(1, 1, 512, 512));
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; a cancelled pick, or a path that is null or names no file,
		// keeps the current photo and newimgPath.
		if (resultCode == RESULT_OK) {
			String path = data.getStringExtra("path");
			if (null != path && new File(path).exists()) {
				newimgPath = path;
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				goods_img.setImageBitmap(bitmap);
			}
		}
	}

	private void setUI(Goods goods) {
		goods_name.setText(goods.getName());
		// The tag carries the goods id to updateGoodsNetWork, which sends it as id; if no record
		// loads, the tag stays unset.
		goods_name.setTag(goods.getId());
		goods_sn.setText(goods.getSn());
		goods_price.setText(goods.getPriceStr());
		goods_spec.setText(goods.getSpec());
		goods_brand.setText(goods.getBrandName());
		// Only status 1 shows as online; any other value, such as 0 or 2, checks offline and is
		// saved back as 0.
		if (1 == goods.getStatus()) {
			goods_status_online.setChecked(true);
		} else {
			goods_status_offline.setChecked(true);
		}
		goods_inventory.setText(goods.getInventory() + "");
		goods_remark.setText(goods.getRemark());
		// The image name kept here is reused on submit: it becomes img_path and, when a new photo
		// is picked, the name the file is uploaded under.
		goods_img.setTag(goods.getImg_path());
		System.out.println("图片名称" + goods.getImg_path());
		ApiClient.getInstance().getImage(goods.getImg_path(), goods_img);
	}

	private void loadGoodsDetailNetWork(int goods_id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", goods_id);
		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_FINDGOODSByID, JsonUtils.getParams(map), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				stopProgressDialog();
				List<Goods> list = JsonUtils.fromJson(response, new TypeToken<List<Goods>>() {
				}.getType());
				// Only the first record of the returned list is shown; an empty or unparsed reply
				// leaves the form blank and pagecontent's visibility unchanged.
				if (null != list && list.size() > 0) {
					setUI(list.get(0));
					pagecontent.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				showToast(error);
			}
		});
		executeRequest(request);
		startProgressDialog(getResources().getString(R.string.tip_submit));
	}

	private void updateGoodsNetWork() {
		// A replacement photo is uploaded under the current image name, so goods that already have
		// an image keep the same img_path.
		if (null != newimgPath && !"".equals(newimgPath.trim())) {
			// Goods without an image get one under a new name, as AddGoodsActivity names them.
			if (null == goods_img.getTag()) {
				goods_img.setTag(UUID.randomUUID().toString() + ".jpg");
			}
			// The upload thread starts before the update request and runs alongside it; the
			// request does not wait for the upload result.
			uploadImg();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Null when no record was loaded, because only setUI sets this tag.
		map.put("id", goods_name.getTag());
		map.put("name", goods_name.getText() + "");
		map.put("sn", goods_sn.getText() + "");
		map.put("price", goods_price.getText() + "");
		map.put("spec", goods_spec.getText() + "");
		map.put("brandName", goods_brand.getText() + "");
		if (goods_status_online.isChecked())
			map.put("status", 1);
		else
			map.put("status", 0);
		map.put("inventory", goods_inventory.getText() + "");
		// Null when the goods had no image and no photo was picked.
		map.put("img_path", goods_img.getTag());
		String remark = goods_remark.getText() + "";
		// A blank remark is left out of the request rather than sent as an empty value.
		if (null != remark && !"".equals(remark.trim())) {
			map.put("remark", remark);
		}

		CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_UPDATEGOODS, JsonUtils.getParams(map), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				stopProgressDialog();
				showToast("修改成功!");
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
		// only success closes the screen.
		executeRequest(request);
		startProgressDialog(getResources().getString(R.string.tip_submit));
	}

	private void uploadImg() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// The tag is already set before this thread starts, either by setUI or by the UUID
				// branch in updateGoodsNetWork.
				params.put("fileName", goods_img.getTag().toString());
				File imageFile = new File(newimgPath);
				FormFile formfile = new FormFile(goods_img.getTag().toString(), imageFile, "image", "application/octet-stream");
				// Stays false when post throws, so an exception and a false return both lead to
				// the failure toast.
				boolean uploaded = false;
				try {
					uploaded = FileUploadUtil.post(ServerInfo.REQUEST_FILEUPLOAD, params, formfile);
					System.out.println("上传状态" + uploaded);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!uploaded) {
					// The toast is posted to the UI thread because this code runs on the upload
					// thread.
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
		// photo are optional, and a false result makes onClick skip the update.
		return ValidateUtil.isEmpty(goods_name) || ValidateUtil.isEmpty(goods_sn) || ValidateUtil.isEmpty(goods_price) || ValidateUtil.isEmpty(goods_spec) || ValidateUtil.isEmpty(goods_brand)
				|| ValidateUtil.isEmpty(goods_inventory) ? false : true;
	}
}
