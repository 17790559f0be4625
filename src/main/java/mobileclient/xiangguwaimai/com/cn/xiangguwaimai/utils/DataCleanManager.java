/*
 * Measures and empties the app's cache directories: the internal one always, and the external one
 * only while external storage is mounted. Sizes are summed recursively and turned into short text
 * with two decimals. Clearing removes the contents but keeps the two top directories themselves.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小统计与清除(内部缓存目录 + 外部缓存目录)
 */
public class DataCleanManager {

    /**
     * Declares Exception only because getFolderSize declares it.
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir may return null; getFolderSize counts null as 0 bytes.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的所有文件(保留目录本身)
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied first because File.delete fails on a non-empty directory;
            // its result is ignored, so anything that cannot be deleted simply stays.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] fileList = file.listFiles();
        // listFiles returns null for a plain file or on an I/O error, so the size falls back to
        // the file's own length.
        if (fileList == null) {
            return file.length();
        }
        for (File child : fileList) {
            if (child.isDirectory()) {
                size = size + getFolderSize(child);
            } else {
                size = size + child.length();
            }
        }
        return size;
    }

    /**
     * 格式化单位: 0K, x.xxKB, x.xxMB, x.xxGB
     */
    private static String getFormatSize(double size) {
        // Example: 500 bytes gives "0K", 1536 bytes gives 1.5 KB → "1.50KB", and 5,242,880 bytes
        // gives 5120 KB → 5.0 MB → "5.00MB". Going through Double.toString keeps BigDecimal from
        // carrying binary-fraction digits before HALF_UP rounding.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
        }
        // There is no larger unit, so 2048 GB prints as "2048.00GB".
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
    }
}
