/*
 * Checks MainActivity's bottom navigation and lifecycle handling: which fragment sits in
 * navigate_container, and which tab shows its pressed icon and title colour. It also checks how
 * intents built by backMainToCart and backMainToOrder pick a tab, the double-back exit and push
 * registration. Tests start from a stored seller, build the activity through Robolectric
 * controllers, and wait for fragment transactions before asserting.
 */
package com.ixbenex.bilinmarketseller;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbenex.bilinmarketseller.activity.LoginActivity;
import com.ixbenex.bilinmarketseller.fragment.CartFragment;
import com.ixbenex.bilinmarketseller.fragment.CenterFragment;
import com.ixbenex.bilinmarketseller.fragment.HomeFragment;
import com.ixbenex.bilinmarketseller.fragment.OrderFragment;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {
    /**
     * Tab names from which assertPressed builds the resource names img_<tab>, text_<tab> and
     * tab_<tab>_pressed or _normal; each one is checked, so their order does not matter.
     */
    private static final String[] TABS = {"home", "cart", "order", "center"};

    /**
     * Returns the fragment now in the navigation container, or null before the first transaction
     * has been committed.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.navigate_container);
    }

    /** Only the tab given shows its pressed icon and the title colour. */
    private static void assertPressed(MainActivity activity, String tab) {
        for (String name : TABS) {
            boolean pressed = name.equals(tab);
            // getIdentifier returns 0 for an unknown name, which would make the view lookups below
            // fail; for "cart" it resolves img_cart, text_cart and either tab_cart_pressed or
            // tab_cart_normal.
            int img = activity.getResources().getIdentifier("img_" + name, "id", activity.getPackageName());
            int icon = activity.getResources().getIdentifier("tab_" + name + (pressed ? "_pressed" : "_normal"),
                    "drawable", activity.getPackageName());
            int text = activity.getResources().getIdentifier("text_" + name, "id", activity.getPackageName());
            // Robolectric's drawable shadow keeps the resource id a drawable was made from, so
            // this compares which icon resource was set, not pixels.
            assertEquals(name, icon, shadowOf(((ImageView) activity.findViewById(img)).getDrawable()).getCreatedFromResId());
            assertEquals(name, activity.getResources().getColor(pressed ? R.color.color_title_bkg : R.color.color_white),
                    ((TextView) activity.findViewById(text)).getCurrentTextColor());
        }
    }

    @Test
    public void tabsSwitchTheirFragments() {
        saveSeller("123456");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> shown(activity) instanceof HomeFragment);
        assertPressed(activity, "home");
        // Each row holds the tab button id, the name for assertPressed and the fragment class
        // expected; ending on home shows that coming back to the first tab works.
        Object[][] tabs = {{R.id.tab_cart, "cart", CartFragment.class}, {R.id.tab_order, "order", OrderFragment.class},
                {R.id.tab_center, "center", CenterFragment.class}, {R.id.tab_home, "home", HomeFragment.class}};
        for (Object[] tab : tabs) {
            click(activity.findViewById((Integer) tab[0]));
            waitFor(() -> ((Class<?>) tab[2]).isInstance(shown(activity)));
            assertPressed(activity, (String) tab[1]);
        }
        // Clicking home while home is already shown must not add a back-stack entry.
        int transactions = activity.getSupportFragmentManager().getBackStackEntryCount();
        click(activity.findViewById(R.id.tab_home));
        assertEquals(transactions, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void recreatedMainKeepsItsTab() {
        saveSeller("123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // recreated while the goods tab still loads, its progress dialog showing
        synchronized (server) {
            // The tab click and the recreate both happen while this thread holds the server's
            // monitor; the rebuilt activity must still show the cart fragment with the cart tab
            // pressed.
            click(main.get().findViewById(R.id.tab_cart));
            main.recreate();
        }
        waitFor(() -> shown(main.get()) instanceof CartFragment);
        assertPressed(main.get(), "cart");
        // the restored progress dialog has nobody waiting on it: it goes, as the new one does
        waitFor(() -> noProgressDialog(main.get()));
        // Switching back to home after the recreate shows that tab switching still works on the
        // restored activity.
        click(main.get().findViewById(R.id.tab_home));
        waitFor(() -> shown(main.get()) instanceof HomeFragment);
        assertPressed(main.get(), "home");
    }

    @Test
    public void cartExtraIsTakenOnce() {
        saveSeller("123456");
        Activity other = Robolectric.setupActivity(LoginActivity.class);
        // backMainToCart only starts an intent from the other activity; that captured intent then
        // launches a fresh MainActivity.
        MainActivity.backMainToCart(other);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(other).getNextStartedActivity()).setup();
        waitFor(() -> shown(main.get()) instanceof CartFragment);
        click(main.get().findViewById(R.id.tab_center));
        // After the user picks the center tab, a full stop and restart cycle must not apply the
        // launch intent's cart extra a second time.
        main.pause().stop().restart().start().resume();
        waitFor(() -> shown(main.get()) instanceof CenterFragment);
        assertPressed(main.get(), "center");
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() throws InterruptedException {
        saveSeller("123456");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The same ACTION_DOWN event goes straight to onKeyDown three times. The 2100 ms sleep
        // exceeds the two-second window, so the second press counts as a first press again and
        // only the third, close behind it, finishes.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        // the app reads the wall clock
        Thread.sleep(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backToOrderAndCartReachTheRunningMain() {
        saveSeller("123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity other = Robolectric.setupActivity(LoginActivity.class);
        MainActivity.backMainToOrder(other);
        Intent toOrder = shadowOf(other).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toOrder.getComponent().getClassName());
        // newIntent hands the intent to the already created activity through its onNewIntent path
        // instead of building a new one.
        main.newIntent(toOrder);
        waitFor(() -> shown(main.get()) instanceof OrderFragment);
        assertPressed(main.get(), "order");
        MainActivity.backMainToCart(other);
        main.newIntent(shadowOf(other).getNextStartedActivity());
        waitFor(() -> shown(main.get()) instanceof CartFragment);
        assertPressed(main.get(), "cart");
    }

    @Test
    public void loggedInSellerGetsPushUnderHisId() {
        saveSeller("123456");
        // Disabling push first means the enabled check at the end shows that starting MainActivity
        // turned it on; the test waits until the alias of that type reads "1".
        PushAgent.getInstance(null).disable();
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> "1".equals(PushAgent.getInstance(null).getAlias("bilinmarketseller")));
        assertTrue(PushAgent.getInstance(null).isEnabled());
    }
}
