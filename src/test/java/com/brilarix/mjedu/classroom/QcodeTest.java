package com.brilarix.mjedu.classroom;

import static org.junit.Assert.assertEquals;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.application.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
        assertEquals(Classroom.MAC, MainApplication.instance().getUser_2().getCurrent_device());
        System.out.println("TEXTS " + Host.texts(Classroom.page(main)));
        Host.screenshot(main, "classroom-control");
    }
}
