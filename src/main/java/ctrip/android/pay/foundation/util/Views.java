package ctrip.android.pay.foundation.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
}
