package com.brilarix.mjedu.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.application.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QcodeTest {

    @Before
    public void setUp() {
        Host.servers();
    }

    /** Scan the controller's QR code: beginuse stores it on the user, MQTT links, the control page shows it online. */
    @Test
    public void connectByQrCode() throws Exception {
        MainActivity main = Classroom.connect();
        assertEquals(Classroom.MAC, MainApplication.instance().getCurrentUser().getCurrent_device());
        // Prints the page's texts to the test output; it asserts nothing.
        System.out.println("TEXTS " + Host.texts(Classroom.page(main)));
        Host.screenshot(main, "classroom-control");
    }

    /** The tips with this content that are showing. */
    private static List<MaterialDialog> shown(String content) {
        List<MaterialDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Some dialogs have no content view, so it is checked before its text is read.
            if (dialog instanceof MaterialDialog && dialog.isShowing() && ((MaterialDialog) dialog).getContentView() != null
                    && content.equals(((MaterialDialog) dialog).getContentView().getText().toString())) shown.add((MaterialDialog) dialog);
        }
        return shown;
    }

    /** A code of a MAC the school does not have: the server's message, once; the scan page stays and scans on after it. */
    @Test
    public void unknownMac() throws Exception {
        MainActivity main = Classroom.login();
        // Differs from Classroom.MAC in the last byte; the server has no such device.
        Host.scan(main, "c89346a1b2ff");
        Host.until(() -> shown("设备不存在").size() == 1);
        // Settling after the first tip shows, so a second tip from the same scan would be caught.
        Host.settle();
        assertEquals(1, shown("设备不存在").size());
        assertTrue(Classroom.page(main).findViewById(R.id.qcode_surfaceview) != null);
        assertEquals(null, MainApplication.instance().getCurrentUser().getCurrent_device());
        MaterialDialog tip = shown("设备不存在").get(0);
        // Dismissing resumes scanning. The same code then gives a new tip, a different instance
        // from the dismissed one.
        tip.getActionButton(DialogAction.POSITIVE).performClick();
        Host.until(() -> shown("设备不存在").size() == 1 && shown("设备不存在").get(0) != tip);
    }

    /** With a device connected the drawer's QR icon asks first, then ends the use and shows the scan page. */
    @Test
    public void scanAgainEndsUse() throws Exception {
        MainActivity main = Classroom.connect();
        main.findViewById(R.id.main_menu_qcode_iv).performClick();
        // The latest dialog is the confirmation the QR icon raised.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您已经有一个设备在连接中，是否断开当前设备?", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Host.until(() -> "断开设备成功！".equals(ShadowToast.getTextOfLatestToast()));
        Host.settle();
        assertTrue(Classroom.page(main).findViewById(R.id.qcode_surfaceview) != null);
        assertEquals(null, MainApplication.instance().getCurrentUser().getCurrent_device());
    }
}
