/*
 * Logs in, takes a room's controller by scanning its code, then logs out through the confirmation
 * dialog. It checks that the device is released and that each piece of login state is cleared: the
 * Realm record, the current user, the cached user, the side menu, the event bus messages and the
 * MQTT connection.
 */
package com.brilarix.mjedu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MainEventBus;
import com.brilarix.mjedu.realm.model.LoginUserRealm;
import com.brilarix.mjedu.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() {
        Host.servers();
    }

    @Test
    public void logout() throws Exception {
        MainApplication app = MainApplication.instance();
        Account.Events events = new Account.Events();
        MainActivity main = Host.login();
        // The scan page the main screen opens on: the camera sees the room's controller.
        Host.scan(main, "c89346a1b201");
        // The device assignment and the MQTT connection both arrive asynchronously, so the test
        // waits for both before checking the held device.
        Host.until(() -> app.getCurrentUser().getCurrent_device() != null && events.mqtt.contains(EventBusConstants.CONNECT_SUCCESS));
        assertEquals("c89346a1b201", Account.heldDevice());

        Host.click(main.findViewById(R.id.main_menu_logout));
        assertEquals("是否确认退出登录？", Host.dialogText());
        Host.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        // The device is released through the server, so the check waits until the account holds
        // none.
        Host.until(() -> Account.heldDevice() == null);

        assertFalse(Realm.getDefaultInstance().where(LoginUserRealm.class).equalTo("mobile", "13800138000").findFirst().isLogin());
        assertNull(app.getCurrentUser());
        // With "x" as the default, an empty result cannot come from the default itself.
        assertEquals("", SPUtils.get(app, "user_cache", "x"));
        assertEquals("请登录", ((TextView) main.findViewById(R.id.main_menu_name)).getText().toString());
        assertEquals("--", ((TextView) main.findViewById(R.id.main_menu_mobile)).getText().toString());
        // Once logged out, the menu shows placeholders and hides its own logout entry.
        assertEquals(View.GONE, main.findViewById(R.id.main_menu_logout).getVisibility());
        assertTrue(events.main.contains(MainEventBus.TYPE_LOGOUT));
        assertTrue(events.mqtt.contains(EventBusConstants.STOP));
        assertFalse(app.isMqttConnected());
    }
}
