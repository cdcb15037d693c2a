package ctrip.android.pay.view;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * The cashier page's outer view: it tells its listener when the page's own animation (the
 * fragment's enter or exit) starts and ends.
 */
public class PayTypeFragmentContainerView extends FrameLayout {

    private Animation.AnimationListener mAnimationListener;

    public PayTypeFragmentContainerView(Context context) {
        super(context);
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        mAnimationListener = animationListener;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        if (mAnimationListener != null) {
            mAnimationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (mAnimationListener != null) {
            mAnimationListener.onAnimationEnd(getAnimation());
        }
    }
}
