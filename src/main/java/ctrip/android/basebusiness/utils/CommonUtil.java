package ctrip.android.basebusiness.utils;

import android.widget.Toast;

import ctrip.foundation.FoundationContextHolder;

/**
 * Small UI helpers of the base business library.
 */
public class CommonUtil {

    private static Toast singleToast;

    /** Shows the text in a short toast. Call it on the main thread. */
    public static void showToast(String text) {
        Toast.makeText(FoundationContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text in a short toast that takes the place of the one this shows before, so the
     * toasts don't queue up. Call it on the main thread.
     */
    public static void showSingleToast(String text) {
        if (singleToast != null) {
            singleToast.cancel();
        }
        singleToast = Toast.makeText(FoundationContextHolder.getContext(), text, Toast.LENGTH_SHORT);
        singleToast.show();
    }
}
