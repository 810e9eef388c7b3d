/*
 * Robolectric tests of app start-up and the entry screen. One runs a MainApplication subclass that
 * writes a cached user into preferences before the normal start, then checks that the user is
 * restored and that the MQTT connection reports success. The other checks where each of the entry
 * screen's three buttons leads and what a logged-out MainActivity shows.
 */
package com.brilarix.mjedu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.RegistValidateActivity;
import com.brilarix.mjedu.activity.ShellActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.fragment.ControlFragment;
import com.brilarix.mjedu.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /** The app on a phone whose storage still holds the user of an earlier run. */
    public static class CachedUser extends MainApplication {
        @Override
        public void onCreate() {
            // Written before super.onCreate, so the application's own start-up finds it under the
            // user_cache key.
            SPUtils.put(this, "user_cache", "{\"name\":\"张伟\",\"mobile\":\"13800138000\",\"iot_userid\":\"mjedu-u1\",\"iot_userkey\":\"5f2b9c1e7a\"}");
            super.onCreate();
        }
    }

    @Before
    public void setUp() {
        Host.servers();
    }

    @Test
    @Config(application = CachedUser.class)
    public void restoresCachedUserAndBindsMqtt() {
        // Registers on the current default bus to record the MQTT event types the app posts.
        Account.Events events = new Account.Events();
        MainApplication app = MainApplication.instance();
        assertEquals("张伟", app.getCurrentUser().name);

        // The connection completes on another thread, so this drives the main looper until the
        // success event arrives or Host.until gives up after ten seconds.
        Host.until(() -> events.mqtt.contains(EventBusConstants.CONNECT_SUCCESS));
        assertTrue(app.isMqttConnected());
    }

    @Test
    public void entryScreen() {
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        Host.click(shell.findViewById(R.id.shell_skip));
        Intent skip = shadowOf(shell).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), skip.getComponent().getClassName());
        // Exactly these two flags: the main screen opens in a new task that replaces the old one,
        // so back does not return to the entry screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, skip.getFlags());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, skip).setup().get();
        // With no user, the drawer header shows the login prompt instead of a name, and the
        // content starts as ControlFragment.
        assertEquals("请登录", ((TextView) main.findViewById(R.id.main_menu_name)).getText().toString());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment_content) instanceof ControlFragment);

        // The same entry screen is reused; each click queues one more intent, and Account.next
        // takes the latest and checks its target.
        Host.click(shell.findViewById(R.id.shell_login_btn));
        Account.next(shell, LoginActivity.class);
        Host.click(shell.findViewById(R.id.shell_regist_btn));
        Account.next(shell, RegistValidateActivity.class);
    }
}
