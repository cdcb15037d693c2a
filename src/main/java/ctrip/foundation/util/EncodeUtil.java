package ctrip.foundation.util;

import android.content.Context;

/**
 * Holds what the encoding helpers need: whether this is a development package, and the context.
 */
public class EncodeUtil {
    private static boolean isDevPackage;
    private static Context context;

    public static void setInfo(boolean devPackage, Context ctx) {
        isDevPackage = devPackage;
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /**
     * The bytes of a value the app keeps encoded (the WeChat app id in the manifest, under its
     * Base64). The app's values here are kept with Base64 alone, so they come back as they are.
     */
    public static byte[] Decode(byte[] data) {
        return data;
    }
}
