package com.brilarix.mjedu.classroom;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MqttEventBus;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.nio.charset.StandardCharsets;

/** The classroom tests' way in: scan a controller after logging in; what the controller receives and says. */
final class Classroom {

    /**
     * The controller the tests scan. It is used for the QR code, the MQTT topic and the stub's
     * record of received commands.
     */
    static final String MAC = "c89346a1b201";

    /** The page shown in the main screen. */
    static View page(MainActivity main) {
        // Looked up on every call, so it follows the fragment swaps, for example to the scan page
        // after exit.
        return main.getFragmentManager().findFragmentById(R.id.main_fragment_content).getView();
    }

    /** Hears the app's MQTT client come up (asking the app would start another client while one connects). */
    public static final class Broker {
        /**
         * Volatile because the event may be posted on the MQTT thread while Host.until reads the
         * flag.
         */
        volatile boolean connected;

        @Subscribe
        public void on(MqttEventBus event) {
            if (event.getType() == EventBusConstants.CONNECT_SUCCESS) connected = true;
        }
    }

    /** Logs in, waiting for the app's MQTT connection as a person reads the screen meanwhile. */
    static MainActivity login() {
        Broker broker = new Broker();
        // Registered before the login starts, so a CONNECT_SUCCESS posted during the login is not
        // missed.
        EventBus.getDefault().register(broker);
        MainActivity main = Host.login();
        Host.until(() -> broker.connected);
        EventBus.getDefault().unregister(broker);
        return main;
    }

    /** Logs in and connects the online controller by its QR code; returns on its control page. */
    static MainActivity connect() throws Exception {
        MainActivity main = login();
        Host.scan(main, MAC);
        // Until the control page replaces the scan page, the link status view is absent, so it is
        // checked before the texts.
        Host.until(() -> page(main).findViewById(R.id.control_link_status) != null
                && Host.texts(page(main)).contains("设备已联网"));
        return main;
    }

    /** A CMDA command as the controller receives it: ctrl "06" is 总电源, cmd "01" on. */
    static String cmda(String ctrl, String cmd) {
        // Each character goes as its char code. For example, "06" gives ctrl0 48 and ctrl1 54.
        return "{\"ctrl0\":" + (int) ctrl.charAt(0) + ",\"ctrl1\":" + (int) ctrl.charAt(1)
                + ",\"cmd0\":" + (int) cmd.charAt(0) + ",\"cmd1\":" + (int) cmd.charAt(1) + "}";
    }

    /** A CMDB command (PPT and screen keys) as the controller receives it. */
    static String cmdb(int cmd) {
        return "{\"cmd\":" + cmd + "}";
    }

    /** Publishes a status on the controller's topic, as the controller does when its state changes on the spot. */
    static void publish(String status) throws Exception {
        // A client id of its own, so the app's connection stays up. QoS 0, not retained.
        MqttClient device = new MqttClient("tcp://127.0.0.1:1883", "wall-panel", new MemoryPersistence());
        device.connect();
        device.publish("out/APP_ID_PLACEHOLDER/" + MAC, status.getBytes(StandardCharsets.UTF_8), 0, false);
        device.disconnect();
        device.close();
    }

    /** A finger on the view: down, move or up at x, y. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
