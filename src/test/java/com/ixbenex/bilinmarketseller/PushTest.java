/*
 * Feeds messages through the PushAgent's handlers into the running app and checks their effects. A
 * custom message whose where_value is user_order reloads the completed orders, while another value
 * does not. A tapped order notification starts StartActivity, whose next intent switches
 * MainActivity to the order tab.
 */
package com.ixbenex.bilinmarketseller;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.ixbenex.bilinmarketseller.activity.StartActivity;
import com.ixbenex.bilinmarketseller.fragment.OrderFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {

    /**
     * Builds a message whose only extra is where_value.
     */
    private static UMessage message(String where) {
        UMessage msg = new UMessage();
        msg.extra.put("where_value", where);
        return msg;
    }

    /**
     * Returns -1 while the order list view does not exist yet, so waits on a count never hit a
     * null view; otherwise uses the inherited rows for a ListView.
     */
    private static int rows(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.refreshListView);
        return list == null ? -1 : rows(list);
    }

    @Test
    public void orderMessageReloadsTheCompletedOrders() {
        saveSeller("123456");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity.findViewById(R.id.tab_order));
        waitFor(() -> activity.findViewById(R.id.order_complete) != null);
        click(activity.findViewById(R.id.order_complete));
        waitFor(() -> rows(activity) == 2);
        // another client completes order 1
        server.records().getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("status", 4);
        Application app = RuntimeEnvironment.getApplication();
        // The my_message value must leave two rows even after idling. Only user_order brings in
        // the order just completed on the server, giving three.
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, message("my_message"));
        idle();
        assertEquals(2, rows(activity));
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, message("user_order"));
        waitFor(() -> rows(activity) == 3);
    }

    @Test
    public void tappedOrderNotificationOpensTheOrderTab() {
        saveSeller("123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // The click handler starts StartActivity from the application. That activity's own next
        // intent is then delivered to the running main activity, which must switch to the order
        // fragment.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message("user_order"));
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        main.newIntent(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.navigate_container) instanceof OrderFragment);
    }
}
