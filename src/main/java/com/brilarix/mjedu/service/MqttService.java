/*
 * Bound Android service that keeps one MQTT client for the logged-in user and bridges it to
 * EventBus in both directions. Other code posts START, STOP, LINK or CONNECT_SEND_MESSAGE events,
 * or calls the bound service, and the service then connects, disconnects, subscribes to a device's
 * out topic or publishes to its in topic. In return it posts connection state changes and incoming
 * device messages. Connecting runs on a background thread and then links the given device mac, if
 * any. Topics are reset on each new connection, so sending works only after a link.
 */
package com.brilarix.mjedu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.brilarix.mjedu.model.RecievedMessage;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.utils.Constrants;
import com.brilarix.mjedu.utils.ToolUtil;
import com.google.gson.Gson;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 后台长连接MQTT服务，接受、发送消息并通过EventBus分发
 */
public class MqttService extends Service {
    /**
     * Replaced by each startMqtt call and set to null by closeMqtt.
     */
    private MqttClient client;
    private MainApplication mainApplication;//获取登陆的信息
    /**
     * Null until link succeeds; messageArrived ignores every other topic.
     */
    private String outTopic;//收消息
    private String inTopic;//发消息
    EventBus eventBus;

    /**
     * mqtt连接状态检查，未连接则主动连接
     *
     * @return
     */
    public boolean checkConnected() {
        Log.e("is client null?", String.valueOf(client == null));
        // The returned value is the state before any reconnect; startMqtt connects asynchronously,
        // so a reconnect triggered here still returns false.
        boolean isConnected = client != null && client.isConnected();
        if (!isConnected && mainApplication.isLogin()) {
            User u = mainApplication.getCurrentUser();
            startMqtt(u.getCurrent_device());
        }
        return isConnected;
    }

    public class MqttBinder extends Binder {

        public MqttService getService() {
            return MqttService.this;
        }
    }

    @Override

    public IBinder onBind(Intent intent) {
        return new MqttBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainApplication = MainApplication.instance();
        eventBus = EventBus.getDefault();
        // Registration lets the @Subscribe method receive commands; onDestroy unregisters before
        // closing the client.
        eventBus.register(this);
        if (mainApplication.isLogin()){
            User u = mainApplication.getCurrentUser();
            startMqtt(u.getCurrent_device());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        closeMqtt();
    }

    /**
     * 初始化Mqtt，包括创建连接、连接并根据设备mac绑定topic
     *
     * @param mac
     */
    public void startMqtt(final String mac) {
        // When already connected, nothing is rebuilt and the mac is not linked here; switching
        // devices goes through link.
        if (client != null && client.isConnected()) {
            return;
        }
        User u = mainApplication.getCurrentUser();
        if (u == null) {
            showTip("无法创建MQTT服务器");
            return;
        }
        // Clearing both topics means messages for a previous link are ignored, and sendMessage
        // refuses until the new connection links a device.
        outTopic = null;
        inTopic = null;
        // Credentials are derived for each attempt, and the password embeds the current time.
        MQTTModel model = MQTTModel.createMQTTModel(u.iot_userid, u.iot_userkey);
        try {
            // newClient is a final copy for the connecting thread, while the field may later be
            // replaced by another startMqtt or cleared by closeMqtt.
            final MqttClient newClient = client = new MqttClient(Constrants.MQTT_SERVER, model.clientId, new MemoryPersistence());
            final MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(model.username);
            options.setPassword(model.password.toCharArray());
            options.setConnectionTimeout(10); // seconds
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable throwable) {
                    eventBus.post(new MqttEventBus(EventBusConstants.CONNECT_LOST));
                }

                @Override
                public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
                    Log.e("arrived-msg", String.valueOf(mqttMessage.toString()));
                    // Messages on any topic other than the linked out topic are dropped.
                    if (topic.equals(outTopic)) {
                        Gson gson = new Gson();
                        RecievedMessage recievedMessage = gson.fromJson(mqttMessage.toString(), RecievedMessage.class);
                        // Status payloads: online 1 marks the current device online ("1") and
                        // posts CONNECT_SUCCESS, online 2 marks it offline ("0") and posts
                        // CONNECT_LOST. Any other value forwards the raw JSON as a
                        // received-message event.
                        if (recievedMessage.online == 1) {
                            MainApplication.instance().getCurrentUser().current_device_info.isonline = "1";
                            eventBus.post(new MqttEventBus(EventBusConstants.CONNECT_SUCCESS));
                        } else if (recievedMessage.online == 2) {
                            MainApplication.instance().getCurrentUser().current_device_info.isonline = "0";
                            eventBus.post(new MqttEventBus(EventBusConstants.CONNECT_LOST));
                        } else {
                            eventBus.post(MqttEventBus.getRecieve(mqttMessage.toString()));
                        }
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
                    Log.d("deliveryComplete", "发送成功");
                    eventBus.post(new MqttEventBus(EventBusConstants.CONNECT_SEND_MESSAGE_SUCCESS));
                }
            });
            //启动新线程连接Mqtt并绑定设备
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // connect blocks until it finishes or times out, so it runs here and not
                        // on the caller's thread. Success is posted before linking, and any
                        // MqttException is reported as CONNECT_LOST.
                        newClient.connect(options);
                        eventBus.post(new MqttEventBus(EventBusConstants.CONNECT_SUCCESS));
                        if (!TextUtils.isEmpty(mac)) {
                            link(mac);
                        }
                    } catch (MqttException e) {
                        e.printStackTrace();
                        eventBus.post(new MqttEventBus(EventBusConstants.CONNECT_LOST));
                    }
                }
            }).start();
        } catch (Exception e) {
            // Exceptions while building the client are only logged, so no state event is posted.
            Log.e("exception", e.getMessage());
        }
    }

    /**
     * Subscribes to the device's out topic and records its in topic, after unsubscribing any
     * earlier out topic. When not connected, it calls startMqtt instead, which links the mac after
     * connecting. Example: mac "3C:A1" gives MQTT_OUTTOPIC_BASE + "/3c:a1" and MQTT_INTOPIC_BASE +
     * "/3c:a1".
     */
    public void link(String mac) {
        Log.d("begin-link", mac);
        if (TextUtils.isEmpty(mac)) {
            Log.e("error", "设备mac为空");
        } else if (client == null || !client.isConnected()) {
            startMqtt(mac);
        } else {
            try {
                if (outTopic != null) {
                    client.unsubscribe(outTopic);
                }
                outTopic = MQTTModel.MQTT_OUTTOPIC_BASE + "/" + mac.toLowerCase();
                client.subscribe(outTopic);
                inTopic = MQTTModel.MQTT_INTOPIC_BASE + "/" + mac.toLowerCase();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消息发送
     *
     * @param str
     */
    public void sendMessage(String str) {
        if (TextUtils.isEmpty(str)) {
            showTip("不能发送空消息");
            return;
        }
        // Connected but with no device linked yet, there is no topic to send to.
        if (!checkConnected() || inTopic == null) {
            showTip("MQTT未连接，请稍后再试...");
            return;
        }
        Log.e("开始发送消息", String.valueOf(str));
        MqttTopic sendTopic = client.getTopic(inTopic);
        MqttMessage message = new MqttMessage();
        // String.getBytes uses the platform default charset.
        message.setPayload(str.getBytes());
        try {
            sendTopic.publish(message);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭连接
     */
    public void closeMqtt() {
        // Disconnect is tried only when connected, but the field is cleared in every case, so the
        // next startMqtt builds a new client.
        if (client != null && client.isConnected()) {
            try {
                client.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        client = null;
    }


    /**
     * EventBus事件订阅，接受服务调用事件
     *
     * @param mqttEventBus
     */
    @Subscribe
    public void subcribeMqttEventBus(MqttEventBus mqttEventBus) {
        // Event types that this service posts itself, such as connection states and received
        // messages, match none of these branches and are ignored.
        if (mqttEventBus.getType() == EventBusConstants.START) {
            startMqtt(mqttEventBus.getMac());
        } else if (mqttEventBus.getType() == EventBusConstants.STOP) {
            closeMqtt();
        } else if (mqttEventBus.getType() == EventBusConstants.LINK) {
            link(mqttEventBus.getMac());
        } else if (mqttEventBus.getType() == EventBusConstants.CONNECT_SEND_MESSAGE) {
            sendMessage(mqttEventBus.getSendStr());
        }
    }

    private void showTip(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Credentials built from the user's iot id and key: clientId is "user/" plus the id, username
     * is the id, and password is the md5 of key plus timestamp, followed by a comma and that
     * timestamp. Example: at time 1700000000000 the password is md5(key + "1700000000000") +
     * ",1700000000000".
     */
    static class MQTTModel {

        String clientId;
        String username;
        String password;
        String userkey;
        final static String MQTT_INTOPIC_BASE = "in/APP_ID_PLACEHOLDER";
        final static String MQTT_OUTTOPIC_BASE = "out/APP_ID_PLACEHOLDER";

        static MQTTModel createMQTTModel(String userid, String userkey) {
            MQTTModel model = new MQTTModel();
            model.clientId = "user/" + userid;
            model.userkey = userkey;
            model.username = userid;
            long timestamp = System.currentTimeMillis();
            model.password = ToolUtil.md5(userkey + timestamp) + "," + timestamp;
            return model;
        }

        @Override
        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

}
