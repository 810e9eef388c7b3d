/*
 * Maps a JSON status message of integer readings (temperature, volume, voltages, time, online and
 * device states, nine outk outputs) to fields and back. getRecieve parses with Gson; toString
 * serialises the whole object with Gson.
 */
package com.brilarix.mjedu.model;

import android.text.TextUtils;

import com.google.gson.Gson;

public class RecievedMessage {
    public int inner_temp;

    public int display_mas;

    public int vol;
    public int vol_mut;
    public int channel;

    public int v_33;
    public int v_12;
    public int v_9;
    public int v_5;
    public int v_5_hub;
    public int v_5_ele;
    public int v_5_b;

    public int busy;
    public int time_h;

    public int time_m;
    public int time_l;

    public int online;
    public int light_update;

    public int camera;
    public int pc;
    public int amplifier;
    public int power;          //电控板
    public int micphone;
    public int projector;

    public int outk1;
    public int outk2;
    public int outk3;
    public int outk4;
    public int outk5;
    public int outk6;
    public int outk7;
    public int outk8;
    public int outk9;

    /**
     * 解析 json,返回 RecievedMessage
     *
     * @param json json
     * @return RecievedMessage
     */
    public static RecievedMessage getRecieve(String json) {
        // Null or empty input returns null instead of parsing, so callers must handle null; keys
        // missing from the JSON leave their ints at 0.
        if (TextUtils.isEmpty(json)) return null;
        Gson gson = new Gson();
        return gson.fromJson(json, RecievedMessage.class);
    }

    /**
     * 返回 json
     *
     * @return json
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
