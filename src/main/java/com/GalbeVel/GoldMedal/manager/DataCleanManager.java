/*
 * Measures and empties the app's internal and external cache folders. Both operations walk the
 * folder trees recursively, and the size is turned into a two-decimal text with a unit.
 */
package com.GalbeVel.GoldMedal.manager;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's internal and external cache folders.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        // The external cache directory can be null (no shared storage), and getFolderSize counts
        // null as 0 bytes.
        return getFormatSize(getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir()));
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // Missing paths add nothing, so the total is never negative.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and that subtree then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // Deletes only the contents; the cache folders themselves are kept. A null or unreadable
        // directory is skipped.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory.
            // Failed deletions are ignored, so leftovers stay without an error.
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * Byte count as text with two decimals: "0.00B", "1.50KB", "2.25MB", "1.00GB".
     */
    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB. For example, 1,572,864
        // bytes becomes 1536 and then 1.5, giving "1.50MB"; 2 TB stays "2048.00GB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // new BigDecimal(double) takes the exact binary value, then rounds half up to two places;
        // toPlainString avoids exponent notation.
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
