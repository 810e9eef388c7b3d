/*
 * Measures and clears the app's cache: the internal cache directory, plus the external one when
 * external storage is mounted. The size is summed recursively over files and formatted as KB, MB
 * or GB with one decimal. Clearing deletes the contents but keeps the cache directories.
 */
package com.brilarix.mjedu.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清理
 */
public class CleanManager {

    // 缓存大小：内部缓存目录 + 外部缓存目录
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // External cache counts only while storage is mounted, matching what clearAllCache
        // deletes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    // 清除全部缓存
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的内容（目录本身保留给缓存目录使用者）
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File child = new File(dir, children[i]);
                if (child.isDirectory()) {
                    // A subdirectory is emptied first, because File.delete fails on a non-empty
                    // directory.
                    deleteDir(child);
                }
                child.delete();
            }
            // Returns true even if some deletes failed, because the result of each delete is
            // ignored.
            return true;
        }
        return false;
    }

    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        // A null or missing directory counts as 0 bytes.
        if (file == null || !file.exists()) {
            return size;
        }
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                // Only file lengths are added; directories add nothing themselves.
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    // 格式化大小，如 "1.2MB"
    private static String getFormatSize(double size) {
        // Below 1024 bytes the result is "0KB"; for example, 1536 bytes gives 1.5 and "1.5KB", and
        // 1572864 bytes gives 1536 KB, then "1.5MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps BigDecimal from carrying binary fraction digits,
            // so HALF_UP rounds the printed decimal value.
            return new BigDecimal(Double.toString(kiloByte)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // GB is the largest unit, so 2 TB shows as "2048.0GB".
        return new BigDecimal(Double.toString(gigaByte)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
