/*
 * Tests one category's paged goods list: loading more rows at the end, pull-to-refresh, search,
 * recommending goods with a word, opening a goods detail, and the tip for a category with no
 * goods. open saves the seller, starts the activity for a small_id, and keeps the activity and its
 * RefreshListView in fields for the helpers. goods, together with AppTestCase's rows and row,
 * skips the list header, so row numbers count data rows only.
 */
package com.ixbenex.bilinmarketseller;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbenex.bilinmarketseller.activity.GoodsDetailActivity;
import com.ixbenex.bilinmarketseller.activity.GoodsItemActivity;
import com.ixbenex.bilinmarketseller.customview.RefreshListView;
import com.ixbenex.bilinmarketseller.entity.Goods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GoodsItemActivityTest extends AppTestCase {
    private GoodsItemActivity activity;
    private RefreshListView list;

    private void open(int smallId) {
        saveSeller("123456");
        activity = Robolectric.buildActivity(GoodsItemActivity.class,
                new Intent().putExtra("small_id", smallId)).setup().get();
        list = (RefreshListView) activity.findViewById(R.id.refreshListView);
    }

    /**
     * Adapter position row + 1 skips the single header, so goods(0) is the first data row.
     */
    private Goods goods(int row) {
        return (Goods) list.getAdapter().getItem(row + 1);
    }

    @Test
    public void pagesLoadAtTheEndAndRefreshFromTheTop() {
        open(11);
        // Pages hold 10 goods: page 1 gives 10 rows and page 2 adds 2, making 12; page 3 is empty
        // at first.
        waitFor(() -> rows(list) == 10);
        assertEquals("海苔", goods(1).getName());
        scrollToEnd(list);
        waitFor(() -> rows(list) == 12);
        scrollToEnd(list);
        // page 3 is empty: the page stays at 2, so the next end asks for page 3 again
        idle();
        // Appends ten copies of the first goods with ids 100 to 109, making 22 goods; asking for
        // page 3 again then brings 2 rows, 12 + 2 = 14. The pull-down reloads page 1 with 10 rows,
        // and goods(0) is then the copy with id 109.
        for (int i = 0; i < 10; i++) {
            JsonObject more = server.records().getAsJsonArray("goods").get(0).getAsJsonObject().deepCopy();
            more.addProperty("id", 100 + i);
            server.records().getAsJsonArray("goods").add(more);
        }
        scrollToEnd(list);
        waitFor(() -> rows(list) == 14);
        pullDown(list);
        waitFor(() -> rows(list) == 10);
        assertEquals(109, goods(0).getId());
    }

    @Test
    public void searchFindsPartOfTheName() {
        open(11);
        waitFor(() -> rows(list) == 10);
        // With the search key empty, the search only shows a toast.
        click(activity.findViewById(R.id.search_btn));
        assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
        // a search after the second page has loaded starts again from page 1
        scrollToEnd(list);
        waitFor(() -> rows(list) == 12);
        ((EditText) activity.findViewById(R.id.search_key)).setText("薯片");
        click(activity.findViewById(R.id.search_btn));
        // The search starts again from page 1 and finds two goods whose names contain the key.
        waitFor(() -> rows(list) == 2);
        assertEquals("番茄薯片", goods(0).getName());
    }

    @Test
    public void recommendAsksForAWordAndCancelClearsIt() {
        open(11);
        waitFor(() -> rows(list) == 10);
        // row 8 is 夹心饼干, id 4, without remark
        TextView recommend = (TextView) row(list, 8).findViewById(R.id.recommended_btn);
        assertEquals("推荐", recommend.getText().toString());
        // Tapping recommend opens the input dialog tagged customInputDialog; confirming saves the
        // word as the remark, both on the row's goods and in the fourth stored record (index 3, id
        // 4).
        click(recommend);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("customInputDialog");
        ((EditText) dialog.getView().findViewById(R.id.dialog_input_val)).setText("好吃");
        click(dialog.getView().findViewById(R.id.dialog_default_confirm));
        waitFor(() -> "好吃".equals(goods(8).getRemark()));
        assertEquals("好吃", server.records().getAsJsonArray("goods").get(3).getAsJsonObject().get("remark").getAsString());
        // The row view is fetched again, because getView builds a new view that shows the changed
        // goods; the button now reads cancel, and tapping it clears the remark to null.
        recommend = (TextView) row(list, 8).findViewById(R.id.recommended_btn);
        assertEquals("取消", recommend.getText().toString());
        click(recommend);
        waitFor(() -> goods(8).getRemark() == null);

        // Clicking adapter position 1, the first data row, starts GoodsDetailActivity with that
        // goods' id, 12.
        list.performItemClick(row(list, 0), 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("goods_id", -1));
    }

    @Test
    public void categoryWithoutGoodsSaysSo() {
        // Category 22 has no goods: the page content is hidden and the no-data tip is shown with
        // its message.
        open(22);
        TextView tip = (TextView) activity.findViewById(R.id.tip_message);
        waitFor(() -> "该超市暂无商品!".contentEquals(tip.getText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata_tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pagecontent).getVisibility());
    }
}
