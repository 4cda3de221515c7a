/*
 * Stand-in for the Umeng push SDK's notification click handler: the push service calls it when
 * the user taps a notification with a custom action. The app overrides it.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
