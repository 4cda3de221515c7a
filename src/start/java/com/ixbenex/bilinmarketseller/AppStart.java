/*
 * The start command: runs the app as Android would, with Robolectric as its host. It starts the
 * stand-in server on 127.0.0.1, points the app's setting bilinmarket.server.url at it, launches the
 * manifest's launcher activity and lets the app go where it routes itself (started activities are
 * opened, finished ones closed, MainActivity kept single). Then it prints the screen it lands on,
 * the activity and its visible texts, and writes a picture of it to target/screen.png.
 *
 *   mvn -q test -Dtest=AppStart [-Dsteps="..."] [-Dstub.dir=<a folder like stubs/server>]
 *
 * steps, optional, done in order on the screen then showing, separated by ';':
 *   id=text  types the text into the view with that id name (useraccount=seller)
 *   text     taps the visible view that shows that text (登录, 订单)
 *   back     presses the back key
 *   restart  closes every activity and launches the app again, in the same process
 *   recreate destroys the top activity and makes it again from its saved state, as a rotation does
 */
package com.ixbenex.bilinmarketseller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final StubServer server;

    static {
        try {
            // Integer.getInteger gives 0 when stub.port is not set.
            server = new StubServer(new File(System.getProperty("stub.dir", "stubs/server")), Integer.getInteger("stub.port", 0));
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so a failed server start fails
            // the class load instead.
            throw new ExceptionInInitializerError(e);
        }
        // Set in the static initializer, so it is in place before start() creates the launcher
        // activity.
        System.setProperty("bilinmarket.server.url", server.getUrl());
    }

    /**
     * Controllers in start order. The last one is the top, which gets steps, back presses and
     * starts.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + server.getUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher activity of this package. get(0) throws when the manifest declares
        // none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        open(launcher);
        settle();
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            System.out.println("step: " + step);
            // Taken before the step, so id and tap steps act on a showing dialog rather than the
            // activity under it.
            View root = screen();
            if (step.equals("restart")) {
                while (!stack.isEmpty()) {
                    // Torn down from the top, the order in which Android ends a task.
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                open(launcher);
            } else if (step.equals("recreate")) {
                stack.get(stack.size() - 1).recreate();
            } else if (step.equals("back")) {
                top().onBackPressed();
            } else if (step.contains("=")) {
                String[] pair = step.split("=", 2);
                // An unknown id name gives 0 and no view, so the cast line throws
                // NullPointerException.
                int id = root.getResources().getIdentifier(pair[0], "id", root.getContext().getPackageName());
                ((EditText) root.findViewById(id)).setText(pair[1]);
            } else if (!tap(root, step)) {
                throw new AssertionError("nothing shows " + step);
            }
            settle();
            // Printed and cleared after each step, so each toast is reported once.
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        }
        if (stack.isEmpty()) {
            System.out.println("screen: none, the app has closed");
            server.stop();
            return;
        }
        View root = screen();
        System.out.println("screen: " + top().getClass().getSimpleName());
        print(root);
        // The size comes from the laid-out root. For an activity at w360dp-h640dp-xhdpi (density
        // 2), that is about 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
        server.stop();
    }

    /** Runs the main looper until the app has stopped moving: its requests answered, its starts done. */
    private void settle() throws InterruptedException {
        int quiet = 0;
        // Ends after 50 rounds in a row without a start or finish, or after 1000 rounds. Each
        // round advances the looper 10 ms of simulated time.
        for (int i = 0; i < 1000 && quiet < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            quiet = route() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    /** Opens what the top activity or the application started and closes finished activities. */
    private boolean route() {
        if (stack.isEmpty()) {
            return false;
        }
        boolean moved = false;
        // Starts are read from the top activity first, then from the application context. At most
        // one start is opened per round.
        Intent next = shadowOf(top()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null) {
            open(next);
            moved = true;
        }
        // Walks backwards, so a removal never shifts an index still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                moved = true;
                // i equal to the new size means the removed one was the top, so the activity now
                // on top resumes.
                if (!stack.isEmpty() && i == stack.size()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
        }
        return moved;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        // Implicit intents, such as the gallery pick or the package installer, have no component
        // and are only printed.
        if (intent.getComponent() == null) {
            System.out.println("handed to the system: " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            for (ActivityController<? extends Activity> running : stack) {
                // A running MainActivity gets onNewIntent instead of a second copy. The stack
                // above it is left as it is.
                if (running.get().getClass() == MainActivity.class && cls == MainActivity.class) {
                    running.newIntent(intent);
                    return;
                }
            }
            if (!stack.isEmpty()) {
                // The previous top is paused and stopped, so only the new activity ends up
                // resumed.
                stack.get(stack.size() - 1).pause().stop();
            }
            // setup() runs create, start, postCreate, resume and makes the activity visible.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            System.out.println("opened " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The showing dialog's view when there is one, else the top activity's. */
    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it shows; a dismissed one falls back to the
        // activity.
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** Taps the view that shows the text: the first that takes taps around it, or its row in a list. */
    private static boolean tap(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Walks up from the matching text to the nearest list row or clickable view, whichever
            // comes first. The matching view itself is checked first.
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    // The position includes header rows, so RefreshListView clicks arrive one
                    // higher than the data index.
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return true;
                }
                if (v.isClickable()) {
                    v.performClick();
                    return true;
                }
            }
        }
        // Depth first, children in order, so the first match in the view tree wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View view) {
        // Hidden or zero-height views are skipped, e.g. RefreshListView's collapsed header.
        if (!view.isShown() || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
