/*
 * Converts between pixels and density-independent pixels using a context's display density,
 * falling back to the application and then to the current activity when the caller passes no
 * context.
 */
package ctrip.business.pic.album.utils;

import android.content.Context;
import android.content.ContextWrapper;

import ctrip.foundation.FoundationContextHolder;

public class DensityUtils {
    private static Context appContext;

    public static Context getApplicationContext(){
        ContextWrapper application = FoundationContextHolder.getApplication();
        Context context = application;
        // The current activity is used only when no application is available.
        if (context == null)
            context = FoundationContextHolder.getCurrentActivity();
        return context;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }


    public static int px2dp(Context context, int pxValue) {
        // Zero returns at once, without resolving a context.
        if (pxValue == 0){
            return 0;
        }
        if (context == null) {
            context = getApplicationContext();
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values: 45 px at density 2.0
        // gives 22.5 + 0.5 = 23 dp.
        return (int) (pxValue / scale + .5f);
    }

    public static float dp2px(Context context, float dpValue) {
        if (dpValue == 0){
            return 0;
        }
        if (context == null) {
            context = getApplicationContext();
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // The float overload also casts to int, so it returns a whole number: 1.3 dp at density
        // 1.5 gives 1.95 + 0.5 = 2.45, returned as 2.0.
        return (int) (dpValue * scale + .5f);
    }

    public static int dp2px(Context context, int dpValue) {
        if (dpValue == 0){
            return 0;
        }
        if (context == null) {
            context = getApplicationContext();
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + .5f);
    }

}
