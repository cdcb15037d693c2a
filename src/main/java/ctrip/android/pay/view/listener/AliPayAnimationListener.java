package ctrip.android.pay.view.listener;

import ctrip.android.pay.foundation.listener.OnAnimationEndListener;

/**
 * Hides the pay page while Alipay is opened (telling when the animation is over) and shows it
 * again when Alipay answers.
 */
public interface AliPayAnimationListener {
    void dissmissPayView(OnAnimationEndListener onAnimationEndListener);

    void showPayView();
}
