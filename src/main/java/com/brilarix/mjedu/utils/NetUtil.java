/*
 * Reads the active network from ConnectivityManager to tell whether one exists and whether it is
 * Wi-Fi or mobile.
 */
package com.brilarix.mjedu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 *
 */
public final class NetUtil {
    private final static String TAG = "NetUtil";

    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    // 判断网络链接状态
    public static boolean checkNetWorkStatus(Context context) {
        boolean result;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        // Reports true whenever an active network object exists, even one not yet connected;
        // getNetWorkState also checks isConnected.
        if (netinfo != null) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public static int getNetWorkState(Context context) {
        int netWorkState = NETWORK_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one still connecting, gives NETWORK_NONE.
        if (activeNetInfo == null || (!activeNetInfo.isConnected())) {
            netWorkState = NETWORK_NONE;
            return netWorkState;
        } else {
            // A connected network of any other type, such as ethernet, matches neither branch and
            // returns the initial NETWORK_NONE.
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkState = NETWORK_WIFI;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netWorkState = NETWORK_MOBILE;
            }
        }

        return netWorkState;
    }
}
