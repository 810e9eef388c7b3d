/*
 * Server endpoints: HOST picks the HTTP base, and ISDEBUG picks the MQTT host and port that
 * MQTT_SERVER joins into a tcp URI when the interface is initialized.
 */
package com.brilarix.mjedu.utils;

public interface Constrants {
    String DEBUG_HOST = "http://192.168.2.109:8089/";

    String DEBUG_MQTT_HOST = "iot.devicehub.example";
    int DEBUG_MQTT_PORT = 1883;

    String RELEASE_HOST = "http://test.eduapp.example/";

    String RELEASE_MQTT_HOST = "iot.devicehub.example";
    int RELEASE_MQTT_PORT = 1883;

    String HOST = RELEASE_HOST;

    boolean ISDEBUG = false;

    String MQTT_SERVER = String.format("tcp://%s:%d", ISDEBUG? DEBUG_MQTT_HOST: RELEASE_MQTT_HOST, ISDEBUG? DEBUG_MQTT_PORT:RELEASE_MQTT_PORT);

}
