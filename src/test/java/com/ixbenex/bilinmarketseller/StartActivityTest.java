package com.ixbenex.bilinmarketseller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.ixbenex.bilinmarketseller.activity.LoginActivity;
import com.ixbenex.bilinmarketseller.activity.StartActivity;
import com.ixbenex.bilinmarketseller.fragment.OrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTestCase {

    /** Launches StartActivity and returns what it started once it is done. */
    private Intent launch(StartActivity activity) {
        // The route can be chosen after setup returns, so the started Intent is read only once the
        // activity is finishing. Robolectric's getNextStartedActivity gives null when nothing was
        // started, which failedDownloadClosesTheApp relies on.
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // A null Intent throws NullPointerException here, so a route that starts nothing fails
        // with that exception rather than with a mismatch.
        return intent.getComponent().getClassName();
    }

    @Test
    public void withoutSavedUserItOpensLogin() {
        assertEquals(LoginActivity.class.getName(), target(launch(Robolectric.setupActivity(StartActivity.class))));
    }

    @Test
    public void savedUserIsLoggedInAgain() {
        saveSeller("123456");
        assertEquals(MainActivity.class.getName(), target(launch(Robolectric.setupActivity(StartActivity.class))));
    }

    @Test
    public void savedUserWithRefusedPasswordOpensLogin() {
        saveSeller("654321");
        assertEquals(LoginActivity.class.getName(), target(launch(Robolectric.setupActivity(StartActivity.class))));
    }

    @Test
    public void failedVersionCheckGoesOnToLogin() {
        server.records().addProperty("globalpar", "none");
        assertEquals(LoginActivity.class.getName(), target(launch(Robolectric.setupActivity(StartActivity.class))));
    }

    @Test
    public void orderNotificationGoesToTheOrderTab() {
        saveSeller("123456");
        // Nav_Tag is the extra that StartActivity must pass on to MainActivity unchanged.
        Intent intent = new Intent().putExtra("Nav_Tag", "order");
        Intent next = launch(Robolectric.buildActivity(StartActivity.class, intent).setup().get());
        assertEquals(MainActivity.class.getName(), target(next));
        assertEquals("order", next.getStringExtra("Nav_Tag"));
        // the app was not running: a new MainActivity opens on the order tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The order tab is shown once an OrderFragment fills navigate_container.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.navigate_container) instanceof OrderFragment);
    }

    /** The server's version record is newer than the manifest's versionCode 1: the dialog asks. */
    private DialogFragment updateDialog(StartActivity activity) {
        // The dialog fragment, and later its view, appear only after the fragment transaction
        // runs, so each has to be waited for before the tip text can be read.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("customDefaultDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("customDefaultDialog");
        waitFor(() -> dialog.getView() != null);
        assertEquals("发现新版本,是否马上更新!",
                ((TextView) dialog.getView().findViewById(R.id.dialog_default_tip)).getText().toString());
        return dialog;
    }

    @Test
    public void newerVersionCanBeSkipped() {
        // Raising the first version record's globalparname to "2" is what brings up the update
        // dialog.
        server.records().getAsJsonArray("globalpar").get(0).getAsJsonObject().addProperty("globalparname", "2");
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        click(updateDialog(activity).getView().findViewById(R.id.dialog_default_cancle));
        assertEquals(LoginActivity.class.getName(), target(launch(activity)));
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        server.records().getAsJsonArray("globalpar").get(0).getAsJsonObject().addProperty("globalparname", "2");
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        click(updateDialog(activity).getView().findViewById(R.id.dialog_default_confirm));
        // The install Intent comes only after the download ends, hence the wait.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] apk = server.getUpload("bilinmarketseller.apk");
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // The progress dialog has to end at the APK's length in bytes.
        assertEquals(apk.length, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
    }

    @Test
    public void failedDownloadClosesTheApp() {
        server.records().getAsJsonArray("globalpar").get(0).getAsJsonObject().addProperty("globalparname", "2");
        server.records().getAsJsonArray("globalpar").get(0).getAsJsonObject().addProperty("globalparvalue", "upload/none.apk");
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        click(updateDialog(activity).getView().findViewById(R.id.dialog_default_confirm));
        // Null means nothing was started after the failed download: the app closes instead of
        // going on to login.
        assertNull(launch(activity));
    }
}
