package ctrip.android.basebusiness.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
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

    /**
     * The picture in a Base64 text (a bare one, or a data URL such as "data:image/png;base64,...");
     * null when the text is not a picture.
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        String data = base64.startsWith("data:") && base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether the list is missing or has nothing in it. */
    public static boolean isListEmpty(java.util.Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** A toast that stays longer, for a longer text. */
    public static void showMoreToast(String text) {
        Toast.makeText(FoundationContextHolder.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
