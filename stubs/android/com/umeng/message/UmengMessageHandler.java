/*
 * Stand-in for the Umeng push SDK's message handler: the push service calls it when a custom
 * message arrives. The app overrides it.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
