/*
 * Drives MainActivity under Robolectric to check the home screen and the goods-category tab
 * against the records held by the test server. Each test first stores a seller with saveSeller and
 * starts the activity. It then waits for the asynchronous loads before asserting on views,
 * adapters and the intent of the next started activity. The home test follows one path:
 * recommended rows load, the banner pager fills and turns on the main looper, a recommend button
 * removes a row and changes the server record, and a row tap opens goods detail.
 */
package com.ixbenex.bilinmarketseller;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbenex.bilinmarketseller.activity.GoodsCateGoryActivity;
import com.ixbenex.bilinmarketseller.activity.GoodsDetailActivity;
import com.ixbenex.bilinmarketseller.activity.GoodsItemActivity;
import com.ixbenex.bilinmarketseller.adapter.GoodsCategoryAdapter;
import com.meldavel.viewbanner.view.BannerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeAndCategoryTest extends AppTestCase {

    /**
     * Reads the goods-name label of one recommended row; the cast fails if the row has no TextView
     * with that id.
     */
    private static String name(View goodsRow) {
        return ((TextView) goodsRow.findViewById(R.id.goods_name)).getText().toString();
    }

    @Test
    public void homeShowsBannersAndRecommendedGoods() {
        saveSeller("123456");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        LinearLayout recommended = (LinearLayout) activity.findViewById(R.id.recommended_layout);
        waitFor(() -> recommended.getChildCount() == 3);
        assertEquals("洗发水", name(recommended.getChildAt(0)));
        assertEquals("原味薯片", name(recommended.getChildAt(2)));

        // The BannerView's first child is taken as its ViewPager. The wait holds until the adapter
        // is set and the first page shows a decoded bitmap 160 pixels wide, so the image itself
        // has loaded, not just an empty view.
        ViewPager pager = (ViewPager) ((BannerView) activity.findViewById(R.id.homeBanner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 160);
        assertEquals(2, pager.getAdapter().getCount());
        // Each 3-second idle of the main looper moves the pager one page: from 0 to 1, then, with
        // only two pages, back to 0.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());

        // Pressing the recommend button on the first row shrinks the list from 3 rows to 2, and
        // afterwards the server's goods record at index 14 has an empty remark.
        click(recommended.getChildAt(0).findViewById(R.id.recommended_btn));
        waitFor(() -> recommended.getChildCount() == 2);
        assertEquals("矿泉水", name(recommended.getChildAt(0)));
        assertEquals("", server.records().getAsJsonArray("goods").get(14).getAsJsonObject().get("remark").getAsString());

        // Robolectric records the tap's intent as the next started activity instead of launching
        // it; the id extra defaults to -1, so a missing extra fails the check.
        click(recommended.getChildAt(0).findViewById(R.id.goods_info_layout));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(13, detail.getIntExtra("goods_id", -1));
    }

    @Test
    public void homeResumedWhileLoadingShowsOneProgressDialog() {
        saveSeller("123456");
        MainActivity activity;
        synchronized (server) {
            // the load of onResume is still out when the screen comes back and loads again
            activity = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
        }
        // The setup, pause and resume above all run while this thread holds the server's monitor.
        // The check below is that the two overlapping loads leave no progress dialog once three
        // rows are in and the looper is idle.
        LinearLayout recommended = (LinearLayout) activity.findViewById(R.id.recommended_layout);
        waitFor(() -> recommended.getChildCount() == 3);
        idle();
        assertTrue(noProgressDialog(activity));
    }

    @Test
    public void goodsTabShowsTwoLevelCategories() {
        saveSeller("123456");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The tab_cart button opens the category page; its list view exists only once that
        // fragment's view is built, hence the wait before the lookup.
        click(activity.findViewById(R.id.tab_cart));
        waitFor(() -> activity.findViewById(R.id.category_expandableListView) != null);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.category_expandableListView);
        GoodsCategoryAdapter adapter = (GoodsCategoryAdapter) list.getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() == 2);
        assertEquals("食品", adapter.getGroup(0).getName());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("饮料", adapter.getChild(0, 1).getName());
        assertEquals("纸品", adapter.getChild(1, 1).getName());

        // Opening group 1 after group 0 leaves group 0 collapsed, which fixes the flat row order
        // used for the click below.
        list.expandGroup(0);
        list.expandGroup(1);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        // rows: 食品, 日用品, 洗护, 纸品
        list.performItemClick(list, 2, 0);
        // Flat position 2 is the first child of the open second group, so the started intent
        // carries that subcategory's id, 21, as small_id.
        Intent items = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsItemActivity.class.getName(), items.getComponent().getClassName());
        assertEquals(21, items.getIntExtra("small_id", -1));

        // The right button of the title bar opens the full category screen.
        click(activity.findViewById(R.id.right_btn));
        assertEquals(GoodsCateGoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
