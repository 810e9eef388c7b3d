/*
 * Reads the installed app's version from the package manager and compares its version code with
 * the latest code the server reports, handing the outcome to a callback once the asynchronous
 * Retrofit reply arrives.
 */
package com.brilarix.mjedu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.base.BaseCallback;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.provider.response.VersionResponse;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;

import retrofit2.Call;

/**
 * 版本号工具类
 */
public class VersionUtil {

    /**
     * 版本信息：本地版本或服务器 user/version 返回的最新版本（url 为 apk 下载地址）
     */
    public static class Version {
        public String name;
        /**
         * Only this integer takes part in comparisons; name is carried along but never compared.
         */
        public int code;
        public String url;
    }

    // 本地安装的版本
    public static Version getAppVersionName(Context context) {
        Version version = new Version();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version.name = pi.versionName;
            // If the lookup throws, both fields keep their defaults, name null and code 0.
            version.code = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 比较本地版本号与服务器版本号，相同时回调 true，不同时回调 false；请求失败时按相同处理
     */
    public static void isVersionEqual(final BaseActivity activity, final BaseCallback<Object, Boolean> callback) {
        UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
        // The call is enqueued, so this method returns at once and the callback runs later through
        // BaseResponseCallback.
        Call<VersionResponse> call = userProvider.version();
        call.enqueue(new BaseResponseCallback<VersionResponse>(activity) {
            @Override
            public void next(VersionResponse responseBody) {
                if (responseBody != null && responseBody.data != null) {
                    // Only codes are compared, so a server code of 12 against a local 11 gives
                    // false, and so would a lower server code.
                    callback.next(responseBody.data.code == getAppVersionName(activity).code);
                } else {
                    // A null body or a body without data is reported as equal.
                    callback.next(true);
                }
            }
        });
    }
}
