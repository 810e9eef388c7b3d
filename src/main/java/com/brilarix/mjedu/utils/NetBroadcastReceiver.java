/*
 * Listens for connectivity broadcasts, reads the current network state through NetUtil and hands
 * it to the one listener held in BaseFragment's static field.
 */
package com.brilarix.mjedu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brilarix.mjedu.fragment.BaseFragment;

/**
 * 网络状态变化广播，把新的网络状态告诉最近创建的 BaseFragment
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int netWorkState = NetUtil.getNetWorkState(context);
            // The static listener may be unset, in which case the new state is simply dropped.
            if (BaseFragment.evevt != null) {
                BaseFragment.evevt.onNetChange(netWorkState);
            }
        }
    }

    // 网络状态变化回调
    public interface NetEvevt {
        void onNetChange(int netMobile);
    }
}
