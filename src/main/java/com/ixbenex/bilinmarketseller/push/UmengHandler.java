/*
 * Keeps one lazily created instance that holds two Umeng push callbacks. A custom message marked
 * as an order triggers a broadcast, and clicking such a notification opens StartActivity with
 * Nav_Tag "order". Both callbacks decide through isOrder.
 */
package com.ixbenex.bilinmarketseller.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.ixbenex.bilinmarketseller.activity.StartActivity;
import com.ixbenex.bilinmarketseller.util.Constant;

/**
 * 推送的处理: 收到新订单消息时广播 UPDATE_ORDER 让订单列表刷新; 点击订单通知打开订单页
 */
public class UmengHandler {
	private static UmengHandler mInstance;

	private final UmengMessageHandler messageHandler = new UmengMessageHandler() {
		@Override
		public void dealWithCustomMessage(Context context, UMessage msg) {
			if (isOrder(msg)) {
				context.sendBroadcast(new Intent(Constant.BROADCASTRECEIVER_UPDATE_ORDER));
			}
		}
	};

	private final UmengNotificationClickHandler notifyClickHandler = new UmengNotificationClickHandler() {
		@Override
		public void dealWithCustomAction(Context context, UMessage msg) {
			if (isOrder(msg)) {
				Intent intent = new Intent(context, StartActivity.class);
				intent.putExtra("Nav_Tag", "order");
				// The context here need not be an Activity, and starting an activity from a
				// context that is not an Activity requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	};

	public static UmengHandler getInstance() {
		if (mInstance == null) {
			mInstance = new UmengHandler();
		}
		return mInstance;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public UmengNotificationClickHandler getNotifyClickHandler() {
		return notifyClickHandler;
	}

	private static boolean isOrder(UMessage msg) {
		// Messages with no extra map, or whose item value differs from PushConst.ORDER, are
		// ignored by both handlers.
		return msg.extra != null && PushConst.ORDER.equals(msg.extra.get(PushConst.ITEM_KEY));
	}
}
