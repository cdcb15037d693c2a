package ctrip.android.basebusiness.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import ctrip.foundation.FoundationContextHolder;

/**
 * Sizes and colours of the app's resources, for code that lays views out by hand.
 */
public class ResoucesUtils {

    /** The pixels that this many dips take, rounded. */
    public static int getPixelFromDip(float dip) {
        return getPixelFromDip(FoundationContextHolder.getContext(), dip);
    }

    /** The pixels that this many dips take on the context's screen, rounded. */
    public static int getPixelFromDip(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The height of the status bar, or 0 when the system names none. */
    public static int getStatusBarHeight() {
        Context context = FoundationContextHolder.getContext();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The colour resource's value. */
    public static int getColor(int colorResId) {
        return ContextCompat.getColor(FoundationContextHolder.getContext(), colorResId);
    }
}
