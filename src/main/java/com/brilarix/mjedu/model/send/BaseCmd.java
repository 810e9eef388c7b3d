/*
 * Turns commands into JSON and posts each one on the default EventBus through
 * MqttEventBus.getSend. Gson serializes the runtime object, so a subclass's fields form the
 * message.
 */
package com.brilarix.mjedu.model.send;

import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class BaseCmd {

    /**
     * For example, send(1, 10, 20) posts {"click":1,"x":10,"y":20}.
     */
    public static void send(int click, int x, int y) {
        CmdC c = new CmdC();
        c.click = click;
        c.x = x;
        c.y = y;
        send(c);
    }

    public static void send(CmdC c) {
        String command = c.toString();
        EventBus.getDefault().post(MqttEventBus.getSend(command));
    }

    public static class CmdC extends BaseCmd {
        public int click;
        public int x;
        public int y;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
