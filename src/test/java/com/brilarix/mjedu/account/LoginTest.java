/*
 * Covers login from the login screen against the test servers: one successful login with its
 * effects on app state, local checks that refuse input before any request, and a password the
 * server rejects. The successful case first marks a device as held for the account by calling the
 * API directly. It then asserts that logging in through the app leaves no device held, stores the
 * user in shared preferences and Realm, and starts MQTT.
 */
package com.brilarix.mjedu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.realm.model.LoginUserRealm;
import com.brilarix.mjedu.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Host.servers();
    }

    @Test
    public void login() throws Exception {
        // The account still holds a classroom's controller from an earlier session elsewhere.
        String token = Account.api("user/login?mobile=13800138000&password=123456").getAsJsonObject("data").get("token").getAsString();
        // Claims the controller with the token from that direct login, so the account comes into
        // the app already holding a device.
        Account.api("user/beginuse?usertoken=" + token + "&mac=c89346a1b201");
        Account.Events events = new Account.Events();
        MainApplication app = MainApplication.instance();

        LoginActivity login = Account.loginScreen();
        Account.type(login, "13800138000", "123456");
        Intent started = Account.awaitIntent(login, MainActivity.class);

        // With these two flags the main screen replaces the whole task, so Back from it does not
        // return to login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        assertEquals("张伟", app.getCurrentUser().name);
        assertTrue(((String) SPUtils.get(app, "user_cache", "")).contains("\"mobile\":\"13800138000\""));
        LoginUserRealm record = Realm.getDefaultInstance().where(LoginUserRealm.class).equalTo("mobile", "13800138000").findFirst();
        assertNull(record.getPassword()); // the password is not kept on the device
        // Logging in through the app releases the device held from the earlier session.
        assertNull(Account.heldDevice());
        assertTrue(events.mqtt.contains(EventBusConstants.START));
        // START is already recorded when login returns, but the connection success comes later and
        // has to be waited for.
        Host.until(() -> events.mqtt.contains(EventBusConstants.CONNECT_SUCCESS));
        assertTrue(app.isMqttConnected());

        // The activity is built from the started intent to check that its side menu shows the
        // logged-in user's name and number.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals("张伟", ((TextView) main.findViewById(R.id.main_menu_name)).getText().toString());
        assertEquals("13800138000", ((TextView) main.findViewById(R.id.main_menu_mobile)).getText().toString());
    }

    @Test
    public void refusedBeforeSending() {
        LoginActivity login = Account.loginScreen();
        Account.type(login, "", "123456");
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the number-format check.
        Account.type(login, "1380013800", "123456");
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        Account.type(login, "13800138000", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());

        // Once pending work has run, none of the refused attempts has disabled the button, opened
        // a dialog or logged in.
        Host.settle();
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(MainApplication.instance().isLogin());
    }

    @Test
    public void wrongPassword() {
        LoginActivity login = Account.loginScreen();
        Account.type(login, "13800138000", "654321");
        // The server's refusal comes back as a dialog, not a toast, so the test waits for its
        // text.
        Host.until(() -> "密码错误".equals(Host.dialogText()));
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(MainApplication.instance().isLogin());
    }
}
