/*
 * Stand-in for the Umeng push SDK's PushAgent (a push service, not rebuilt here). It keeps what
 * the app gives it: on/off, debug mode, the user's aliases and the two handlers that the service
 * would call when a message arrives or its notification is tapped.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;

    private boolean enabled;
    private final Map<String, String> aliases = new HashMap<String, String>();
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Nothing to log here: there is no service behind this stand-in. */
    public void setDebugMode(boolean debugMode) {
    }

    /** Registers the alias of that type; refused while push is off. */
    public synchronized boolean addAlias(String alias, String type) {
        if (!enabled || alias == null || type == null) {
            return false;
        }
        aliases.put(type, alias);
        return true;
    }

    public synchronized String getAlias(String type) {
        return aliases.get(type);
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        this.notificationClickHandler = notificationClickHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
