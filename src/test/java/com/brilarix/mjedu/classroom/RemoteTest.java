/*
 * Drives the PPT and mouse remote screens and checks the commands the stub controller records for
 * MAC. The open helper connects, switches the power on, taps the page's button and builds the
 * remote activity from the intent the main activity started, so every expected list begins with
 * the power-on command cmda("06", "01"). The received helper waits until at least as many commands
 * have arrived as expected and then compares the whole list, so an extra or reordered command
 * fails the test. The PPT test also publishes a power-off status as the controller and checks that
 * the remote is then blocked.
 */
package com.brilarix.mjedu.classroom;

import static com.brilarix.mjedu.classroom.Classroom.MAC;
import static com.brilarix.mjedu.classroom.Classroom.cmda;
import static com.brilarix.mjedu.classroom.Classroom.cmdb;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.ControlMouseActivity;
import com.brilarix.mjedu.activity.ControlPPTActivity;
import com.brilarix.mjedu.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.ClassroomController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteTest {

    /**
     * Set by open and read afterwards to reach the control page behind the remote.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Host.servers();
    }

    /** Connects, switches the power on and opens the remote behind the button. */
    private <T extends Activity> T open(int button, Class<T> remote) throws Exception {
        main = Classroom.connect();
        View page = Classroom.page(main);
        page.findViewById(R.id.control_sbkz_qbsb_switch).performClick();
        // The remote is opened only once the power switch shows on, since with the power off its
        // button is blocked.
        Host.until(() -> ((CompoundButton) page.findViewById(R.id.control_sbkz_qbsb_switch)).isChecked());
        page.findViewById(button).performClick();
        T activity = Robolectric.buildActivity(remote, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        Host.settle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void received(String... commands) {
        List<String> expected = Arrays.asList(commands);
        // Waiting on a count of at least the expected size and then comparing equality also
        // catches commands beyond the expected ones.
        Host.until(() -> ClassroomController.received(MAC).size() >= expected.size());
        assertEquals(expected, ClassroomController.received(MAC));
    }

    /** Previous/next, auto-play start and stop send their CMDB commands; blocked when the power goes off. */
    @Test
    public void pptRemote() throws Exception {
        ControlPPTActivity ppt = open(R.id.control_ppt_action, ControlPPTActivity.class);
        click(ppt, R.id.ctrl_ppt_pre);
        click(ppt, R.id.ctrl_ppt_next);
        // The auto-play switch reveals the play row; play is tapped twice, once to start and once
        // to stop, giving 0xe3 then 0xe4.
        click(ppt, R.id.control_ppt_1_switch);
        assertEquals(View.VISIBLE, ppt.findViewById(R.id.control_ppt_2_rl).getVisibility());
        click(ppt, R.id.control_ppt_play);
        click(ppt, R.id.control_ppt_play);
        received(cmda("06", "01"), cmdb(0xe0), cmdb(0xe1), cmdb(0xe3), cmdb(0xe4));

        // switched off at the wall: the controller's status reaches the remote
        Classroom.publish("{\"power\":0}");
        View power = Classroom.page(main).findViewById(R.id.control_sbkz_qbsb_switch);
        // The wall panel's status reaches the control page, and after that the open remote's play
        // key must be blocked too.
        Host.until(() -> !((CompoundButton) power).isChecked());
        click(ppt, R.id.control_ppt_play);
        assertEquals("电源没有打开，没法操作", ShadowToast.getTextOfLatestToast());
        Host.settle();
        // Still five commands: the blocked play tap sent nothing.
        assertEquals(5, ClassroomController.received(MAC).size());
    }

    /** Moves on the pad, the left/right buttons, zoom and the other screen keys send their commands. */
    @Test
    public void mouseRemote() throws Exception {
        ControlMouseActivity mouse = open(R.id.control_mouse_action, ControlMouseActivity.class);
        View pad = mouse.findViewById(R.id.control_mouse_pannel);
        Classroom.touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        // Each move sends the change since the last point, scaled by ten: 100,100 to 103,105 gives
        // x 30, y 50, then to 101,105 gives x -20, y 0; the lift sends nothing.
        Classroom.touch(pad, MotionEvent.ACTION_MOVE, 103, 105);
        Classroom.touch(pad, MotionEvent.ACTION_MOVE, 101, 105);
        Classroom.touch(pad, MotionEvent.ACTION_UP, 101, 105);
        click(mouse, R.id.control_mouse_ll_sf_sx);
        click(mouse, R.id.control_mouse_ll_sf_fd);
        TabLayout tabs = mouse.findViewById(R.id.control_mouse_tablayout);
        // The second tab shows the left/right row, whose buttons send click 1 and click 2 with no
        // movement.
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, mouse.findViewById(R.id.control_mouse_ll_sb).getVisibility());
        click(mouse, R.id.control_mouse_ll_sf_left);
        click(mouse, R.id.control_mouse_ll_sf_right);
        // The third tab's three keys send the CMDB commands 0xc2, 0xc3 and 0xc4 in tap order.
        tabs.getTabAt(2).select();
        click(mouse, R.id.control_mouse_ll_more_yd);
        click(mouse, R.id.control_mouse_ll_more_tz);
        click(mouse, R.id.control_mouse_ll_more_gdt);
        received(cmda("06", "01"), "{\"click\":0,\"x\":30,\"y\":50}", "{\"click\":0,\"x\":-20,\"y\":0}",
                cmdb(0xc1), cmdb(0xc0), "{\"click\":1,\"x\":0,\"y\":0}", "{\"click\":2,\"x\":0,\"y\":0}",
                cmdb(0xc2), cmdb(0xc3), cmdb(0xc4));
    }
}
