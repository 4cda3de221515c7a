package com.ixbenex.bilinmarketseller;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixbenex.bilinmarketseller.customview.ProgressDialogFragment;
import com.ixbenex.bilinmarketseller.customview.RefreshListView;

import com.ixbenex.bilinmarketseller.entity.LoginUserInfo;
import com.ixbenex.bilinmarketseller.network.ApiClient;
import com.ixbenex.bilinmarketseller.util.GlobalData;
import com.ixbenex.bilinmarketseller.util.JsonUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the stand-in server, started once for the sandbox; each test begins with
 * the seed records and a fresh process (the app's singletons start over).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Shared by every test in the sandbox. Only its records are reset before each test, never the
     * server itself.
     */
    protected static final StubServer server;

    static {
        try {
            server = new StubServer(new File("stubs/server"), 0);
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions. Wrapping keeps the cause and
            // fails the class load, so no test runs without a server.
            throw new ExceptionInInitializerError(e);
        }
        // Set in the static block so the URL is in place before any @Before or test body runs.
        System.setProperty("bilinmarket.server.url", server.getUrl());
    }

    @Before
    public void freshApp() throws Exception {
        // Reset before the singletons are cleared, so the first app object to start sees only the
        // seed records.
        server.reset();
        for (Class<?> singleton : new Class<?>[] {GlobalData.class, ApiClient.class}) {
            // Each class must keep a static field named exactly mInstance. Otherwise
            // getDeclaredField throws, and every test fails in setup.
            Field instance = singleton.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // The field is static, so the target object is null. Clearing it lets the next
            // getInstance() start over.
            instance.set(null, null);
        }
    }

    /** The seed seller as LoginActivity saves him, with the given password. */
    protected static void saveSeller(String password) {
        LoginUserInfo info = JsonUtils.fromJson("{\"userid\":1,\"useraccount\":\"seller\",\"username\":\"王老板\"}",
                LoginUserInfo.class);
        info.setPassword(password);
        GlobalData.getInstance().saveUserInfo(info);
    }

    /** Runs the main looper, 10 ms of the clock a turn, until the condition holds; 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        // 1000 turns of 10 ms of looper clock make the 10 s limit. The real 10 ms sleep gives
        // background threads, such as network calls, time to answer between turns.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Checked only after a turn, so a condition that already holds still costs one 10 ms
            // turn.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers and lambdas need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        fail("the app did not get there in time");
    }

    /** No request went out: each one shows the progress dialog as it goes, and none is there. */
    protected static void assertNothingSent(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // getFragments() may give null when no fragment was ever added. That counts as empty.
        for (Fragment fragment : fragments == null ? Collections.<Fragment>emptyList() : fragments) {
            // Slots left null by removed fragments pass. Any fragment still held, dialog or not,
            // fails.
            assertNull(fragment);
        }
    }

    /** No progress dialog shows, or is about to. */
    protected static boolean noProgressDialog(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments == null ? Collections.<Fragment>emptyList() : fragments) {
            if (fragment instanceof ProgressDialogFragment) {
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper for half a second: time for an answer that should not come. */
    protected static void idle() {
        // Wall clock, not looper clock. Each waitFor turn also sleeps 10 ms, so this is about 50
        // turns.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The data rows of a list, its header left out. */
    protected static int rows(ListView list) {
        // For example, an adapter count of 11 with one header gives 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** A data row as the list shows it. */
    protected static View row(ListView list, int row) {
        // The position is shifted past the headers. A null convertView makes the adapter build a
        // fresh view.
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    /** Scrolls the list to its last row and lets it come to rest there, as a fling would. */
    protected static void scrollToEnd(RefreshListView list) {
        // getCount() includes header rows, so this selects the last position of the whole list.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // setSelection reports no scroll state, so the idle state a fling ends with is sent by
        // hand.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls the list back to its top and pulls its header down. */
    protected static void pullDown(RefreshListView list) {
        waitFor(() -> {
            // Repeated each turn because one scroll may stop short before layout catches up.
            list.scrollListBy(-list.getHeight());
            return list.getFirstVisiblePosition() == 0;
        });
        long now = SystemClock.uptimeMillis();
        // Down at y 10, then move and up at y 300, is a 290-pixel pull at x 100. All three events
        // share one timestamp.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], 100, e[1], 0));
        }
    }

    protected static void click(View view) {
        view.performClick();
        // Runs whatever the click posted, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
