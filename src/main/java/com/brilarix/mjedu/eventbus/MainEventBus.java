/*
 * Event carrying an int type; TYPE_LOGOUT (1) is the only type defined here.
 */
package com.brilarix.mjedu.eventbus;

public class MainEventBus {
    public static final int TYPE_LOGOUT = 1;
    private int type;

    public MainEventBus(int mType){
        this.type=mType;
    }

    public int getType(){
        return type;
    }
}
