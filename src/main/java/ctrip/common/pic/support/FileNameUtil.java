package ctrip.common.pic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * File names of picked pictures, and the cover drawn for an album that has no picture to show.
 */
public class FileNameUtil {

    /**
     * The last part of a path, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg". A path without "/" is
     * returned as it is; null gives "".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A small square cover in one grey shade, chosen by the album's id, so that albums without
     * pictures still tell apart.
     */
    public static Bitmap createPlaceholderBitmap(Context context, int id) {
        int size = (int) (context.getResources().getDisplayMetrics().density * 60);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.RGB_565);
        int shade = 0xC0 + (Math.abs(id) % 4) * 0x10;
        bitmap.eraseColor(Color.rgb(shade, shade, shade));
        return bitmap;
    }
}
