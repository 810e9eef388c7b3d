// Stand-in for MXChip's com.mxchip.jmdns.JmdnsAPI, which finds set-up devices by mDNS. Real multicast
// would leave the loopback interface, so here: until stopMdnsService, a background thread sends the
// UTF-8 JSON {"type":<type>,"ssid":<the Wi-Fi the phone is on>} as one UDP datagram to 127.0.0.1:30001
// every 1000 ms (the ssid stands for the network the multicast reaches: only devices on it answer),
// collects the answers that come back to its socket (one JSON object {"deviceName","deviceMac","deviceIP"} per
// datagram) and after each round calls the listener, on that thread, with every device found so far.
package com.mxchip.jmdns;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class JmdnsAPI {

    private static final int PORT = 30001;
    private static final long ROUND_MS = 1000;

    private final Context context;
    private volatile DatagramSocket socket;

    public JmdnsAPI(Context context) {
        this.context = context;
    }

    public void startMdnsService(String type, final JmdnsListener listener) {
        stopMdnsService();
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("type", type);
        fields.put("ssid", ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().replaceAll("^\"(.*)\"$", "$1"));
        final byte[] query = new JSONObject(fields).toString().getBytes(StandardCharsets.UTF_8);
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
                // Keyed by MAC, so a device that answers every round is listed once.
                Map<String, JSONObject> devices = new LinkedHashMap<>();
                byte[] buffer = new byte[2048];
                try {
                    while (!socket.isClosed()) {
                        socket.send(new DatagramPacket(query, query.length, InetAddress.getLoopbackAddress(), PORT));
                        long end = System.currentTimeMillis() + ROUND_MS;
                        for (long left = ROUND_MS; left > 0; left = end - System.currentTimeMillis()) {
                            socket.setSoTimeout((int) left);
                            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                            try {
                                socket.receive(answer);
                            } catch (SocketTimeoutException e) {
                                break;
                            }
                            try {
                                JSONObject device = new JSONObject(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
                                devices.put(device.optString("deviceMac"), device);
                            } catch (JSONException e) {
                                // not an answer
                            }
                        }
                        if (!socket.isClosed()) {
                            listener.onJmdnsFind(new JSONArray(devices.values()));
                        }
                    }
                } catch (IOException e) {
                    // stopped: the socket was closed
                }
            }
        }, "JmdnsAPI").start();
    }

    public void stopMdnsService() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
