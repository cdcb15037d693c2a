/*
 * Wraps a caller-supplied view in an inflated popup layout and measures both up front, so
 * contentWidth and contentHeight are known before the popup is shown and can be used to place it.
 * The window sizes to its content, takes neither focus nor touches, and has a fully transparent
 * background.
 */
package ctrip.basebusiness.ui.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ctrip.base.ui.R;

public class CalendarPopupWindow extends PopupWindow {

    private LinearLayout contentView;
    public int contentWidth;
    public int contentHeight;

    @SuppressLint("InflateParams")
    public CalendarPopupWindow(Context context, View body) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (LinearLayout) inflater.inflate(R.layout.ct_calendar_popup, null);
        if (body != null) {
            // The body is measured first so it can be added at its own measured size, centred in
            // the container.
            measureView(body);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(body.getMeasuredWidth(), body.getMeasuredHeight());
            params.gravity = Gravity.CENTER;
            contentView.addView(body, params);
        }
        // Measuring the container after adding the body makes contentWidth and contentHeight
        // include it.
        measureView(contentView);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        // Not touchable, so touches go to the window beneath the popup.
        setTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // A view without layout params is measured as if it matched parent width and wrapped its
        // height.
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a parent spec and padding of 0, a fixed width gives an exact spec of that width and
        // other widths are measured without a bound.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so only an explicit positive
        // height is measured exactly; otherwise the view takes its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

}
