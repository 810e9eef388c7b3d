/*
 * Base fragment that tracks network state for subclasses. onCreate reads the current state through
 * NetUtil and puts the fragment in the static evevt slot, so NetBroadcastReceiver callbacks
 * through that slot update netMobile. isNetConnect maps the stored state to a boolean.
 */
package com.brilarix.mjedu.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.brilarix.mjedu.utils.NetBroadcastReceiver;
import com.brilarix.mjedu.utils.NetUtil;

public class BaseFragment extends Fragment implements NetBroadcastReceiver.NetEvevt{

    /**
     * Static, so it holds only the most recently created fragment. Network changes reach that one
     * alone, and only until it is destroyed.
     */
    public static NetBroadcastReceiver.NetEvevt evevt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        evevt = this;
        inspectNet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (evevt == this) {
            evevt = null;
        }
    }

    private int netMobile;

    // 检查网络，并根据返回值设定isNetConnet的值
    public boolean inspectNet() {
        this.netMobile = NetUtil.getNetWorkState(getActivity());
        return isNetConnect();
    }

    // 网络状态发生变化时会回调此方法
    @Override
    public void onNetChange(int netMobile) {
        this.netMobile = netMobile;
    }

    // 获取网络连接情况，true为有网络，false则没有网络
    public boolean isNetConnect() {
        // Only WIFI and MOBILE count as connected; NONE and any other value return false.
        if (netMobile == NetUtil.NETWORK_WIFI) {
            return true;
        } else if (netMobile == NetUtil.NETWORK_MOBILE) {
            return true;
        } else if (netMobile == NetUtil.NETWORK_NONE) {
            return false;
        }
        return false;
    }
}
