/*
 * Sends messages to Android's Log; String.valueOf turns a null message into "null".
 */
package ctrip.business.imageloader.util;

import android.util.Log;

/**
 * The image loader's log.
 */
public class ImageLoaderLog {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
