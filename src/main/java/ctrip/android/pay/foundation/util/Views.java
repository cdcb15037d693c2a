package ctrip.android.pay.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.foundation.FoundationContextHolder;

/**
 * Small helpers for the payment's views.
 */
public class Views {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }

    public static void setViewLeftMargin(View view, int margin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = margin;
            view.setLayoutParams(params);
        }
    }

    /** The height of the activity's window that shows the app (without the soft keyboard). */
    public static int getWindowAppShowHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }

    /** Shows the text, smaller by step pixels at a time until it fits the view's width on one line. */
    public static void adjustTextSize(TextView textView, String content, int step) {
        if (textView == null || content == null) {
            return;
        }
        textView.setText(content);
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0 || step <= 0) {
            return;
        }
        float size = textView.getTextSize();
        while (size > step && textView.getPaint().measureText(content) > width) {
            size -= step;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /** Shows the text, smaller by step pixels at a time until it fits maxWidth on one line. */
    public static void decreaseFontSize(TextView textView, CharSequence text, int step, int maxWidth) {
        if (textView == null || text == null || step <= 0 || maxWidth <= 0) {
            return;
        }
        float size = textView.getTextSize();
        while (size > step && textView.getPaint().measureText(text, 0, text.length()) > maxWidth) {
            size -= step;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /** The height of the whole screen in pixels, bars included. */
    public static int getWindowRealHeight() {
        WindowManager windowManager = (WindowManager) FoundationContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /** A short toast of the text shown at the anchor view, moved by xOffset and yOffset pixels. */
    public static void showToast(View anchor, String text, int xOffset, int yOffset) {
        if (anchor == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Toast toast = Toast.makeText(anchor.getContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.START, location[0] + xOffset, location[1] + yOffset);
        toast.show();
    }
}
