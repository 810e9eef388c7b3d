/*
 * Static helpers that share no state, covering a top-activity lookup through ActivityManager,
 * string hashing, mobile-number checking, and building file paths for camera photos and for picked
 * image Uris.
 */
package com.brilarix.mjedu.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Pattern;

public class ToolUtil {

    /**
     * 当前最上层页面的类名，没有时为空串
     */
    public static String getCurrentActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Asks for at most one task; a null or empty list or a task without a top activity gives
        // the empty string.
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) return "";
        return tasks.get(0).topActivity.getClassName();
    }

    public static String md5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff maps the signed byte to 0..255, so -1 prints as ff, and %02x
                // pads to two digits, so the 16-byte digest always yields 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null input throws inside the try and, like any other failure, yields the empty
            // string instead of an exception.
            return "";
        }
    }

    public static boolean isValidMobile(String mobile) {
        // Needs exactly 11 digits, a leading 1 and a second digit from 3 to 9: 13912345678
        // matches, 12912345678 does not.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 拍照保存的图片路径
     */
    public static String getPhotosPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/mjedu");
        // Only the directory is created; the returned file is not, and its name is the current
        // milliseconds.
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Uri 转为文件路径
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A Uri without a scheme or with the file scheme already carries the path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row's DATA column is read; a null cursor or an empty result
                // leaves the answer null.
                data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        }
        return data;
    }
}
