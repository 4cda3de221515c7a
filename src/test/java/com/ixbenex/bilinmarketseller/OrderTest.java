/*
 * Tests the order tab of MainActivity: the unfinished and completed lists, row contents, and
 * status buttons that change server records and reload. It also covers the empty-list tip, paging
 * at the list end and pull-to-refresh. openOrders logs a seller in, opens the tab and can switch
 * to the completed list. The activity field it sets is read by list() in every later step. One
 * test builds OrderItemAdapter directly to check view recycling.
 */
package com.ixbenex.bilinmarketseller;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbenex.bilinmarketseller.activity.LoginActivity;
import com.ixbenex.bilinmarketseller.adapter.OrderItemAdapter;
import com.ixbenex.bilinmarketseller.base.BaseApplication;
import com.ixbenex.bilinmarketseller.customview.RefreshListView;
import com.ixbenex.bilinmarketseller.entity.Order;
import com.ixbenex.bilinmarketseller.util.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestCase {
    /**
     * Set by openOrders; list() needs it to be set first.
     */
    private MainActivity activity;

    private void openOrders(boolean complete) {
        saveSeller("123456");
        activity = Robolectric.setupActivity(MainActivity.class);
        click(activity.findViewById(R.id.tab_order));
        // Waits for the refresh list to exist, since the order fragment's view is built after the
        // tab click.
        waitFor(() -> list() != null);
        if (complete) {
            click(activity.findViewById(R.id.order_complete));
        }
    }

    private RefreshListView list() {
        return (RefreshListView) activity.findViewById(R.id.refreshListView);
    }

    /**
     * Returns null for a label that is not VISIBLE, whether GONE or INVISIBLE, so hidden fields
     * can be asserted as null.
     */
    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void unfinishedOrdersShowBuyerLinesAndTotal() {
        // the second order has no buyer any more: nobody to phone
        server.records().getAsJsonArray("orders").get(1).getAsJsonObject().remove("userid");
        // The buyer id is removed before the tab opens, so the second row's phone button must be
        // GONE.
        openOrders(false);
        waitFor(() -> rows(list()) == 2);
        View first = row(list(), 0);
        assertEquals("李先生", text(first, R.id.market_name));
        assertEquals("(20261201001)", text(first, R.id.order_sn));
        assertEquals("配送地址：翠苑小区3幢201", text(first, R.id.address_text));
        assertEquals("配送时间：今天 18:00", text(first, R.id.delivery_time));
        assertEquals("备注：不要辣", text(first, R.id.remark));
        // Child 1 of the goods layout is taken as the second goods line of the first order; its
        // name, price and quantity are joined with spaces and compared in one assertion.
        View line = ((LinearLayout) first.findViewById(R.id.goods_item_layout)).getChildAt(1);
        assertEquals("矿泉水 ￥2.0 3", text(line, R.id.goods_name) + " " + text(line, R.id.goods_price) + " " + text(line, R.id.goods_num));
        assertEquals("共2种商品", text(first, R.id.total_num));
        assertEquals("合计金额￥:16.00", text(first, R.id.total_price));

        View second = row(list(), 1);
        assertEquals(null, text(second, R.id.delivery_time));
        assertEquals(null, text(second, R.id.remark));
        assertEquals("合计金额￥:72.90", text(second, R.id.total_price));
        assertEquals(View.GONE, second.findViewById(R.id.server_tele_btn).getVisibility());

        // The phone button starts a dial intent, not a call, with the buyer's number as a tel:
        // URI.
        click(first.findViewById(R.id.server_tele_btn));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
    }

    @Test
    public void recycledRowShowsAnOrderWithoutMarket() {
        // Order A has an empty market object and B has none. getView for B reuses A's row as its
        // convertView, and the check is that the recycled row shows B's serial.
        List<Object> orders = new ArrayList<Object>(Arrays.asList(
                JsonUtils.fromJson("{\"sn\":\"A\",\"status\":4,\"market\":{}}", Order.class),
                JsonUtils.fromJson("{\"sn\":\"B\",\"status\":4}", Order.class)));
        OrderItemAdapter adapter = new OrderItemAdapter(BaseApplication.getInstance(),
                Robolectric.setupActivity(LoginActivity.class), orders);
        View row = adapter.getView(0, null, null);
        assertEquals("(B)", text(adapter.getView(1, row, null), R.id.order_sn));
    }

    @Test
    public void statusButtonsChangeTheOrderAndReload() {
        openOrders(false);
        waitFor(() -> rows(list()) == 2);
        // Confirm on the first unfinished order sets its server status to 4, and the reload leaves
        // one row. The other button then sets the second order to 3, which empties the list and
        // shows the no-order tip with a refresh button.
        click(row(list(), 0).findViewById(R.id.order_status_btn_confirm));
        waitFor(() -> rows(list()) == 1);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.records().getAsJsonArray("orders").get(0).getAsJsonObject().get("status").getAsInt());
        click(row(list(), 0).findViewById(R.id.order_status_btn));
        TextView tip = (TextView) activity.findViewById(R.id.tip_message);
        waitFor(() -> "暂无订单!".contentEquals(tip.getText()));
        assertEquals(3, server.records().getAsJsonArray("orders").get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals("点击刷新", text(activity.findViewById(R.id.nodata_tip), R.id.tip_button));

        // Putting the second order back to status 1 on the server and tapping the tip's refresh
        // button reloads the list, which becomes visible again with one row.
        server.records().getAsJsonArray("orders").get(1).getAsJsonObject().addProperty("status", 1);
        click(activity.findViewById(R.id.tip_button));
        waitFor(() -> list().getVisibility() == View.VISIBLE && rows(list()) == 1);
    }

    @Test
    public void completedOrdersHaveNoButtons() {
        openOrders(true);
        waitFor(() -> rows(list()) == 2);
        View first = row(list(), 0);
        assertEquals("(20261130001)", text(first, R.id.order_sn));
        assertEquals(View.GONE, first.findViewById(R.id.order_status_btn).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.order_status_btn_confirm).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.server_tele_btn).getVisibility());
    }

    @Test
    public void bothListsPageAtTheEndAndRefreshFromTheTop() throws Exception {
        // The same paging run covers the unfinished list (status 1) and the completed list (status
        // 4); server.reset() restores the records between rounds.
        for (int status : new int[] {1, 4}) {
            server.reset();
            openOrders(status == 4);
            waitFor(() -> rows(list()) == 2);
            scrollToEnd(list());
            // page 2 is empty: the page stays at 1, so the next end asks for page 2 again
            idle();
            for (int i = 0; i < 10; i++) {
                // Ten copies of an order with the right status get ids 100 to 109; the copy source
                // is index 0 for status 1 and index 2 for status 4.
                JsonObject order = server.records().getAsJsonArray("orders").get(status == 4 ? 2 : 0).getAsJsonObject().deepCopy();
                order.addProperty("id", 100 + i);
                server.records().getAsJsonArray("orders").add(order);
            }
            scrollToEnd(list());
            // The second end scroll fetches page 2 and takes the list from 2 to 4 rows; pulling
            // down then reloads from the top, and the test waits for 10 rows.
            waitFor(() -> rows(list()) == 4);
            pullDown(list());
            waitFor(() -> rows(list()) == 10);
        }
    }
}
