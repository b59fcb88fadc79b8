/*
 * Size and clearing of Glide's image cache (the Storage screen).
 */
package com.alrira.antphone.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;

import com.alrira.antphone.entity.event.GlideCleanEvent;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * A single shared instance with no state of its own.
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * The disk cache size: "0.0Byte" when empty, then "KB", "MB", "GB" with two decimals.
     */
    public String getCacheSize(Context context) {
        // The size counts every file under Glide's photo cache directory, walked recursively.
        return formatSize(cacheBytes(context));
    }

    /**
     * The disk cache's share of the internal storage, as "0.25%".
     */
    public String getPercen(Context context) {
        long total;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            total = statFs.getTotalBytes();
        } catch (Exception e) {
            total = 0;
        }
        // Example: a 5,242,880-byte cache on 2,147,483,648 bytes of storage gives 0.244, shown as
        // "0.24%". An unreadable or zero total gives "0.00%".
        double percent = total <= 0 ? 0 : cacheBytes(context) * 100d / total;
        return String.format(Locale.US, "%.2f%%", percent);
    }

    /**
     * Clears the memory cache now and the disk cache on a background thread; posts a
     * GlideCleanEvent when the disk is clear.
     */
    public void clearImageAllCache(final Context context) {
        final Context app = context.getApplicationContext();
        // Glide requires clearMemory on the main thread; when called from another thread, the
        // memory cache is left as it is.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
        }
        // Glide requires clearDiskCache off the main thread, which is why it runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(app).clearDiskCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted even when clearing failed, and from the background thread; subscribers
                // pick their own thread mode.
                EventBus.getDefault().post(new GlideCleanEvent());
            }
        }).start();
    }

    private long cacheBytes(Context context) {
        File dir = Glide.getPhotoCacheDir(context.getApplicationContext());
        return dir == null ? 0 : folderSize(dir);
    }

    /**
     * A missing file counts as 0 bytes, and so does a directory whose listFiles returns null.
     */
    private long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }

    /**
     * Example: 1536 bytes gives 1.5 KB, shown as "1.50KB". 3,221,225,472 bytes gives "3.00GB".
     * Below 1024 bytes the raw double is printed: 512 gives "512.0Byte".
     */
    private static String formatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            return size + "Byte";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
