/*
 * Holds a device's Wi-Fi credentials and location names; WiFiFragment shows wifi_ssid and wifi_pwd
 * and tries to join that network.
 */
package com.brilarix.mjedu.model;

public class CurrentDeviceInfo {
    public String wifi_ssid;
    public String wifi_pwd;
    public String province_name;
    public String city_name;
    public String area_name;
    public String school_name;
    public String campuse_name;
    public String building_name;
    public String floor_name;
    public String room_name;

    public String isonline;//目前是数字的string
    public String starttime;//第一次配网成功时间
}
