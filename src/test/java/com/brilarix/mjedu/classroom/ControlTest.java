/*
 * Drives the classroom control page against the stub servers and the stub controller, which
 * records every command JSON it receives for MAC. Each test connects through Classroom.connect,
 * stores the control page in page and then works it through the click, checked and text helpers,
 * so page must be set before any of them is used. Expected commands are built with cmda in the
 * order the taps are made and compared as a whole list with what the controller recorded.
 * Controller states are produced by publishing status JSON as the device would, and the tests
 * check the toasts, tip dialogs, timer, exit, logged-out layout and the dark layer shown while
 * MQTT is down.
 */
package com.brilarix.mjedu.classroom;

import static com.brilarix.mjedu.classroom.Classroom.MAC;
import static com.brilarix.mjedu.classroom.Classroom.cmda;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.ShellActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.view.CannotExpandTip;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ClassroomController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlTest {

    /**
     * Set at the start of each test from Classroom.page; the helpers below dereference it without
     * checks.
     */
    private View page;

    @Before
    public void setUp() {
        Host.servers();
    }

    /** A tap; ButterKnife takes the next only after the main looper ran. */
    private void click(int id) {
        page.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private boolean checked(int id) {
        return ((CompoundButton) page.findViewById(id)).isChecked();
    }

    private String text(int id) {
        TextView view = page.findViewById(id);
        // A hidden label reads as "", so asserting "" covers both a hidden and an empty label, as
        // after a pending state is cleared.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The controls' "on" commands. */
    private static List<String> on(String... ctrls) {
        List<String> commands = new ArrayList<>();
        // on("06", "04") gives [cmda("06","01"), cmda("04","01")]; the list is mutable so the test
        // keeps appending to it.
        for (String ctrl : ctrls) commands.add(cmda(ctrl, "01"));
        return commands;
    }

    /** Power on, then every control of the panel: the controller receives each command's JSON; its status updates set the panel. */
    @Test
    public void everyControlSendsItsCommand() throws Exception {
        MainActivity main = Classroom.connect();
        page = Classroom.page(main);
        SeekBar volume = page.findViewById(R.id.control_ylkz_seekbar);
        // the status from device/cache: computer source, volume 30, no mute, power off
        Host.until(() -> volume.getProgress() == 30);
        // The selected source is judged by the drawable resource its background was created from;
        // the computer source must show the selected background.
        assertEquals(shadowOf(page.findViewById(R.id.control_spyqh_tsj).getBackground()).getCreatedFromResId(), R.drawable.bg_control_spyqh_bg_select);
        assertFalse(checked(R.id.control_ylkz_switch));
        assertFalse(checked(R.id.control_sbkz_qbsb_switch));

        // performClick without the helper's looper idle, so the pending label can be read before
        // the power-on status arrives.
        page.findViewById(R.id.control_sbkz_qbsb_switch).performClick();
        List<String> sent = on("06");
        assertEquals("正在开机", text(R.id.control_sbkz_qbsb_tv));
        Host.until(() -> checked(R.id.control_sbkz_qbsb_switch));
        assertEquals("", text(R.id.control_sbkz_qbsb_tv));

        // the device switches: each shows its pending state until the controller's status sets it
        int[] devices = {R.id.control_sbkz_dn_switch, R.id.control_sbkz_ht_switch, R.id.control_sbkz_tyy_switch,
                R.id.control_sbkz_cl_switch, R.id.control_sbkz_dg_switch, R.id.control_sbkz_gf_switch};
        // The first device is tapped the same way to read its pending label; the other five go
        // through click, which idles the looper between taps.
        page.findViewById(devices[0]).performClick();
        assertEquals("正在开机", text(R.id.control_sbkz_dn_tv));
        for (int i = 1; i < devices.length; i++) click(devices[i]);
        // The ctrl codes follow the order of devices, so the expected list matches the tap order:
        // dn 04, ht 01, tyy 05, cl 74, dg 70, gf 02.
        sent.addAll(on("04", "01", "05", "74", "70", "02"));
        Host.until(() -> Arrays.stream(devices).allMatch(this::checked));
        assertEquals("", text(R.id.control_sbkz_dn_tv));

        // sources, sub-channel, volume +/-, mute, the two scenes, the TV keys, the visualiser keys
        for (int id : new int[]{R.id.control_spyqh_tsj, R.id.control_spyqh_spzt, R.id.control_spyqh_ds, R.id.control_spyqh_bjb,
                R.id.control_spyqh_hdmi, R.id.control_spyqh_wxcp, R.id.control_spyqh_zp, R.id.ctrl_ylkz_high, R.id.ctrl_ylkz_low,
                R.id.control_ylkz_switch, R.id.control_cjkz_sk, R.id.control_cjkz_xk, R.id.ctrl_dskz_cd, R.id.ctrl_dskz_yl_a,
                R.id.ctrl_dskz_yl_m, R.id.ctrl_dskz_pd_a, R.id.ctrl_dskz_pd_m, R.id.ctrl_dskz_ok, R.id.ctrl_ztkz_dj,
                R.id.ctrl_ztkz_xz, R.id.ctrl_ztkz_fp, R.id.ctrl_ztkz_zddj, R.id.ctrl_ztkz_hmsf_1, R.id.ctrl_ztkz_hmsf_2,
                R.id.ctrl_ztkz_hmld_1, R.id.ctrl_ztkz_hmld_2}) {
            click(id);
        }
        // Each scene key sends three commands, ctrl 21, 01 and 02, on for the first scene and off
        // for the second, so the 26 taps give 13 + 3 + 14 = 30 expected strings.
        sent.addAll(on("20", "19", "17", "18", "15", "16", "21", "25", "24", "22", "21", "01", "02"));
        sent.addAll(Arrays.asList(cmda("21", "00"), cmda("01", "00"), cmda("02", "00")));
        sent.addAll(on("31", "34", "35", "36", "37", "33", "54", "56", "52", "57", "63", "62", "59", "58"));
        // Waiting on the count first and then comparing the lists checks order as well as content;
        // at this point 1 + 6 + 30 = 37 commands are expected.
        Host.until(() -> ClassroomController.received(MAC).size() == sent.size());
        assertEquals(sent, ClassroomController.received(MAC));
        // the status after them: muted, the closing scene turned the hall sound and amplifier off
        Host.until(() -> checked(R.id.control_ylkz_switch) && !checked(R.id.control_sbkz_ht_switch)
                && !checked(R.id.control_sbkz_gf_switch));

        // the volume bar, dragged in its opened panel; a long press on the visualiser's zoom repeats
        page.findViewById(R.id.control_ylkz_cev).findViewWithTag("ctrl_tag_ex_pan").performClick();
        // Advances the main looper's clock by a second so timed work started by opening the volume
        // panel has run before the bar is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Classroom.touch(volume, MotionEvent.ACTION_DOWN, volume.getWidth() / 2f, volume.getHeight() / 2f);
        Classroom.touch(volume, MotionEvent.ACTION_MOVE, volume.getWidth() * 0.6f, volume.getHeight() / 2f);
        Classroom.touch(volume, MotionEvent.ACTION_UP, volume.getWidth() * 0.6f, volume.getHeight() / 2f);
        // The level is read back from the bar rather than computed from the drag, and formatted to
        // two digits: level 7 gives cmda("23", "07").
        int level = volume.getProgress();
        sent.add(cmda("23", String.format("%02d", level)));
        View zoom = page.findViewById(R.id.ctrl_ztkz_hmsf_1);
        zoom.performLongClick();
        // Waits for at least the volume command plus two repeats of the zoom key before the finger
        // is lifted at 1, 1.
        Host.until(() -> ClassroomController.received(MAC).size() >= sent.size() + 2);
        Classroom.touch(zoom, MotionEvent.ACTION_UP, 1, 1);
        Host.settle();
        List<String> received = ClassroomController.received(MAC);
        assertEquals(sent, received.subList(0, sent.size()));
        // Everything past the expected prefix must be the zoom key's command, ctrl 63 on, the same
        // one its single tap sent earlier.
        for (String repeat : received.subList(sent.size(), received.size())) assertEquals(cmda("63", "01"), repeat);
        Host.settle();
        // After settling again nothing more has arrived, so the lift stopped the repeating.
        assertEquals(received, ClassroomController.received(MAC));
        Host.until(() -> volume.getProgress() == level);

        // power off: all devices off with it
        page.findViewById(R.id.control_sbkz_qbsb_switch).performClick();
        assertEquals("正在关机", text(R.id.control_sbkz_qbsb_tv));
        Host.until(() -> !checked(R.id.control_sbkz_dn_switch) && !checked(R.id.control_sbkz_cl_switch));
        // The power-off command must be the first one after everything recorded in the snapshot
        // taken above.
        assertEquals(cmda("06", "00"), ClassroomController.received(MAC).get(received.size()));
        Host.screenshot(main, "classroom-controls");
    }

    /**
     * Uses the TV source key as a probe of the current block and checks the toast it raises.
     */
    private void blocked(String toast) {
        click(R.id.control_spyqh_ds);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Publishes the status as the controller and waits until the power label shows the expected
     * pending text, so the next block check sees the new state.
     */
    private void status(String status, String qbsb) throws Exception {
        Classroom.publish(status);
        Host.until(() -> text(R.id.control_sbkz_qbsb_tv).equals(qbsb));
    }

    /** beforeCheck: power off, shutting down, starting and busy each block with their toast; panels that may not open explain why. */
    @Test
    public void blockedControls() throws Exception {
        MainActivity main = Classroom.connect();
        page = Classroom.page(main);
        Host.until(() -> ((SeekBar) page.findViewById(R.id.control_ylkz_seekbar)).getProgress() == 30);
        blocked("电源没有打开，没法操作");
        click(R.id.control_ppt_action);
        assertEquals("电源没有打开，没法操作", ShadowToast.getTextOfLatestToast());
        // A blocked PPT button must not start the remote activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        click(R.id.control_ylkz_switch);
        assertFalse(checked(R.id.control_ylkz_switch));
        // The tag finds the panel's expand handle; with the power off the source panel must refuse
        // to open and show the CannotExpandTip.
        page.findViewById(R.id.control_spyqh_cev).findViewWithTag("ctrl_tag_ex_pan").performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof CannotExpandTip && tip.isShowing());
        assertEquals("请在设备控制中打开开关机，即可完成操作。", ((TextView) tip.findViewById(R.id.cannot_expand_tv)).getText().toString());
        tip.findViewById(R.id.cannot_expand_btn).performClick();

        // Each status drives the power label in turn: power 2 shows shutting down, power 3
        // starting, and power 1 with busy shows no label, and each state must block with its own
        // toast.
        status("{\"power\":2,\"channel\":2,\"vol\":30}", "正在关机");
        blocked("总电源正在关机中，无法操作");
        status("{\"power\":3,\"channel\":2,\"vol\":30}", "正在开机");
        blocked("请在设备控制开启全部设备，即可完成操作");
        status("{\"power\":1,\"busy\":1,\"channel\":2,\"vol\":30}", "");
        blocked("设备正忙，请稍后操作！");
        // a long press on the visualiser's zoom is blocked the same way
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.ctrl_ztkz_hmsf_1).performLongClick();
        // Waits for exactly one new toast, then settles and checks the count again, so the blocked
        // long press gives a single toast and no repeats.
        Host.until(() -> ShadowToast.shownToastCount() == toasts + 1);
        Host.settle();
        assertEquals("设备正忙，请稍后操作！", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // None of the blocked taps or the long press reached the controller.
        assertEquals(0, ClassroomController.received(MAC).size());

        // on, not busy: a source other than the TV keeps the TV panel shut
        status("{\"power\":1,\"channel\":2,\"vol\":30}", "");
        page.findViewById(R.id.control_dskz_cev).findViewWithTag("ctrl_tag_ex_pan").performClick();
        // The same tip dialog object shows again, so the control page reuses its CannotExpandTip;
        // with channel 2 in the status the TV panel stays shut.
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.cannot_expand_btn).performClick();
        click(R.id.control_spyqh_bjb);
        page.findViewById(R.id.control_dskz_cev).findViewWithTag("ctrl_tag_ex_pan").performClick();
        assertTrue(tip.isShowing());
        assertEquals("请在视频源控制中选择电视，即可完成操作。", ((TextView) tip.findViewById(R.id.cannot_expand_tv)).getText().toString());
    }

    /** The clock counts from the device's starttime; exit ends the use and shows the scan page. */
    @Test
    public void clockAndExit() throws Exception {
        MainActivity main = Classroom.connect();
        page = Classroom.page(main);
        String[] clock = text(R.id.control_time).split(":");
        // The clock reads hours:minutes:seconds and is turned into seconds, for example 01:02:03
        // gives 3723, then compared with the time elapsed since the start time with 30 seconds of
        // slack.
        long shown = Long.parseLong(clock[0]) * 3600 + Long.parseLong(clock[1]) * 60 + Long.parseLong(clock[2]);
        long since = Duration.between(LocalDateTime.parse("2018-09-01T08:00:00"), LocalDateTime.now()).getSeconds();
        assertTrue(shown + " against " + since, Math.abs(since - shown) < 30);

        click(R.id.control_exit);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认退出使用？", confirm.getContentView().getText().toString());
        // Confirming ends the use: the success toast, the scan page's surface view and a cleared
        // current device are all checked after settling.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Host.until(() -> "断开设备成功！".equals(ShadowToast.getTextOfLatestToast()));
        Host.settle();
        assertTrue(Classroom.page(main).findViewById(R.id.qcode_surfaceview) != null);
        assertEquals(null, MainApplication.instance().getCurrentUser().getCurrent_device());
    }

    /** Logged out: the control page shows the login/register bar; the drawer's QR icon asks to log in. */
    @Test
    public void loggedOut() {
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        shell.findViewById(R.id.shell_skip).performClick();
        // The shell's skip only records the MainActivity intent, so the activity is built from it
        // and made visible here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(shell).getNextStartedActivity()).setup().visible().get();
        Host.settle();
        page = Classroom.page(main);
        // Logged out, the exit button and the network status row are gone.
        assertEquals(View.GONE, page.findViewById(R.id.control_exit).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.control_net_ll).getVisibility());
        click(R.id.need_login);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_menu_qcode_iv).performClick();
        assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
        // The QR icon only shows the login toast; the main content stays the control page.
        assertTrue(Classroom.page(main).findViewById(R.id.control_scroll_back) != null);
    }

    /** A lost MQTT connection: the link status turns to "设备未联网" and the dark layer covers the panel until it is back. */
    @Test
    public void lostConnection() throws Exception {
        MainActivity main = Classroom.connect();
        page = Classroom.page(main);
        FrameLayout panel = page.findViewById(R.id.control_scroll_back);
        // One child before the drop; the dark layer is added as a second child.
        assertEquals(1, panel.getChildCount());
        // another client takes over the app's MQTT client id: the broker drops the app's connection
        MqttClient other = new MqttClient("tcp://127.0.0.1:1883", "user/mjedu-u1", new MemoryPersistence());
        other.connect();
        Host.until(() -> text(R.id.control_link_status).equals("设备未联网"));
        assertEquals(2, panel.getChildCount());
        // The covering layer is drawn at alpha 0.3.
        assertEquals(0.3f, panel.getChildAt(1).getAlpha(), 0.001f);
        Host.screenshot(main, "classroom-offline");
        // the app connects again (dropping the other client) and lifts the layer
        Host.until(() -> text(R.id.control_link_status).equals("设备已联网") && panel.getChildCount() == 1);
        other.close();

        // dropped again, then logged out: the logged-out page has no dark layer
        other = new MqttClient("tcp://127.0.0.1:1883", "user/mjedu-u1", new MemoryPersistence());
        other.connect();
        Host.until(() -> panel.getChildCount() == 2);
        // Logging out while still disconnected must remove the layer, leaving one child.
        Host.logout(main);
        assertEquals(1, panel.getChildCount());
        other.close();
    }
}
