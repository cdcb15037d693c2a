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
}
