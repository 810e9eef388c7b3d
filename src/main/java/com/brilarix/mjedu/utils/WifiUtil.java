/*
 * Wraps the system WifiManager taken from the application context: it starts a scan when built,
 * lists the SSIDs of the latest scan results, and adds and enables a WPA-PSK network.
 */
package com.brilarix.mjedu.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi工具类：扫描附近的 wifi，连接指定的 WPA wifi
 */
public class WifiUtil {

    private WifiManager wifiManager;

    // 创建时开始扫描，调用者稍后读取扫描结果
    public WifiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Scanning runs asynchronously, so results read straight after construction may be stale
        // or empty.
        wifiManager.startScan();
    }

    // 扫描到的 wifi 名称
    public List<String> getScanWifiResult() {
        List<String> ssids = new ArrayList<>();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                // Empty or repeated SSIDs are kept as reported, one entry per access point.
                ssids.add(scanResult.SSID);
            }
        }
        return ssids;
    }

    // 添加 WPA 网络并连接，返回是否成功启用
    public boolean connectWifiTest(String ssid, String pwd) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects SSID and key wrapped in double quotes, so MyNet becomes
        // "MyNet".
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + pwd + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        int netId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure, and that id is passed on; true lets the system disable
        // the other configured networks while connecting.
        return wifiManager.enableNetwork(netId, true);
    }
}
