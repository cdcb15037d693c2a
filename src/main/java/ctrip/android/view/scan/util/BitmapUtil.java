package ctrip.android.view.scan.util;

import android.graphics.Bitmap;

import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving scan images and keeping their folder small.
 */
public class BitmapUtil {
    /** Files older than this are left over from earlier scans. */
    private static final long MAX_AGE_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Deletes the files in dir that are older than a day; the images of the scan under way stay.
     */
    public static void trimFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - MAX_AGE_MILLIS;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    /** Saves bitmap at path as a JPEG of full quality; a failure is logged. */
    public static void saveMyBitmap(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e("BitmapUtil", "saveMyBitmap " + path, e);
        }
    }
}
