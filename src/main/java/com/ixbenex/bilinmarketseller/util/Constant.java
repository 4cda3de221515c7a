/*
 * Holds app-wide constants: the Baidu push credentials and the action string for an order-update
 * broadcast.
 */
package com.ixbenex.bilinmarketseller.util;

public class Constant {
    public static final String BAIDU_PUSH_SECRETKEY = "YOUR_BAIDU_PUSH_SECRET_KEY";
    public static final String BAIDU_PUSH_CLIENT_ID = "YOUR_BAIDU_PUSH_CLIENT_ID";
    public static final String BAIDU_PUSH_APP_ID    = "YOUR_BAIDU_PUSH_APP_ID";

	public static final String BROADCASTRECEIVER_UPDATE_ORDER = "UPDATE_ORDER";
}
