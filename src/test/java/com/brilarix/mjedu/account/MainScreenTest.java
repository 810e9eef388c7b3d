/*
 * Checks navigation through the main screen's side drawer. Each row replaces the fragment in the
 * content container and highlights only its own label, and the page shown must survive an activity
 * recreate. The drawer's animation advances only as frames are drawn, so every tap is wrapped in
 * about a second of idling and drawing. A second test checks that, when logged out, the avatar
 * opens the login screen.
 */
package com.brilarix.mjedu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.ShellActivity;
import com.brilarix.mjedu.fragment.BorrowFragment;
import com.brilarix.mjedu.fragment.QcodeFragment;
import com.brilarix.mjedu.fragment.StatisticsFragment;
import com.brilarix.mjedu.fragment.TroubleFragment;
import com.brilarix.mjedu.fragment.UserFragment;
import com.brilarix.mjedu.fragment.WiFiFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * ROWS, LABELS and PAGES are parallel arrays. Index i pairs a drawer row with its label and
     * the fragment class it should show, so all three must keep the same length and order.
     */
    private static final int[] ROWS = {R.id.main_menu_gzzx_rl, R.id.main_menu_sjtj_rl, R.id.main_menu_borrow_rl, R.id.main_menu_WiFi_rl};
    private static final int[] LABELS = {R.id.main_menu_gzzx_tv, R.id.main_menu_sjtj_tv, R.id.main_menu_borrow_tv, R.id.main_menu_WiFi_tv};
    private static final Class<?>[] PAGES = {TroubleFragment.class, StatisticsFragment.class, BorrowFragment.class, WiFiFragment.class};

    @Before
    public void setUp() {
        Host.servers();
    }

    private static Fragment page(MainActivity main) {
        // Returns whichever fragment currently fills the content container, or null if none has
        // been added.
        return main.getFragmentManager().findFragmentById(R.id.main_fragment_content);
    }

    /** Opens the drawer, taps the view in it and lets the drawer close. */
    private static void fromDrawer(MainActivity main, int id) {
        main.openDrawerLayout();
        // The open state is checked only after these frames, and the closed state only after the
        // tap's frames, so each animation must have run to its end.
        frames(main);
        assertTrue(main.isDrawerLayoutOpen());
        Host.click(main.findViewById(id));
        frames(main);
        assertFalse(main.isDrawerLayoutOpen());
    }

    /** A second of screen frames: the drawer's slide moves as the window is drawn. */
    private static void frames(MainActivity main) {
        View root = main.getWindow().getDecorView();
        // The bitmap is sized to the decor view. It only serves as a target for draw calls and is
        // never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms add up to 960 ms of main-looper time, with a draw after each step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    @Test
    public void drawerPagesAndRecreate() {
        ActivityController<MainActivity> controller = Host.loginController();
        MainActivity main = controller.get();
        // The theme's primary colour, which the selected row's label text must carry.
        int primary = main.getResources().getColor(R.color.colorPrimary);

        for (int i = 0; i < ROWS.length; i++) {
            fromDrawer(main, ROWS[i]);
            assertEquals(PAGES[i], page(main).getClass());
            for (int j = 0; j < LABELS.length; j++) {
                int colour = ((TextView) main.findViewById(LABELS[j])).getCurrentTextColor();
                // For i = 2, for example, only the borrow label must be primary, and the other
                // three must be #333333.
                assertEquals(i == j ? primary : Color.parseColor("#333333"), colour);
            }
        }
        // Logged in without a device in use, the control entry leads to the scan page.
        fromDrawer(main, R.id.main_menu_kzzx_rl);
        assertEquals(QcodeFragment.class, page(main).getClass());
        // The avatar sits in the header, which takes its taps.
        fromDrawer(main, R.id.main_menu_setting_btn);
        assertEquals(UserFragment.class, page(main).getClass());

        // The old instance is kept so its event bus registration can be checked after the
        // recreate.
        MainActivity before = main;
        // recreate() destroys and rebuilds the activity, and the user page must come back without
        // being chosen again.
        main = controller.recreate().get();
        assertEquals(UserFragment.class, page(main).getClass());
        // the destroyed activity no longer hears the app's events
        assertFalse(EventBus.getDefault().isRegistered(before));
    }

    @Test
    public void avatarWhenLoggedOut() {
        // The skip button on the entry screen reaches the main screen without logging in.
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        Host.click(shell.findViewById(R.id.shell_skip));
        MainActivity main = Account.next(shell, MainActivity.class);
        Host.click(main.findViewById(R.id.main_menu_setting_btn));
        Account.next(main, LoginActivity.class);
    }
}
