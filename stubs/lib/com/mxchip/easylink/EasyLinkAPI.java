// Stand-in for MXChip's EasyLink SDK (com.mxchip.easylink.EasyLinkAPI), which hands Wi-Fi credentials
// to a device being set up. Here the device listens on loopback: until stopEasyLink, a background
// thread sends the UTF-8 JSON {"ssid":..,"password":..} as one UDP datagram to 127.0.0.1:30000 every
// 500 ms.
package com.mxchip.easylink;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class EasyLinkAPI {

    private static final int PORT = 30000;
    private static final long INTERVAL_MS = 500;

    private final Context context;
    private volatile DatagramSocket socket;

    public EasyLinkAPI(Context context) {
        this.context = context;
    }

    public void startEasyLink(Context context, String ssid, String password) {
        stopEasyLink();
        Map<String, String> credentials = new LinkedHashMap<>();
        credentials.put("ssid", ssid);
        credentials.put("password", password);
        final byte[] data = new JSONObject(credentials).toString().getBytes(StandardCharsets.UTF_8);
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        this.socket = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), PORT);
                try {
                    while (!socket.isClosed()) {
                        socket.send(packet);
                        Thread.sleep(INTERVAL_MS);
                    }
                } catch (IOException | InterruptedException e) {
                    // stopped: the socket was closed
                }
            }
        }, "EasyLink").start();
    }

    public void stopEasyLink() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * The name of the Wi-Fi the phone is on, without the quotes WifiInfo puts around it.
     */
    public String getSSID() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
