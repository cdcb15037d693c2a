/*
 * A frame that, while setLoading(true) holds, shows a centred spinner over its children and takes
 * every touch before they see it. The spinner is made the first time it is needed and is then only
 * hidden or shown.
 */
package ctrip.android.pay.foundation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A frame around content that can be loading: it then shows a spinner over the content and keeps
 * touches from it.
 */
public class WrapFrameLayout extends FrameLayout {
    private ProgressBar progressBar;
    private boolean loading;

    public WrapFrameLayout(Context context) {
        super(context);
    }

    public WrapFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // The spinner is added last, so it is drawn over the children added before it.
        if (loading && progressBar == null) {
            progressBar = new ProgressBar(getContext());
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (progressBar != null) {
            progressBar.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting while loading sends each touch to this frame's own onTouchEvent, so no
        // child gets it.
        return loading || super.onInterceptTouchEvent(event);
    }
}
