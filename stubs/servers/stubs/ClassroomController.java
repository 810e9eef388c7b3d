/*
 * Stands in for the classroom controllers behind the MQTT broker (iot.devicehub.example, here
 * mosquitto on 127.0.0.1:1883) that service/MqttService.java talks to, and for their Wi-Fi
 * provisioning side that the EasyLink / mDNS SDK (com.mxchip.easylink, com.mxchip.jmdns) reaches.
 * One Paho client per controller seeded in /school.json: it takes the CMDA/CMDB/mouse command JSON
 * (model/send) on in/APP_ID_PLACEHOLDER/<mac>, applies it to its status fields
 * (model/RecievedMessage), publishes the status JSON on out/APP_ID_PLACEHOLDER/<mac> and reports it
 * to SchoolApi's device cache; it announces {"online":1} when it joins.
 * Wi-Fi setup over loopback UDP: port 30000 takes {"ssid":..,"password":..} (EasyLink) and a
 * controller not yet on Wi-Fi ("joined": false in the seed) joins when they match its Wi-Fi;
 * port 30001 takes discovery {"type":..,"ssid":..} and every joined controller on that Wi-Fi (mDNS
 * reaches only the phone's own network) answers the sender with
 * {"deviceName":..,"deviceMac":"AA:BB:..","deviceIP":"127.0.0.1"}.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class ClassroomController {

    private static final String BROKER = "tcp://127.0.0.1:1883";
    private static final String IN = "in/APP_ID_PLACEHOLDER/";
    private static final String OUT = "out/APP_ID_PLACEHOLDER/";
    private static final int EASYLINK_PORT = 30000;
    private static final int DISCOVERY_PORT = 30001;
    private static final String[] DEVICES = {"camera", "pc", "projector", "micphone", "amplifier",
            "outk1", "outk2", "outk3", "outk4", "outk5", "outk6", "outk7", "outk8", "outk9"};

    private static final Gson GSON = new Gson();
    private static Map<String, Controller> controllers;

    private static final class Controller {
        JsonObject seed;
        String mac;
        JsonObject status;
        boolean joined;
        MqttAsyncClient client;
        final List<String> received = new ArrayList<>();
    }

    private ClassroomController() {
    }

    public static synchronized void start() {
        if (controllers != null) {
            return;
        }
        JsonObject school;
        try (InputStream in = ClassroomController.class.getResourceAsStream("/school.json")) {
            school = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        controllers = new LinkedHashMap<>();
        for (JsonElement e : school.getAsJsonArray("controllers")) {
            Controller c = new Controller();
            c.seed = e.getAsJsonObject();
            c.mac = c.seed.get("mac").getAsString();
            controllers.put(c.mac, c);
        }
        listen(EASYLINK_PORT, (packet) -> {
            JsonObject m = json(packet);
            for (Controller c : controllers.values()) {
                if (!c.joined && text(c.seed, "wifi_ssid").equals(text(m, "ssid"))
                        && text(c.seed, "wifi_pwd").equals(text(m, "password"))) {
                    join(c);
                }
            }
        });
        listen(DISCOVERY_PORT, (packet) -> {
            JsonObject m = json(packet);
            for (Controller c : controllers.values()) {
                if (c.joined && text(c.seed, "wifi_ssid").equals(text(m, "ssid"))) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("deviceName", text(c.seed, "name"));
                    answer.addProperty("deviceMac", c.mac.toUpperCase().replaceAll("(..)(?!$)", "$1:"));
                    answer.addProperty("deviceIP", "127.0.0.1");
                    byte[] data = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                    try (DatagramSocket out = new DatagramSocket()) {
                        out.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
                    } catch (IOException ignored) {
                        // the asker went away
                    }
                }
            }
        });
        reset();
    }

    /** Back to the seed: status, no commands received, on Wi-Fi (online on MQTT) only if seeded so. */
    public static synchronized void reset() {
        for (Controller c : controllers.values()) {
            MqttAsyncClient leaving = null;
            synchronized (c) {
                c.status = new JsonParser().parse(GSON.toJson(c.seed.get("status"))).getAsJsonObject();
                c.received.clear();
                c.joined = false;
                if (!c.seed.get("joined").getAsBoolean()) {
                    leaving = c.client;
                    c.client = null;
                    SchoolApi.setDeviceCache(c.mac, null);
                }
            }
            if (leaving != null) {
                try {
                    leaving.disconnect().waitForCompletion();
                    leaving.close();
                } catch (MqttException ignored) {
                    // already gone
                }
            }
            if (c.seed.get("joined").getAsBoolean()) {
                join(c);
            }
        }
    }

    /** Every command JSON the controller with this MAC received since the last reset. */
    public static List<String> received(String mac) {
        Controller c = controllers.get(mac.toLowerCase());
        synchronized (c) {
            return new ArrayList<>(c.received);
        }
    }

    private static synchronized void join(Controller c) {
        synchronized (c) {
            try {
                if (c.client == null) {
                    MqttAsyncClient client = new MqttAsyncClient(BROKER, "controller/" + c.mac, new MemoryPersistence());
                    client.setCallback(new MqttCallback() {
                        @Override
                        public void connectionLost(Throwable cause) {
                        }

                        @Override
                        public void messageArrived(String topic, MqttMessage message) {
                            command(c, client, new String(message.getPayload(), StandardCharsets.UTF_8));
                        }

                        @Override
                        public void deliveryComplete(IMqttDeliveryToken token) {
                        }
                    });
                    client.connect(new MqttConnectOptions()).waitForCompletion();
                    client.subscribe(IN + c.mac, 1).waitForCompletion();
                    c.client = client;
                }
                c.joined = true;
                SchoolApi.setDeviceCache(c.mac, GSON.toJson(c.status));
                c.client.publish(OUT + c.mac, "{\"online\":1}".getBytes(StandardCharsets.UTF_8), 0, false);
            } catch (MqttException e) {
                throw new IllegalStateException("controller " + c.mac + " cannot reach the broker at " + BROKER, e);
            }
        }
    }

    private static void command(Controller c, MqttAsyncClient client, String json) {
        JsonObject cmd;
        try {
            cmd = new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return; // not a command; throwing here would make Paho drop the connection
        }
        synchronized (c) {
            if (cmd.has("ctrl0")) {
                apply(c.status, (cmd.get("ctrl0").getAsInt() - '0') * 10 + cmd.get("ctrl1").getAsInt() - '0',
                        cmd.get("cmd0").getAsInt() - '0', cmd.get("cmd1").getAsInt() - '0');
            }
            // CMDB (PPT keys, screen tools) and mouse moves/clicks drive the classroom PC: no status field changes
            String status = GSON.toJson(c.status);
            SchoolApi.setDeviceCache(c.mac, status);
            c.received.add(json);
            try {
                // not waited for: waiting inside Paho's callback thread would block it
                client.publish(OUT + c.mac, status.getBytes(StandardCharsets.UTF_8), 0, false);
            } catch (MqttException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A CMDA command: ctrl is its two-digit code ("30 34" is 04), cmd0/cmd1 its digits (01 on, 00 off). */
    private static void apply(JsonObject s, int ctrl, int cmd0, int cmd1) {
        int on = cmd1 == 1 ? 1 : 0;
        switch (ctrl) {
            case 1: s.addProperty("micphone", on); break;      // 麦克风
            case 2: s.addProperty("amplifier", on); break;     // 功放
            case 3: s.addProperty("camera", on); break;        // 展台
            case 4: s.addProperty("pc", on); break;            // 电脑
            case 5: s.addProperty("projector", on); break;     // 投影机
            case 6:                                            // 总电源
                s.addProperty("power", on);
                if (on == 0) {
                    for (String d : DEVICES) {
                        s.addProperty(d, 0);
                    }
                }
                break;
            case 15: s.addProperty("channel", 4); break;       // HDMI 1
            case 16: s.addProperty("channel", 5); break;       // HDMI 2
            case 17: s.addProperty("channel", 0); break;       // 电视
            case 18: s.addProperty("channel", 1); break;       // 白板笔
            case 19: s.addProperty("channel", 3); break;       // 展台
            case 20: s.addProperty("channel", 2); break;       // 电脑
            case 21: s.addProperty("display_mas", on); break;  // 子频道
            case 22: s.addProperty("vol_mut", on); break;      // 静音
            case 23: s.addProperty("vol", Math.max(0, Math.min(100, cmd0 * 10 + cmd1))); break;
            case 24: s.addProperty("vol", Math.max(0, s.get("vol").getAsInt() - 1)); break;
            case 25: s.addProperty("vol", Math.min(100, s.get("vol").getAsInt() + 1)); break;
            default:
                if (ctrl >= 70 && ctrl <= 78) {                // 吊杆, 电子锁, 门禁, 空调, 窗帘, 排风, 开关2-4
                    s.addProperty("outk" + (ctrl - 69), on);
                }
                // others (restart, feedback, TV and visualiser keys) have no status field
        }
    }

    private static void listen(int port, Consumer<DatagramPacket> handler) {
        DatagramSocket socket;
        try {
            socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
        } catch (SocketException e) {
            throw new IllegalStateException("cannot listen on udp 127.0.0.1:" + port, e);
        }
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                    handler.accept(packet);
                } catch (IOException | RuntimeException ignored) {
                    // a malformed datagram: wait for the next one
                }
            }
        }, "classroom-udp-" + port);
        t.setDaemon(true);
        t.start();
    }

    private static JsonObject json(DatagramPacket packet) {
        return new JsonParser().parse(new String(packet.getData(), packet.getOffset(), packet.getLength(),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
