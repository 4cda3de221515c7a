/*
 * Renders each Order as a card with buyer name, address, optional delivery time and remark, order
 * number, one inflated sub-row per order detail, and a computed total. Orders with status 1 also
 * get a dial button and two action buttons. Those buttons report the order id with status 3 or 4
 * to the UpdateOrder callback set through setUpdateOrder, which performs the change. Rows are
 * recycled through a ViewHolder in the view tag, so setValues resets each visible part on every
 * bind.
 */
package com.ixbenex.bilinmarketseller.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.base.BaseApplication;
import com.ixbenex.bilinmarketseller.entity.Order;
import com.ixbenex.bilinmarketseller.entity.OrderDetail;
import com.ixbenex.bilinmarketseller.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class OrderItemAdapter extends BaseObjectAdapter {

	public HashMap<String, String> state = new HashMap<String, String>();
	private UpdateOrder updateOrder;

	public void setUpdateOrder(UpdateOrder updateOrder) {
		this.updateOrder = updateOrder;
	}

	public OrderItemAdapter(BaseApplication application, Context context,
			List<? extends Object> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Order data = (Order) mDatas.get(position);
		ViewHolder mView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_order, null);
			mView = new ViewHolder(convertView);
			convertView.setTag(mView);
		} else {
			mView = (ViewHolder) convertView.getTag();
		}
		mView.setValues(data);
		return convertView;
	}

	private class ViewHolder {
		private TextView market_name;
		private Button order_status_btn;
		private Button order_status_btn_confirm;
		private TextView total_price;
		private TextView total_num;
		private LinearLayout goods_item_layout;
		private TextView order_sn;
		private ImageView server_tele_btn;
		private TextView address_text;
		private TextView delivery_time;
		private TextView remark;

		public ViewHolder(View convertView) {
			market_name = (TextView) convertView.findViewById(R.id.market_name);
			order_status_btn = (Button) convertView
					.findViewById(R.id.order_status_btn);
			order_status_btn_confirm = (Button) convertView
					.findViewById(R.id.order_status_btn_confirm);
			total_price = (TextView) convertView.findViewById(R.id.total_price);
			total_num = (TextView) convertView.findViewById(R.id.total_num);
			goods_item_layout = (LinearLayout) convertView
					.findViewById(R.id.goods_item_layout);
			order_sn = (TextView) convertView.findViewById(R.id.order_sn);
			server_tele_btn = (ImageView) convertView
					.findViewById(R.id.server_tele_btn);
			address_text = (TextView) convertView
					.findViewById(R.id.address_text);
			delivery_time = (TextView) convertView
					.findViewById(R.id.delivery_time);
			remark = (TextView) convertView.findViewById(R.id.remark);
		}

		public void setValues(final Order data) {
			if (data == null) {
				return;
			}
			// Without a user the name is cleared, so a recycled card does not keep an earlier
			// buyer's name.
			if (data.getUser() != null) {
				market_name.setText(data.getUser().getUsername());
			} else {
				market_name.setText("");
			}

			address_text.setText("配送地址：" + data.getAddress());

			// A null or empty delivery time hides the line; visibility is set on both branches
			// because a recycled card may have hidden it earlier.
			if (data.getDelivery_time() == null
					|| "".equals(data.getDelivery_time())) {
				delivery_time.setVisibility(View.GONE);
			} else {
				delivery_time.setText("配送时间：" + data.getDelivery_time());
				delivery_time.setVisibility(View.VISIBLE);
			}
			if (data.getRemark() == null || "".equals(data.getRemark())) {
				remark.setVisibility(View.GONE);
			} else {
				remark.setText("备注：" + data.getRemark());
				remark.setVisibility(View.VISIBLE);
			}

			order_sn.setText("(" + data.getSn() + ")");
			// The dial button also needs a user, because its click reads that user's mobile phone.
			if (1 == data.getStatus().intValue() && data.getUser() != null) {
				server_tele_btn.setVisibility(View.VISIBLE);
				server_tele_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_DIAL opens the dialer with the number filled in; it does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + data.getUser().getMobilephone()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);

					}
				});
			} else {
				server_tele_btn.setVisibility(View.GONE);
			}
			double totalPrice = 0.0;
			int pos = 0;
			if (data.getOrderdetail() != null) {
				// Old sub-rows are removed first so a recycled card does not keep goods from the
				// order it showed before.
				goods_item_layout.removeAllViews();
				for (OrderDetail orderdetail : data.getOrderdetail()) {
					// Example: details (price 2.5, num 2) and (price 10, num 1) give totalPrice
					// 5.0 + 10.0 = 15.0.
					totalPrice += orderdetail.getPrice() * orderdetail.getNum();
					LinearLayout goodsItem = (LinearLayout) LayoutInflater.from(
							mContext).inflate(R.layout.orderitem_goods_item,
							null);

					ImageView goods_img = (ImageView) goodsItem
							.findViewById(R.id.goods_img);
					BaseApplication.getInstance().getImage(
							orderdetail.getImg_path(), goods_img);

					TextView goods_name = (TextView) goodsItem
							.findViewById(R.id.goods_name);
					goods_name.setText(orderdetail.getName());

					TextView goods_price = (TextView) goodsItem
							.findViewById(R.id.goods_price);
					goods_price.setText("￥" + orderdetail.getPrice());

					TextView goods_num = (TextView) goodsItem
							.findViewById(R.id.goods_num);
					goods_num.setText("" + orderdetail.getNum());

					goods_item_layout.addView(goodsItem);
					// pos counts detail entries, not units; in the example above it ends at 2, so
					// the label reads "共2种商品".
					pos++;
				}
			}
			// The buttons get listeners only for status 1; every other status hides both.
			if (1 == data.getStatus().intValue()) {
				order_status_btn.setVisibility(View.VISIBLE);
				order_status_btn_confirm.setVisibility(View.VISIBLE);
				order_status_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (updateOrder != null) {
							// The id captured here belongs to the order bound at this moment, not
							// to whatever the recycled row shows later.
							updateOrder.updateOrderStatus(data.getId(), 3);
						}
					}
				});

				order_status_btn_confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (updateOrder != null) {
							updateOrder.updateOrderStatus(data.getId(), 4);
						}
					}
				});
			} else {
				order_status_btn.setVisibility(View.GONE);
				order_status_btn_confirm.setVisibility(View.GONE);
			}
			total_num.setText("共" + pos + "种商品");

			total_price.setText("合计金额￥:" + StringUtil.toDoubleStr(totalPrice + ""));
		}
	}

	/**
	 * Implemented by the screen that owns the list; it receives the order id and the status chosen
	 * by the pressed button, 3 or 4.
	 */
	public interface UpdateOrder {
		void updateOrderStatus(Integer orderId, int orderStatus);

	}
}
