/*
 * Swaps an SVGImageView's icon and tint between a normal and a pressed pair by following the
 * view's touch events.
 */
package ctrip.android.pay.business.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import ctrip.android.basebusiness.ui.svg.SVGImageView;

/**
 * SVG icon helpers.
 */
public class SVGUtil {

    /**
     * Shows the normal icon in its color, and the pressed icon in its color while the view is pressed (colors are
     * color resources, icons raw SVG resources).
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setColorSelector(final Context context, final SVGImageView imageView, final int pressColor, final int pressIconId,
                                        final int normalColor, final int normalIconId) {
        // With a null context or view, no icon is shown and no listener is set.
        if (context == null || imageView == null) {
            return;
        }
        // Draws the normal state right away so the view is correct before any touch.
        show(context, imageView, normalColor, normalIconId);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Other actions, such as move, keep whatever state is showing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    show(context, imageView, pressColor, pressIconId);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    show(context, imageView, normalColor, normalIconId);
                }
                // Returning false leaves the event unconsumed, so the view's click handling still
                // receives it.
                return false;
            }
        });
    }

    private static void show(Context context, SVGImageView imageView, int color, int iconId) {
        // The color argument is a resource id resolved here, not a color value.
        imageView.setSvgPaintColor(context.getResources().getColor(color));
        imageView.setSvgSrc(iconId, context);
    }
}
