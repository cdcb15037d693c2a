package ctrip.android.pay.foundation.view;

/**
 * How a pay dialog comes in or goes out: the animation resource to run (0 for none).
 */
public class DialogAnimationInfo {
    public int animationResId;

    public DialogAnimationInfo(int animationResId) {
        this.animationResId = animationResId;
    }
}
