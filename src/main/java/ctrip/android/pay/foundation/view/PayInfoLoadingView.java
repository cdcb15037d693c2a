/*
 * A view that draws an SVG icon in a resting state and, while loading, a second icon spinning
 * about its centre. Call setResource first: it stores both icon and colour pairs and shows the
 * resting one, and startLoading and stopLoading then switch between them. An optional listener
 * hears every call of startLoading or stopLoading, even a repeated one.
 */
package ctrip.android.pay.foundation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import ctrip.android.basebusiness.ui.svg.SVGImageView;

/**
 * A small picture that turns while something loads: its resting and its loading picture (SVG,
 * each in its colour) are set with setResource.
 */
public class PayInfoLoadingView extends SVGImageView {

    /** Hears the view start (true) and stop (false) loading. */
    public interface OnLoadingChangeListener {
        void onLoadingChange(boolean isLoading);
    }

    private int normalColor;
    private int normalSvgResId;
    private int loadingColor;
    private int loadingSvgResId;
    private OnLoadingChangeListener onLoadingChangeListener;

    public PayInfoLoadingView(Context context) {
        super(context);
    }

    public PayInfoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(int normalColor, int normalSvgResId, int loadingColor, int loadingSvgResId) {
        this.normalColor = normalColor;
        this.normalSvgResId = normalSvgResId;
        this.loadingColor = loadingColor;
        this.loadingSvgResId = loadingSvgResId;
        show(normalColor, normalSvgResId);
    }

    public void startLoading() {
        show(loadingColor, loadingSvgResId);
        // The pivot is half the view's width and height, so the icon turns in place. One full turn
        // takes 800 ms at an even speed and repeats until stopLoading clears it.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
        if (onLoadingChangeListener != null) {
            onLoadingChangeListener.onLoadingChange(true);
        }
    }

    public void stopLoading() {
        // Clearing the animation first lets the resting icon show upright, without the rotation.
        clearAnimation();
        show(normalColor, normalSvgResId);
        if (onLoadingChangeListener != null) {
            onLoadingChangeListener.onLoadingChange(false);
        }
    }

    public OnLoadingChangeListener getOnLoadingChangeListener() {
        return onLoadingChangeListener;
    }

    public void setOnLoadingChangeListener(OnLoadingChangeListener listener) {
        onLoadingChangeListener = listener;
    }

    private void show(int color, int svgResId) {
        // An id of 0, as before setResource is called, leaves the current picture and colour as
        // they are.
        if (svgResId != 0) {
            setSvgPaintColor(color);
            setSvgSrc(svgResId, getContext());
        }
    }
}
