/*
 * Robolectric tests that reach MainActivity through the entry screen's skip button, open each
 * drawer entry and check, by simple class name, which fragment fills the content container. One
 * test stays logged out, where the control entries fall back to ControlFragment and a toast asks
 * for login; the other logs in first through a synchronous API call and reaches every page. Each
 * test ends by writing a screenshot of the open drawer, which needs native graphics mode.
 */
package com.brilarix.mjedu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;

import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.ShellActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.retrofit.HttpProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The start: the entry screen's skip leads to MainActivity, whose drawer opens every page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before each test builds any activity, so every test starts from seeded server data
        // and an event bus with no earlier subscribers.
        Host.servers();
    }

    private MainActivity skipToMain() {
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        shell.findViewById(R.id.shell_skip).performClick();
        // The click only records the intent; the activity is then built by hand from it, keeping
        // its extras and flags.
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    }

    /**
     * Opens the drawer, lets its animation and pending work finish, taps the entry, settles again,
     * then reads whichever fragment now occupies the content container.
     */
    private String open(MainActivity main, int entry) {
        main.openDrawerLayout();
        Host.settle();
        main.findViewById(entry).performClick();
        Host.settle();
        Fragment page = main.getFragmentManager().findFragmentById(R.id.main_fragment_content);
        // If no fragment is placed, page is null and this line throws, failing the test.
        return page.getClass().getSimpleName();
    }

    @Test
    public void loggedOut() throws Exception {
        MainActivity main = skipToMain();
        assertEquals("TroubleFragment", open(main, R.id.main_menu_gzzx_rl));
        assertEquals("StatisticsFragment", open(main, R.id.main_menu_sjtj_rl));
        assertEquals("BorrowFragment", open(main, R.id.main_menu_borrow_rl));
        assertEquals("ControlFragment", open(main, R.id.main_menu_kzzx_rl));
        // The QR icon also lands on ControlFragment while logged out.
        assertEquals("ControlFragment", open(main, R.id.main_menu_qcode_iv));
        // Only the latest toast is read, so this checks that the last tap ended with the login
        // prompt.
        assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
        main.openDrawerLayout();
        Host.settle();
        Host.screenshot(main, "main-drawer");
    }

    @Test
    public void loggedIn() throws Exception {
        // execute sends the login request on this thread to the test server, and the returned user
        // is set on the application before MainActivity is built, so the drawer starts out logged
        // in.
        MainApplication.instance().setUser(HttpProvider.getProvider(UserProvider.class)
                .login("13800138000", "123456").execute().body().data);
        MainActivity main = skipToMain();
        assertEquals("QcodeFragment", open(main, R.id.main_menu_kzzx_rl));
        assertEquals("TroubleFragment", open(main, R.id.main_menu_gzzx_rl));
        assertEquals("StatisticsFragment", open(main, R.id.main_menu_sjtj_rl));
        assertEquals("BorrowFragment", open(main, R.id.main_menu_borrow_rl));
        // The WiFi entry is opened only here, where a user is set.
        assertEquals("WiFiFragment", open(main, R.id.main_menu_WiFi_rl));
        assertEquals("UserFragment", open(main, R.id.main_menu_setting_btn));
        assertEquals("QcodeFragment", open(main, R.id.main_menu_qcode_iv));
        main.openDrawerLayout();
        Host.settle();
        Host.screenshot(main, "main-drawer-logged-in");
    }
}
