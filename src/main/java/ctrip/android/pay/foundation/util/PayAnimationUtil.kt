package ctrip.android.pay.foundation.util

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import ctrip.android.pay.foundation.view.DialogAnimationInfo

/**
 * The animation a pay dialog goes out with, from its animation info; null when it has none.
 */
fun buildOutAnimation(context: Context?, outAnimationInfo: DialogAnimationInfo?): Animation? {
    if (context == null || outAnimationInfo == null || outAnimationInfo.animationResId == 0) {
        return null
    }
    return AnimationUtils.loadAnimation(context, outAnimationInfo.animationResId)
}
