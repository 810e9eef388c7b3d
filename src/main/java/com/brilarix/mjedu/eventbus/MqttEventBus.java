/*
 * Event object for MQTT traffic, tagged with an EventBusConstants type. getSend and getRecieve
 * build send and arrive events around a message string. A device mac can also be attached through
 * the constructor.
 */
package com.brilarix.mjedu.eventbus;

public class MqttEventBus {
    private int type;
    private String recieveStr;
    private String sendStr;
    private Object data;
    private String mac;

    public String getRecieveStr() {
        return recieveStr;
    }

    public void setRecieveStr(String recieveStr) {
        this.recieveStr = recieveStr;
    }

    public String getSendStr() {
        return sendStr;
    }

    public void setSendStr(String sendStr) {
        this.sendStr = sendStr;
    }

    public Object getData() {
        return data;
    }

    public String getMac(){
        // Lowercased on each read, so "AA:BB" and "aa:bb" compare equal; null stays null.
        return mac==null? null:mac.toLowerCase();
    }

    public MqttEventBus(int _type){
        type=_type;
    }

    public MqttEventBus(int _type, String _mac){
        type=_type;
        mac=_mac;
    }

    public static MqttEventBus getSend(String _sendStr){
        MqttEventBus mqttEventBus=new MqttEventBus(EventBusConstants.CONNECT_SEND_MESSAGE);
        mqttEventBus.setSendStr(_sendStr);
        return mqttEventBus;
    }

    public static MqttEventBus getRecieve(String _recieveStr){
        MqttEventBus mqttEventBus=new MqttEventBus(EventBusConstants.CONNECT_ARRIVE_MESSAGE);
        mqttEventBus.setRecieveStr(_recieveStr);
        return mqttEventBus;
    }

    public int getType(){
        return type;
    }
}
