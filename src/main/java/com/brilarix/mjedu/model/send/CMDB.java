/*
 * Each constant holds one CmdB preset with its code, set once in the constructor. send posts that
 * JSON, for example {"cmd":224} for _PPT_UP, along the same EventBus path as BaseCmd.send.
 */
package com.brilarix.mjedu.model.send;

import com.brilarix.mjedu.eventbus.MqttEventBus;

import org.greenrobot.eventbus.EventBus;

public enum CMDB {

    _PPT_UP(0xe0),
    _PPT_DOWN(0xe1),
    _DN_HP(0xe2),
    _F5(0xe3),
    _ESC(0xe4),

    _WXHTYL_A(0xd0),
    _WXHTYL_M(0xd1),
    _YP_YJ_KQ(0xd2),

    _FD(0XC0),
    _SX(0Xc1),
    _YD(0xc2),
    _TZ(0xc3),
    _GDT(0xc4),
    ;

    private CmdB cmdB = new CmdB();

    CMDB(int _cmd) {
        this.cmdB.cmd = _cmd;
    }

    public void send() {
        EventBus.getDefault().post(MqttEventBus.getSend(cmdB.toString()));
    }


    public static class CmdB extends BaseCmd {
        public int cmd;
    }

}
