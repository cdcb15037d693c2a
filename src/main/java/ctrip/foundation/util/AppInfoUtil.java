package ctrip.foundation.util;

import android.app.Application;
import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

/**
 * Facts about the running app.
 */
public class AppInfoUtil {

    /** Whether this process is the app's main one, named after its package. */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }

    public static boolean isAppOnForeground() {
        return FoundationContextHolder.isAppOnForeground();
    }
}
