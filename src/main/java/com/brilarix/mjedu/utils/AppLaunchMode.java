/*
 * Classifies the current launch as a first install, a first run after an upgrade, or an ordinary
 * reopen. It does this by comparing the version name stored in the "launch" preferences with the
 * installed one. markOpenApp must run before getLaunchMode or isFirstOpen give a real answer;
 * until then the mode reads as a reopen. The single instance is created lazily on first request
 * and keeps the preferences it reads and writes.
 */
package com.brilarix.mjedu.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brilarix.mjedu.application.MainApplication;

public class AppLaunchMode {

    private static AppLaunchMode instance;
    /**
     * Guards markOpenApp so the comparison and the stored-version write happen once per instance;
     * later calls keep the first result.
     */
    private boolean isOpenMarked = false;
    //1:第一次打开  2:升级后打开  3:重新打开
    public static final int LMODE_NEW_INSTALL = 1;
    public static final int LMODE_UPDATE = 2;
    public static final int LMODE_AGAIN = 3;
    private int launchMode = LMODE_AGAIN;
    private SharedPreferences share;

    private AppLaunchMode() {
        share = MainApplication.getContext().getSharedPreferences("launch", Context.MODE_PRIVATE);
    }

    public static AppLaunchMode getInstance(){
        if (instance == null)
            instance = new AppLaunchMode();
        return instance;
    }

    public void markOpenApp(){
        if (!isOpenMarked){
            isOpenMarked = true;
            String lastVersion = share.getString("lastVersion", "");
            String thisVersion = getAppVersion();
            // Example: nothing stored gives a new install, a stored name that differs from the
            // installed one gives an update, and equal names give a reopen. The installed version
            // is saved in the first two cases, so the next launch reads as a reopen.
            if (TextUtils.isEmpty(lastVersion)) {
                launchMode = LMODE_NEW_INSTALL;
                share.edit().putString("lastVersion", thisVersion).commit();
            } else if (!thisVersion.equals(lastVersion)) {
                launchMode = LMODE_UPDATE;
                share.edit().putString("lastVersion", thisVersion).commit();
            } else {
                launchMode = LMODE_AGAIN;
            }
        }
    }

    public int getLaunchMode(){
        return launchMode;
    }

    public boolean isFirstOpen(){
        // True for both a new install and an update, not only the very first install.
        return launchMode != LMODE_AGAIN;
    }

    public static String getAppVersion() {
        String versionName = "";
        Application app = MainApplication.getContext();
        try {
            PackageManager pkgMng = app.getPackageManager();
            PackageInfo pkgInfo = pkgMng.getPackageInfo(app.getPackageName(), 0);
            versionName = pkgInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
