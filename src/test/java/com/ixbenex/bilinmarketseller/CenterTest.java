/*
 * Exercises the seller centre, logout, password change and market editing by running the real
 * activities under Robolectric against the StubServer. Each test first calls saveSeller so a
 * seller is logged in, then taps views with click. waitFor pumps the main looper until the app's
 * asynchronous requests have produced the expected screen. The password and market tests then read
 * server.records() to check what the server actually stored, not only what the screens show.
 */
package com.ixbenex.bilinmarketseller;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbenex.bilinmarketseller.activity.HtmlActivity;
import com.ixbenex.bilinmarketseller.activity.LoginActivity;
import com.ixbenex.bilinmarketseller.activity.MarketActivity;
import com.ixbenex.bilinmarketseller.activity.StartActivity;
import com.ixbenex.bilinmarketseller.activity.UpdatePasswordActivity;
import com.ixbenex.bilinmarketseller.util.CipherUtil;
import com.ixbenex.bilinmarketseller.util.GlobalData;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CenterTest extends AppTestCase {

    /**
     * Assumes an explicit intent, since getComponent is read without a null check; the class name
     * it returns is compared with Class.getName().
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void centreShowsTheSellerAndOpensItsPages() {
        saveSeller("123456");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The centre tab's views are looked up only after this wait, because findViewById returns
        // null for user_account until the tab has shown them.
        click(activity.findViewById(R.id.tab_center));
        waitFor(() -> activity.findViewById(R.id.user_account) != null);
        assertEquals("账号：seller", ((TextView) activity.findViewById(R.id.user_account)).getText().toString());
        assertEquals("姓名：王老板", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        // getNextStartedActivity removes the intent it returns, so each assert after a click sees
        // only the activity that click started.
        click(activity.findViewById(R.id.update_password));
        assertEquals(UpdatePasswordActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));
        click(activity.findViewById(R.id.market_layout));
        assertEquals(MarketActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));
        click(activity.findViewById(R.id.about_layout));
        Intent about = shadowOf(activity).getNextStartedActivity();

        // The about intent is really launched so that HtmlActivity's title and the URL its WebView
        // loaded can be checked; the page sits under the server URL that AppTestCase passes to the
        // app as a system property.
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, about).setup().get();
        assertEquals("关于我们", ((TextView) html.findViewById(R.id.title)).getText().toString());
        assertEquals(server.getUrl() + "about.html", shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void logoutForgetsTheSeller() {
        saveSeller("123456");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Waiting until push is enabled before logging out means the later assertFalse shows that
        // logout switched push off, not that it never came on.
        waitFor(() -> PushAgent.getInstance(activity).isEnabled());
        click(activity.findViewById(R.id.tab_center));
        waitFor(() -> activity.findViewById(R.id.logout_btn) != null);
        click(activity.findViewById(R.id.logout_btn));
        assertEquals(LoginActivity.class.getName(), target(shadowOf(activity).getNextStartedActivity()));
        assertTrue(activity.isFinishing());
        assertFalse(PushAgent.getInstance(activity).isEnabled());
        assertNull(GlobalData.getInstance().getUserInfo());

        // A new StartActivity, opened with the user info cleared, must finish and route to
        // LoginActivity, so the logout also changes where the next launch goes.
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        waitFor(start::isFinishing);
        assertEquals(LoginActivity.class.getName(), target(shadowOf(start).getNextStartedActivity()));
    }

    /**
     * Builds a new UpdatePasswordActivity for each attempt, fills the new and confirm fields, taps
     * update, and returns the activity so the caller can check field errors, toasts or finishing.
     */
    private UpdatePasswordActivity updatePassword(String password, String confirm) {
        UpdatePasswordActivity activity = Robolectric.setupActivity(UpdatePasswordActivity.class);
        ((EditText) activity.findViewById(R.id.userpassword)).setText(password);
        ((EditText) activity.findViewById(R.id.userpassword_confirm)).setText(confirm);
        click(activity.findViewById(R.id.update_btn));
        return activity;
    }

    /**
     * Reads the password of the first user record as the server holds it; the checks compare it
     * with CipherUtil.encodeByMD5 of the plain text.
     */
    private static String storedPassword() {
        return server.records().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString();
    }

    @Test
    public void passwordChangesOnlyWithTheRightOriginal() {
        saveSeller("123456");
        // An empty new password puts the error on the first field, an empty confirmation on the
        // second, and a mismatch only shows a toast; the stored hash is still that of 123456 after
        // all three.
        UpdatePasswordActivity activity = updatePassword("", "abc");
        assertEquals("必填项!", ((EditText) activity.findViewById(R.id.userpassword)).getError());
        activity = updatePassword("abc", "");
        assertEquals("必填项!", ((EditText) activity.findViewById(R.id.userpassword_confirm)).getError());
        updatePassword("abc", "abd");
        assertEquals("密码不一致!", ShadowToast.getTextOfLatestToast());
        assertEquals(CipherUtil.encodeByMD5("123456"), storedPassword());

        // Matching fields send the change: the activity finishes, the server stores the hash of
        // abc, and the locally saved user now carries the plain abc.
        activity = updatePassword("abc", "abc");
        waitFor(activity::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(CipherUtil.encodeByMD5("abc"), storedPassword());
        assertEquals("abc", GlobalData.getInstance().getUserInfo().getPassword());

        // Saving the seller again with a password the server does not hold makes the next change
        // end in the wrong-original toast; the activity stays open and the stored hash stays that
        // of abc.
        saveSeller("wrong");
        activity = updatePassword("xyz", "xyz");
        waitFor(() -> "原密码错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(CipherUtil.encodeByMD5("abc"), storedPassword());
    }

    @Test
    public void marketIsLoadedAndItsEditsStored() {
        saveSeller("123456");
        MarketActivity activity = Robolectric.setupActivity(MarketActivity.class);
        EditText name = (EditText) activity.findViewById(R.id.market_name);
        // Waiting for the name shows the market record has arrived, so the start price, delivery
        // time and online radio read afterwards are already filled in.
        waitFor(() -> "邻家超市".contentEquals(name.getText()));
        assertEquals("20", ((EditText) activity.findViewById(R.id.market_startprice)).getText().toString());
        assertEquals("8:00-21:00", ((TextView) activity.findViewById(R.id.market_deliverytime)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.market_online)).isChecked());

        ((EditText) activity.findViewById(R.id.market_phone)).setText("");
        // Saving with a blank phone is stopped by a required-field error on that field.
        click(activity.findViewById(R.id.right_btn));
        assertEquals("必填项!", ((EditText) activity.findViewById(R.id.market_phone)).getError());

        ((EditText) activity.findViewById(R.id.market_phone)).setText("0571-12345678");
        name.setText("邻家便利店");
        ((RadioButton) activity.findViewById(R.id.market_offline)).setChecked(true);
        // A valid save finishes the activity; the stored record then has the new name and phone,
        // isopen 0 from the offline radio, and is_category 1.
        click(activity.findViewById(R.id.right_btn));
        waitFor(activity::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        JsonObject market = server.records().getAsJsonArray("markets").get(0).getAsJsonObject();
        assertEquals("邻家便利店", market.get("name").getAsString());
        assertEquals("0571-12345678", market.get("phone").getAsString());
        assertEquals(0, market.get("isopen").getAsInt());
        assertEquals(1, market.get("is_category").getAsInt());
    }
}
