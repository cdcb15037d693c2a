package ctrip.android.pay.foundation.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import ctrip.android.pay.foundation.view.DialogAnimationInfo;

/**
 * A pay dialog added as a fragment over the page's content; its view comes in with the animation it was given.
 */
public class AnimationBaseDialog extends Fragment {

    private DialogAnimationInfo mInAnimationInfo;

    public void setInAnimationInfo(DialogAnimationInfo inAnimationInfo) {
        mInAnimationInfo = inAnimationInfo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mInAnimationInfo != null && mInAnimationInfo.animationResId != 0) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), mInAnimationInfo.animationResId));
        }
    }
}
