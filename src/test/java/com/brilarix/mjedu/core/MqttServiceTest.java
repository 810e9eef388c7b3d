/*
 * Runs the MQTT path end to end: the test logs in over HTTP, hands the user to MainApplication,
 * and collects every MqttEventBus event from the default EventBus. Once CONNECT_SUCCESS has been
 * heard, a command sent before any device is linked only shows a toast. After a LINK event names a
 * device, the same command reaches the stub ClassroomController, and an arrived message reporting
 * the camera on comes back.
 */
package com.brilarix.mjedu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.brilarix.mjedu.model.RecievedMessage;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.model.send.CMDA;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.retrofit.HttpProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ClassroomController;

/** MqttService, bound by MainApplication: connect for a logged-in user, link, command, status. */
@RunWith(RobolectricTestRunner.class)
public class MqttServiceTest {
    /**
     * Copy-on-write, so events that may be delivered from another thread can be added while the
     * test thread streams the list in heard and cameraOn.
     */
    private final List<MqttEventBus> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(MqttEventBus event) {
        events.add(event);
    }

    private boolean heard(int type) {
        return events.stream().anyMatch(e -> e.getType() == type);
    }

    private boolean cameraOn() {
        // Parses each arrived message's payload with RecievedMessage.getRecieve and looks for one
        // whose camera field is 1.
        return events.stream().anyMatch(e -> e.getType() == EventBusConstants.CONNECT_ARRIVE_MESSAGE
                && RecievedMessage.getRecieve(e.getRecieveStr()).camera == 1);
    }

    @Test
    public void connectLinkCommandAndStatus() throws Exception {
        Host.servers();
        // Registered before login, so the CONNECT_SUCCESS that follows setUser is caught.
        EventBus.getDefault().register(this);
        User user = HttpProvider.getProvider(UserProvider.class).login("13800138000", "123456").execute().body().data;
        MainApplication.instance().setUser(user);
        Host.until(() -> heard(EventBusConstants.CONNECT_SUCCESS));
        // connected, but no device linked yet: nowhere to send to
        CMDA._30_ZT_K.send();
        assertEquals("MQTT未连接，请稍后再试...", ShadowToast.getTextOfLatestToast());

        String mac = "c89346a1b201";
        // Posting LINK with the device's mac gives the following send a target.
        EventBus.getDefault().post(new MqttEventBus(EventBusConstants.LINK, mac));
        CMDA._30_ZT_K.send();
        Host.until(this::cameraOn);

        // The stub records commands per device, and this list holds exactly one entry with these
        // four fields. So the send made before the link never reached this device.
        assertEquals("[{\"ctrl0\":48,\"ctrl1\":51,\"cmd0\":48,\"cmd1\":49}]", ClassroomController.received(mac).toString());
        assertTrue(MainApplication.instance().isMqttConnected());
    }
}
