/*
 * Data holder for the logged-in user, whose toString gives the user as JSON through Gson. The
 * device name is private and read through a normalizing getter.
 */
package com.brilarix.mjedu.model;

import android.text.TextUtils;

import com.google.gson.Gson;

public class User {
    public String username;

    public String mobile;

    public String icnum;

    public String token;

    public String name;

    public String password;

    public String usertype;

    public String headimg;

    public int id;

    public int deptid;

    public String iot_userid;

    public String iot_userkey;

    public String schoolid;

    public CurrentDeviceInfo current_device_info;

    private String current_device;

    public String getCurrent_device() {
        // Example: "AB12" reads back as "ab12"; both null and "" read back as null.
        return TextUtils.isEmpty(current_device) ? null : current_device.toLowerCase();
    }

    public void setCurrent_device(String current_device) {
        this.current_device = current_device;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
