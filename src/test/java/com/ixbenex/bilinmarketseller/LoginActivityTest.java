/*
 * Exercises the login screen. Each test fills account and password through login, taps the button,
 * then checks field errors, the latest toast, the next started activity and the user stored in
 * GlobalData. Only the pair seller and 123456 is expected to log in.
 */
package com.ixbenex.bilinmarketseller;

import android.content.Intent;
import android.widget.EditText;

import com.ixbenex.bilinmarketseller.activity.LoginActivity;
import com.ixbenex.bilinmarketseller.util.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    /**
     * Starts a fresh LoginActivity on every call, so a second call in one test does not see the
     * first screen's field errors.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.useraccount)).setText(account);
        ((EditText) activity.findViewById(R.id.userpassword)).setText(password);
        click(activity.findViewById(R.id.login_btn));
        return activity;
    }

    @Test
    public void emptyFieldIsMarkedAndNothingIsSent() {
        LoginActivity activity = login("", "123456");
        assertEquals("必填项!", ((EditText) activity.findViewById(R.id.useraccount)).getError());
        activity = login("seller", "");
        assertEquals("必填项!", ((EditText) activity.findViewById(R.id.userpassword)).getError());
        assertNothingSent(activity);
        assertNull(GlobalData.getInstance().getUserInfo());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity activity = login("seller", "654321");
        // The refusal arrives asynchronously as a toast, so the test waits for its text before
        // checking that no activity started and no user was stored.
        waitFor(() -> "用户名或密码错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(GlobalData.getInstance().getUserInfo());
    }

    @Test
    public void rightPasswordSavesTheUserAndOpensMain() {
        LoginActivity activity = login("seller", "123456");
        // Success finishes the login screen. The test then checks the started MainActivity intent
        // and the stored user's account, id 1 and password.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("seller", GlobalData.getInstance().getUserInfo().getUseraccount());
        assertEquals(1, GlobalData.getInstance().getUserInfo().getUserid());
        assertEquals("123456", GlobalData.getInstance().getUserInfo().getPassword());
    }
}
