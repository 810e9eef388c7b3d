/*
 * Int constants for MQTT event types and an IntDef annotation; NotifyType lists seven of them,
 * leaving out LINK, and is checked only at compile time because of SOURCE retention.
 */
package com.brilarix.mjedu.eventbus;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface EventBusConstants {
    @IntDef({CONNECT_SUCCESS, CONNECT_SEND_MESSAGE,
            CONNECT_ARRIVE_MESSAGE,CONNECT_LOST,CONNECT_SEND_MESSAGE_SUCCESS,
            START,STOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotifyType {
    }
    int CONNECT_SUCCESS =10;
    int CONNECT_LOST =11;
    int CONNECT_ARRIVE_MESSAGE =21;
    int CONNECT_SEND_MESSAGE =22;
    int CONNECT_SEND_MESSAGE_SUCCESS=23;

    int START = 33;
    int STOP = 34;

    int LINK =46;

}
