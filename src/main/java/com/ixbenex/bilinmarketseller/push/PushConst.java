/*
 * Holds string constants used as keys and values by push notification code; none of it has
 * behaviour.
 */
package com.ixbenex.bilinmarketseller.push;

public class PushConst {

    public static final String ITEM_KEY = "where_value";

    /**
     * 开关
     */
    public static final String PUSH_OPEN = "push_open";

    public static final String ORDER = "user_order";
    public static final String INFO_CENTER = "my_message";

}
