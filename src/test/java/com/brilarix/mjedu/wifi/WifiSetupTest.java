/*
 * Robolectric tests that walk the app's controller Wi-Fi setup from the start. Each test shapes
 * the phone's Wi-Fi through the shadow of the application's WifiManager: the connected SSID,
 * whether Wi-Fi is on, and the scan results. Most tests log in and scan a controller's MAC as a QR
 * code, open the Wi-Fi page from the drawer, then follow its next button to the tips screen and
 * the setup steps screen. Network changes arrive as CONNECTIVITY_ACTION broadcasts sent by
 * netChange, and tests read labels to check each state. The default EventBus and MainApplication's
 * current user are process-wide, so each test builds its own activities and checks that the
 * screens it destroys unregister from the bus.
 */
package com.brilarix.mjedu.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilarix.mjedu.Host;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.NetworkConnectActivity;
import com.brilarix.mjedu.activity.NetworkDevicesActivity;
import com.brilarix.mjedu.activity.NetworkTipsActivity;
import com.brilarix.mjedu.activity.NetworkWifiActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MqttEventBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Putting a classroom controller onto Wi-Fi, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiSetupTest {

    /**
     * Set again in setUp before each test; onWifi and the tests change its shadow's connection,
     * enabled state and scan results, which the app's pages then read.
     */
    WifiManager wifi;

    @Before
    public void setUp() {
        Host.servers();
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Granted before any screen starts, so the app's permission checks pass without a prompt;
        // CAMERA is for the QR scan in loginWithDevice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CHANGE_NETWORK_STATE);
    }

    /** The phone is on this Wi-Fi. */
    void onWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID goes in bare, as in "MJEDU-302"; the Wi-Fi page then shows it with its
        // password, as setupPutsControllerOnWifi checks.
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Scans the controller's QR code on the scan page (the system creates the preview surface). */
    MainActivity loginWithDevice(String mac) throws Exception {
        MainActivity main = Host.login();
        Host.settle();
        Host.scan(main, mac);
        // Waits until the scan has made the scanned MAC the user's current device, so the drawer
        // is only used once the device is known.
        Host.until(() -> mac.equals(MainApplication.instance().getCurrentUser().getCurrent_device()));
        Host.settle();
        return main;
    }

    /** Opens the Wi-Fi page from the drawer. */
    View wifiPage(MainActivity main) {
        main.openDrawerLayout();
        main.findViewById(R.id.main_menu_WiFi_rl).performClick();
        Host.settle();
        // Settling first lets the fragment chosen by the drawer click take its place in
        // main_fragment_content before it is looked up.
        return main.getFragmentManager().findFragmentById(R.id.main_fragment_content).getView();
    }

    /** The two setup screens after the Wi-Fi page's next button. */
    ActivityController<NetworkWifiActivity> setupSteps(MainActivity main, View page) {
        page.findViewById(R.id.network_wifi_next).performClick();
        // The next button's intent, taken from the main activity, is built into the tips screen
        // and taken through its whole setup.
        NetworkTipsActivity tips = Robolectric.buildActivity(NetworkTipsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Host.texts(tips.getWindow().getDecorView()).toString().contains("长按设备的配对按钮"));
        tips.findViewById(R.id.wifi_tips_next).performClick();
        // visible() attaches the window so that the steps screen's views lay out. The controller
        // is returned rather than the activity so a test can destroy the screen later.
        return Robolectric.buildActivity(NetworkWifiActivity.class, shadowOf(tips).getNextStartedActivity()).setup().visible();
    }

    @Test
    public void setupPutsControllerOnWifi() throws Exception {
        onWifi("MJEDU-302");
        MainActivity main = loginWithDevice("c89346a1b202");
        View page = wifiPage(main);
        // The SSID comes from the phone's connection set by onWifi, followed by two spaces and the
        // password.
        assertEquals("MJEDU-302  密码:mj302wifi", ((TextView) page.findViewById(R.id.network_wifi_ssid)).getText().toString());
        Button next = page.findViewById(R.id.network_wifi_next);
        assertEquals("已连接 Wi-Fi", next.getText().toString());
        assertTrue(next.isEnabled());

        NetworkWifiActivity steps = setupSteps(main, page).get();
        Button done = steps.findViewById(R.id.wifi_tips_next);
        // EasyLink puts the controller on Wi-Fi: discovery finds it and it comes online on MQTT.
        Host.until(() -> "完成".contentEquals(done.getText()));
        // Three more settles after the label changes let the remaining step texts catch up before
        // they are compared.
        for (int i = 0; i < 3; i++) Host.settle();
        assertEquals("[设备配网, 设备已联网！, 已发送Wi-Fi名称和密码, 已搜索到设备, 设备已联网, 配网完成, 完成]",
                Host.texts(steps.getWindow().getDecorView()).toString());
        Host.screenshot(steps, "wifi-setup-done");
        done.performClick();
        // The done button goes back to MainActivity and finishes the steps screen.
        assertEquals(MainActivity.class.getName(), shadowOf(steps).getNextStartedActivity().getComponent().getClassName());
        assertTrue(steps.isFinishing());

        // The phone's network changes after the page was left for the control centre.
        main.openDrawerLayout();
        main.findViewById(R.id.main_menu_kzzx_rl).performClick();
        Host.settle();
        // No assertion follows: the broadcast must be handled without failing while a different
        // page is showing.
        netChange(main);
    }

    /**
     * The app's MQTT client connects (again) before discovery found the controller: the setup is
     * done, and its search timeout, two minutes on, reports no failure. Destroyed, the screen hears
     * no more events.
     */
    @Test
    public void onlineBeforeFoundStaysDone() throws Exception {
        onWifi("MJEDU-302");
        MainActivity main = loginWithDevice("c89346a1b202");
        ActivityController<NetworkWifiActivity> controller = setupSteps(main, wifiPage(main));
        NetworkWifiActivity steps = controller.get();
        // The screen is registered on the default bus, so this post reaches it at once. The done
        // label is already set before discovery has found anything.
        EventBus.getDefault().post(new MqttEventBus(EventBusConstants.CONNECT_SUCCESS));
        Button done = steps.findViewById(R.id.wifi_tips_next);
        assertEquals("完成", done.getText().toString());
        // 122000 ms of real time runs past the search's two-minute Timer (120000 ms) by 2 s. The
        // settle then runs whatever the timer posted.
        Thread.sleep(122000);
        Host.settle();
        assertEquals("完成", done.getText().toString());
        controller.pause().stop().destroy();
        // The bus is process-wide, so a destroyed screen that stayed registered would still
        // receive events posted in later tests.
        assertFalse(EventBus.getDefault().isRegistered(steps));
    }

    /** The system tells the app that the phone's network changed. */
    static void netChange(Activity screen) {
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle();
    }

    @Test
    public void wifiPageWithoutDeviceOrLogin() {
        // The user is logged in but no device has been scanned, so there is no current device to
        // set up.
        ActivityController<MainActivity> controller = Host.loginController();
        Host.settle();
        MainActivity main = controller.get();
        View page = wifiPage(main);
        for (int id : new int[]{R.id.network_wifi_next, R.id.network_wifi_setting}) {
            assertFalse(page.findViewById(id).isEnabled());
        }
        netChange(main);
        assertEquals("未连接设备", ((TextView) page.findViewById(R.id.network_wifi_ssid)).getText().toString());

        // Log out from the drawer, leave the app and come back to the page.
        Host.logout(main);
        // Stopping and restarting the activity stands for leaving the app and coming back. The
        // page then offers need_login, which opens LoginActivity.
        controller.pause().stop().restart().start().resume();
        netChange(main);
        page.findViewById(R.id.need_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneNotOnDeviceWifi() throws Exception {
        // Wi-Fi is turned off before login, so the page opens in its state that asks for Wi-Fi,
        // with next disabled.
        wifi.setWifiEnabled(false);
        MainActivity main = loginWithDevice("c89346a1b201");
        View page = wifiPage(main);
        Button next = page.findViewById(R.id.network_wifi_next);
        Button setting = page.findViewById(R.id.network_wifi_setting);
        assertEquals("请打开 Wi-Fi", next.getText().toString());
        assertFalse(next.isEnabled());
        setting.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Wi-Fi on, at classroom 302: the device's Wi-Fi is not in range.
        wifi.setWifiEnabled(true);
        onWifi("MJEDU-302");
        // One result at -50 dBm on 2412 MHz, carrying the phone's own network only. As the later
        // join to "MJEDU-301" shows, the network the page wants is not among them.
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("MJEDU-302", "02:00:00:00:03:02", "[WPA2-PSK]", -50, 2412)));
        netChange(main);
        Host.until(() -> "未能连接指定Wi-Fi".contentEquals(next.getText()));
        assertFalse(next.isEnabled());

        // In range: the page joins it.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("MJEDU-302", "02:00:00:00:03:02", "[WPA2-PSK]", -50, 2412),
                ShadowScanResult.newInstance("MJEDU-301", "02:00:00:00:03:01", "[WPA2-PSK]", -80, 2437)));
        netChange(main);
        Host.until(() -> "已连接 Wi-Fi".contentEquals(next.getText()));
        // The joined network is stored with its SSID in double quotes, which is how
        // WifiConfiguration writes SSIDs.
        assertEquals("\"MJEDU-301\"", wifi.getConfiguredNetworks().get(0).SSID);

        // The join did not take: on 302's Wi-Fi no controller answers, and the search gives up after
        // its two minutes (a real-time Timer).
        NetworkWifiActivity steps = setupSteps(main, page).get();
        Button retry = steps.findViewById(R.id.wifi_tips_next);
        // 118000 ms is slept outright, and Host.until covers the rest of the two-minute search
        // that began when the steps screen was built.
        Thread.sleep(118000);
        Host.until(() -> "返回并重试".contentEquals(retry.getText()));
        assertEquals("未能搜索到设备", ((TextView) steps.findViewById(R.id.wifi_step2_tv)).getText().toString());
        retry.performClick();
        assertTrue(steps.isFinishing());
        // The retry button only finishes the screen and starts nothing else.
        assertNull(shadowOf(steps).getNextStartedActivity());
    }

    @Test
    public void connectScreenFindsUsersController() throws Exception {
        onWifi("MJEDU-302");
        MainActivity main = loginWithDevice("c89346a1b202");
        // The "wifi-ssid" and "wifi-password" extras name the network that the connect screen
        // sends to the controller.
        Intent intent = new Intent(main, NetworkConnectActivity.class).putExtra("wifi-ssid", "MJEDU-302").putExtra("wifi-password", "mj302wifi");
        NetworkConnectActivity connect = Robolectric.buildActivity(NetworkConnectActivity.class, intent).setup().get();
        View success = connect.findViewById(R.id.network_connect_success);
        Host.until(() -> {
            // Each check idles the main looper for 100 ms first, so that the connect screen's
            // delayed posts get a chance to run between checks.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return success.getVisibility() == View.VISIBLE;
        });
        assertEquals(View.VISIBLE, connect.findViewById(R.id.network_connect_step_2_tv).getVisibility());
        assertEquals("配网成功", ((TextView) connect.findViewById(R.id.network_connect_state)).getText().toString());
        success.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());

        NetworkConnectActivity again = Robolectric.buildActivity(NetworkConnectActivity.class, intent).setup().get();
        again.findViewById(R.id.network_connect_back).performClick();
        // Back reports RESULT_CANCELED, whereas the success view reported RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void devicesScreenListsControllersFound() {
        onWifi("MJEDU-302");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkDevicesActivity.class)
                .putExtra("wifi-ssid", "MJEDU-302").putExtra("wifi-password", "mj302wifi");
        // visible() is needed because getChildCount counts only rows that are laid out, and the
        // window must be attached for layout.
        NetworkDevicesActivity devices = Robolectric.buildActivity(NetworkDevicesActivity.class, intent).setup().visible().get();
        RecyclerView list = devices.findViewById(R.id.network_devices_rv);
        Host.until(() -> list.getChildCount() > 0);
        // The label reads as the name, then the MAC in brackets: c89346a1b202 becomes
        // C8:93:46:A1:B2:02, and the name ends in its last six digits in upper case.
        assertEquals("[MJEDU-Ctrl#A1B202(C8:93:46:A1:B2:02)]", Host.texts(list).toString());
    }
}
