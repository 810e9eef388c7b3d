package com.brilarix.mjedu.classroom;

import static com.brilarix.mjedu.classroom.Classroom.MAC;
import static com.brilarix.mjedu.classroom.Classroom.cmda;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ClassroomController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlTest {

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
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Power on, then every control of the panel: the controller receives each command's JSON; its status updates set the panel. */
    @Test
    public void everyControlSendsItsCommand() throws Exception {
        MainActivity main = Classroom.connect();
        page = Classroom.page(main);
        SeekBar volume = page.findViewById(R.id.control_ylkz_seekbar);
        // the status from device/cache: computer source, volume 30, no mute, power off
        Host.until(() -> volume.getProgress() == 30);
        assertEquals(shadowOf(page.findViewById(R.id.control_spyqh_tsj).getBackground()).getCreatedFromResId(), R.drawable.bg_control_spyqh_bg_select);
        assertFalse(checked(R.id.control_ylkz_switch));
        assertFalse(checked(R.id.control_sbkz_qbsb_switch));

        List<String> sent = new ArrayList<>();
        page.findViewById(R.id.control_sbkz_qbsb_switch).performClick();
        sent.add(cmda("06", "01"));
        assertEquals("正在开机", text(R.id.control_sbkz_qbsb_tv));
        Host.until(() -> checked(R.id.control_sbkz_qbsb_switch));
        assertEquals("", text(R.id.control_sbkz_qbsb_tv));

        // the device switches: each shows its pending state until the controller's status sets it
        page.findViewById(R.id.control_sbkz_dn_switch).performClick();
        assertEquals("正在开机", text(R.id.control_sbkz_dn_tv));
        int[] devices = {R.id.control_sbkz_ht_switch, R.id.control_sbkz_tyy_switch,
                R.id.control_sbkz_cl_switch, R.id.control_sbkz_dg_switch, R.id.control_sbkz_gf_switch};
        for (int id : devices) click(id);
        sent.addAll(Arrays.asList(cmda("04", "01"), cmda("01", "01"), cmda("05", "01"), cmda("74", "01"),
                cmda("70", "01"), cmda("02", "01")));
        Host.until(() -> checked(R.id.control_sbkz_dn_switch) && checked(R.id.control_sbkz_tyy_switch)
                && checked(R.id.control_sbkz_cl_switch) && checked(R.id.control_sbkz_dg_switch)
                && checked(R.id.control_sbkz_gf_switch) && checked(R.id.control_sbkz_ht_switch));
        assertEquals("", text(R.id.control_sbkz_dn_tv));

        int[] sources = {R.id.control_spyqh_tsj, R.id.control_spyqh_spzt, R.id.control_spyqh_ds, R.id.control_spyqh_bjb,
                R.id.control_spyqh_hdmi, R.id.control_spyqh_wxcp};
        for (int id : sources) click(id);
        sent.addAll(Arrays.asList(cmda("20", "01"), cmda("19", "01"), cmda("17", "01"), cmda("18", "01"),
                cmda("15", "01"), cmda("16", "01")));
        click(R.id.control_spyqh_zp);
        sent.add(cmda("21", "01"));
        click(R.id.ctrl_ylkz_high);
        click(R.id.ctrl_ylkz_low);
        click(R.id.control_ylkz_switch);
        sent.addAll(Arrays.asList(cmda("25", "01"), cmda("24", "01"), cmda("22", "01")));
        click(R.id.control_cjkz_sk);
        click(R.id.control_cjkz_xk);
        sent.addAll(Arrays.asList(cmda("21", "01"), cmda("01", "01"), cmda("02", "01"),
                cmda("21", "00"), cmda("01", "00"), cmda("02", "00")));
        int[] tv = {R.id.ctrl_dskz_cd, R.id.ctrl_dskz_yl_a, R.id.ctrl_dskz_yl_m, R.id.ctrl_dskz_pd_a, R.id.ctrl_dskz_pd_m, R.id.ctrl_dskz_ok};
        for (int id : tv) click(id);
        sent.addAll(Arrays.asList(cmda("31", "01"), cmda("34", "01"), cmda("35", "01"), cmda("36", "01"),
                cmda("37", "01"), cmda("33", "01")));
        int[] visualiser = {R.id.ctrl_ztkz_dj, R.id.ctrl_ztkz_xz, R.id.ctrl_ztkz_fp, R.id.ctrl_ztkz_zddj,
                R.id.ctrl_ztkz_hmsf_1, R.id.ctrl_ztkz_hmsf_2, R.id.ctrl_ztkz_hmld_1, R.id.ctrl_ztkz_hmld_2};
        for (int id : visualiser) click(id);
        sent.addAll(Arrays.asList(cmda("54", "01"), cmda("56", "01"), cmda("52", "01"), cmda("57", "01"),
                cmda("63", "01"), cmda("62", "01"), cmda("59", "01"), cmda("58", "01")));
        Host.until(() -> ClassroomController.received(MAC).size() == sent.size());
        assertEquals(sent, ClassroomController.received(MAC));
        // the status after them: muted, the closing scene turned the hall sound and amplifier off
        Host.until(() -> checked(R.id.control_ylkz_switch) && !checked(R.id.control_sbkz_ht_switch)
                && !checked(R.id.control_sbkz_gf_switch));

        // the volume bar, dragged in its opened panel; a long press on the visualiser's zoom repeats
        page.findViewById(R.id.control_ylkz_cev).findViewWithTag("ctrl_tag_ex_pan").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(volume, MotionEvent.ACTION_DOWN, volume.getWidth() / 2f, volume.getHeight() / 2f);
        touch(volume, MotionEvent.ACTION_MOVE, volume.getWidth() * 0.6f, volume.getHeight() / 2f);
        touch(volume, MotionEvent.ACTION_UP, volume.getWidth() * 0.6f, volume.getHeight() / 2f);
        int level = volume.getProgress();
        sent.add(cmda("23", String.format("%02d", level)));
        View zoom = page.findViewById(R.id.ctrl_ztkz_hmsf_1);
        zoom.performLongClick();
        Host.until(() -> ClassroomController.received(MAC).size() >= sent.size() + 2);
        touch(zoom, MotionEvent.ACTION_UP, 1, 1);
        Host.settle();
        List<String> received = ClassroomController.received(MAC);
        assertEquals(sent, received.subList(0, sent.size()));
        for (String repeat : received.subList(sent.size(), received.size())) assertEquals(cmda("63", "01"), repeat);
        Host.settle();
        assertEquals(received, ClassroomController.received(MAC));
        Host.until(() -> volume.getProgress() == level);

        // power off: all devices off with it
        page.findViewById(R.id.control_sbkz_qbsb_switch).performClick();
        assertEquals("正在关机", text(R.id.control_sbkz_qbsb_tv));
        Host.until(() -> !checked(R.id.control_sbkz_dn_switch) && !checked(R.id.control_sbkz_cl_switch));
        assertEquals(cmda("06", "00"), ClassroomController.received(MAC).get(received.size()));
        Host.screenshot(main, "classroom-controls");
    }
}
