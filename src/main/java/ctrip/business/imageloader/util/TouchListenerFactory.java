package ctrip.business.imageloader.util;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Gives the touch listener a view already has, so that the loader, which sets its own, can pass
 * each touch on to it first.
 */
public class TouchListenerFactory {

    /** The view's current touch listener, or null when it has none. */
    public static View.OnTouchListener createTouchListener(View view) {
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field touchField = info.getClass().getDeclaredField("mOnTouchListener");
            touchField.setAccessible(true);
            return (View.OnTouchListener) touchField.get(info);
        } catch (Exception e) {
            ImageLoaderLog.warn("TouchListenerFactory", "no touch listener: " + e);
            return null;
        }
    }
}
