/*
 * Binds Goods items to list_item_goods rows, reusing inflated rows through a ViewHolder kept as
 * the view tag. Tapping the info area or the image opens GoodsDetailActivity with the item's id
 * and a slide transition. Tapping the recommend button hands the item to the ItemEvent registered
 * through setItemEvent, which does the actual recommend or cancel work.
 */
package com.ixbenex.bilinmarketseller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.activity.GoodsDetailActivity;
import com.ixbenex.bilinmarketseller.base.BaseApplication;
import com.ixbenex.bilinmarketseller.entity.Goods;

import java.util.HashMap;
import java.util.List;

public class GoodsItemAdapter extends BaseObjectAdapter {
	private ItemEvent itemEvent;

	/**
	 * Callback that receives the goods whose recommend button was pressed; the button label tells
	 * which action applies.
	 */
	public interface ItemEvent {
		void recommend(Goods orderGoods);

	}

	public HashMap<String, String> state = new HashMap<String, String>();

	public GoodsItemAdapter(BaseApplication application, Context context,
			List<? extends Object> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Goods data = (Goods) mDatas.get(position);
		ViewHolder mView = null;
		// A row is inflated only when no recycled view is offered; otherwise the holder saved in
		// the tag supplies the children already looked up.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_goods, null);
			mView = new ViewHolder(convertView);
			convertView.setTag(mView);
		} else {
			mView = (ViewHolder) convertView.getTag();
		}
		mView.setValues(data);
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout goods_info_layout;
		private ImageView goods_img;
		private TextView goods_name;
		private TextView goods_spec;
		private TextView goods_price;
		private TextView goods_barandName;
		private TextView recommended_btn;

		public ViewHolder(View convertView) {
			goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
			goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			goods_price = (TextView) convertView.findViewById(R.id.goods_price);
			goods_barandName = (TextView) convertView
					.findViewById(R.id.goods_barandName);
			recommended_btn = (TextView) convertView
					.findViewById(R.id.recommended_btn);
			goods_info_layout = (LinearLayout) convertView
					.findViewById(R.id.goods_info_layout);
			goods_spec = (TextView) convertView.findViewById(R.id.goods_spec);
		}

		public void setValues(final Goods data) {

			// Listeners are set again on every bind because a recycled row may have held another
			// item; each closure captures the current data.
			goods_info_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							GoodsDetailActivity.class).putExtra("goods_id",
							data.getId()));
					startSlideRightInAnim();
				}
			});
			goods_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							GoodsDetailActivity.class).putExtra("goods_id",
							data.getId()));
					startSlideRightInAnim();
				}
			});
			goods_spec.setText(data.getSpec());
			goods_name.setText(data.getName());
			goods_price.setText("￥" + data.getPriceStr());
			BaseApplication.getInstance().getImage(data.getImg_path(),
					goods_img);

			goods_barandName.setText(data.getBrandName());
			// A non-empty remark marks the goods as recommended, so the button offers "取消"; a null
			// or empty remark shows "推荐". For example, remark "x" gives "取消" and remark "" gives
			// "推荐".
			if (data.getRemark() != null && !data.getRemark().equals("")) {
				recommended_btn.setText("取消");
			} else {
				recommended_btn.setText("推荐");
			}
			recommended_btn.setVisibility(View.VISIBLE);
			recommended_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no ItemEvent registered, a click does nothing.
					if (itemEvent != null)
						itemEvent.recommend(data);
				}
			});
		}

	}

	public void setItemEvent(ItemEvent itemEvent) {
		this.itemEvent = itemEvent;
	}
}
