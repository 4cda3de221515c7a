/*
 * Covers smaller parts of the app: the location dialog and its nested choice list, and dialog
 * state after the activity is recreated. It also covers the OK dialog, a paged goods list placed
 * in the main container, NetworkDetector's mapping of connectivity, and GlobalData's stored user
 * and location. Dialogs are hosted on a LoginActivity, which supplies the support fragment
 * manager.
 */
package com.ixbenex.bilinmarketseller;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixbenex.bilinmarketseller.activity.GoodsDetailActivity;
import com.ixbenex.bilinmarketseller.activity.LoginActivity;
import com.ixbenex.bilinmarketseller.customview.CustomDefaultDialog;
import com.ixbenex.bilinmarketseller.customview.CustomLoactionDialog;
import com.ixbenex.bilinmarketseller.customview.CustomOKDialog;
import com.ixbenex.bilinmarketseller.customview.RefreshListView;
import com.ixbenex.bilinmarketseller.entity.Goods;
import com.ixbenex.bilinmarketseller.entity.Location;
import com.ixbenex.bilinmarketseller.fragment.CartFragment1;
import com.ixbenex.bilinmarketseller.util.GlobalData;
import com.ixbenex.bilinmarketseller.util.JsonUtils;
import com.ixbenex.bilinmarketseller.util.NetworkDetector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PiecesTest extends AppTestCase {

    /** Waits for the list of choices that the location dialog opens, and picks one. */
    private static void choose(CustomLoactionDialog dialog, int id, String name) {
        click(dialog.getView().findViewById(id));
        // The choice list is a child fragment tagged customLoactionItemDialog; its view must exist
        // before its ListView can be read.
        waitFor(() -> dialog.getChildFragmentManager().findFragmentByTag("customLoactionItemDialog") != null
                && dialog.getChildFragmentManager().findFragmentByTag("customLoactionItemDialog").getView() != null);
        DialogFragment items = (DialogFragment) dialog.getChildFragmentManager().findFragmentByTag("customLoactionItemDialog");
        ListView list = (ListView) items.getView().findViewById(R.id.listview);
        // Each entry with the given name is clicked, its position passed as the id too; if none
        // matches, nothing is clicked and the final wait never succeeds.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Location) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list, i, i);
            }
        }
        // A pick is complete once the field shows the name and the child list dialog has gone.
        waitFor(() -> name.contentEquals(((TextView) dialog.getView().findViewById(id)).getText())
                && dialog.getChildFragmentManager().findFragmentByTag("customLoactionItemDialog") == null);
    }

    @Test
    public void locationDialogPicksCityAreaAndCommunity() {
        FragmentActivity host = Robolectric.setupActivity(LoginActivity.class);
        CustomLoactionDialog dialog = new CustomLoactionDialog();
        List<Object> picked = new ArrayList<>();
        // The callback gets city, area and community, and the list keeps them in that order, so
        // index 1 is the area and index 2 the community.
        dialog.setDialogAction((city, area, community) -> {
            picked.add(city);
            picked.add(area);
            picked.add(community);
        });
        dialog.show(host.getSupportFragmentManager(), "location");
        waitFor(() -> dialog.getView() != null);
        // Tapping the area before any city is chosen sets an error on the city field instead of
        // opening a list.
        click(dialog.getView().findViewById(R.id.location_area));
        assertEquals("必选项", ((TextView) dialog.getView().findViewById(R.id.location_city)).getError());

        choose(dialog, R.id.location_city, "杭州市");
        choose(dialog, R.id.location_area, "西湖区");
        choose(dialog, R.id.location_community, "文新小区");
        click(dialog.getView().findViewById(R.id.confirm_btn));
        assertEquals(3, picked.size());
        assertEquals(112L, (long) ((Location) picked.get(2)).getId());
        assertEquals("西湖区", ((Location) picked.get(1)).getName());

        // closed while the cities are still loading: their late reply finds the dialog gone
        synchronized (server) {
            // Opening the city list and cancelling both happen while this thread holds the
            // server's monitor; after idling, the dialog must no longer be added.
            click(dialog.getView().findViewById(R.id.location_city));
            click(dialog.getView().findViewById(R.id.cancle_btn));
        }
        idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void shownDialogsComeBackWhenTheActivityIsRecreated() {
        ActivityController<LoginActivity> host = Robolectric.buildActivity(LoginActivity.class).setup();
        new CustomOKDialog("订单已送达").show(host.get().getSupportFragmentManager(), "ok");
        new CustomDefaultDialog("发现新版本,是否马上更新!").show(host.get().getSupportFragmentManager(), "default");
        CustomLoactionDialog location = new CustomLoactionDialog();
        location.show(host.get().getSupportFragmentManager(), "location");
        waitFor(() -> location.getView() != null);
        click(location.getView().findViewById(R.id.location_city));
        waitFor(() -> location.getChildFragmentManager().findFragmentByTag("customLoactionItemDialog") != null);
        idle();

        // recreate rebuilds the activity, and its fragment manager brings back all three dialogs
        // by tag, including the location dialog's child list.
        FragmentManager fm = host.recreate().get().getSupportFragmentManager();
        assertNotNull(fm.findFragmentByTag("default"));
        DialogFragment ok = (DialogFragment) fm.findFragmentByTag("ok");
        waitFor(() -> ok.getView() != null);
        // The restored OK dialog's tip is empty, so the text given to the constructor does not
        // survive the recreate.
        assertEquals("", ((TextView) ok.getView().findViewById(R.id.dialog_ok_tip)).getText().toString());
        DialogFragment items = (DialogFragment) ((DialogFragment) fm.findFragmentByTag("location"))
                .getChildFragmentManager().findFragmentByTag("customLoactionItemDialog");
        waitFor(() -> items.getView() != null);
    }

    @Test
    public void okDialogShowsItsTextsAndConfirms() {
        FragmentActivity host = Robolectric.setupActivity(LoginActivity.class);
        // This constructor takes title, tip and button text, checked below against the three
        // labels.
        CustomOKDialog dialog = new CustomOKDialog("提示", "订单已送达", "知道了");
        // A one-element array lets the lambda record the confirm, since a lambda may capture only
        // effectively final locals.
        boolean[] confirmed = {false};
        dialog.setDialogAction(() -> confirmed[0] = true);
        dialog.show(host.getSupportFragmentManager(), "ok");
        waitFor(() -> dialog.getView() != null);
        assertEquals("提示", ((TextView) dialog.getView().findViewById(R.id.dialog_ok_title)).getText().toString());
        assertEquals("订单已送达", ((TextView) dialog.getView().findViewById(R.id.dialog_ok_tip)).getText().toString());
        assertEquals("知道了", ((TextView) dialog.getView().findViewById(R.id.dialog_ok)).getText().toString());
        click(dialog.getView().findViewById(R.id.dialog_ok));
        assertTrue(confirmed[0]);
    }

    @Test
    public void goodsPagesInTheMainContainer() {
        saveSeller("123456");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // CartFragment1 is put straight into the navigation container, without any tab click.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.navigate_container, new CartFragment1()).commit();
        waitFor(() -> activity.findViewById(R.id.refreshListView) != null);
        RefreshListView list = (RefreshListView) activity.findViewById(R.id.refreshListView);
        // The first page fills the adapter with 11 entries.
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Removing the goods records makes the page-2 request fail with the server-error toast.
        // Putting them back and scrolling to the end again fetches that page, reaching 16 entries.
        JsonElement goods = server.records().remove("goods");
        scrollToEnd(list);
        // page 2 fails: the next end asks for page 2 again
        waitFor(() -> "服务器异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
        server.records().add("goods", goods);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 16);
        // The detail intent's goods_id must equal the id of the adapter item at the clicked
        // position.
        list.performItemClick(list, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((Goods) list.getAdapter().getItem(1)).getId(), detail.getIntExtra("goods_id", -1));
    }

    @Test
    public void networkStateAndTypeAreMapped() {
        FragmentActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each pair maps a connectivity type to the value getNetWorkType must return for it: wifi
        // 1, mobile 9, bluetooth 7.
        int[][] types = {{ConnectivityManager.TYPE_WIFI, 1}, {ConnectivityManager.TYPE_MOBILE, 9}, {ConnectivityManager.TYPE_BLUETOOTH, 7}};
        for (int[] type : types) {
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    type[0], 0, true, NetworkInfo.State.CONNECTED));
            assertTrue(NetworkDetector.getNetWorkState(activity));
            assertEquals(type[1], NetworkDetector.getNetWorkType(activity));
        }
        // With no active network, the state is false and the type is -1.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkDetector.getNetWorkState(activity));
        assertEquals(-1, NetworkDetector.getNetWorkType(activity));
    }

    @Test
    public void globalDataKeepsUserAndLocation() {
        // The test expects GlobalData to start with neither a user nor a location.
        assertNull(GlobalData.getInstance().getUserInfo());
        assertNull(GlobalData.getInstance().getLocation());
        GlobalData.getInstance().saveLocation(JsonUtils.fromJson("{\"id\":111,\"name\":\"翠苑小区\"}", Location.class));
        assertEquals("翠苑小区", GlobalData.getInstance().getLocation().getName());
        saveSeller("123456");
        assertEquals("王老板", GlobalData.getInstance().getUserInfo().getUsername());
        // Saving a null user clears it, so getUserInfo returns null again.
        GlobalData.getInstance().saveUserInfo(null);
        assertNull(GlobalData.getInstance().getUserInfo());
    }
}
