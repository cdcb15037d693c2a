package ctrip.android.basebusiness.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.os.Build;

import ctrip.foundation.util.DeviceUtil;

public class CtripStatusBarUtil {

    /** Transparent status bars came with KitKat. */
    public static boolean isTransparentStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getStatusBarHeight(Activity activity) {
        return DeviceUtil.getStatusBarHeight(activity);
    }

    /** Lets the dialog's window draw under a translucent status bar. */
    public static void setTranslucentStatusForDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null && isTransparentStatusBarSupported()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
