/*
 * Height helpers for half-screen pages: one reads the measured height of the activity's content
 * frame, and the others subtract fixed dimension offsets from a window height.
 */
package ctrip.android.pay.business.utils

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.getDimensionPixelOffset

/**
 * 获取半屏fragment内容区域最大高度
 */
fun getHalfScreenContentViewMaxHeight(activity: Activity?) = (activity?.findViewById<View>(android.R.id.content) as? FrameLayout)?.measuredHeight?:0

/**
 * 计算最外层ScrollView动态高度
 */
fun calculateScrollViewHeight(windowHeight: Int, isNeedBottom: Boolean = false): Int {
    // With isNeedBottom the DP_48 and DP_15 offsets are subtracted on top of DP_50, DP_20 and
    // DP_44.
    return if (isNeedBottom) {
        windowHeight - getDimensionPixelOffset(R.dimen.DP_50) - getDimensionPixelOffset(R.dimen.DP_48) - getDimensionPixelOffset(R.dimen.DP_15) - getDimensionPixelOffset(R.dimen.DP_20) - getDimensionPixelOffset(R.dimen.DP_44)
    } else {
        windowHeight - getDimensionPixelOffset(R.dimen.DP_50) - getDimensionPixelOffset(R.dimen.DP_20) - getDimensionPixelOffset(R.dimen.DP_44)
    }
}

/**
 * 计算半屏fragment高度，超过可用最大高度时取最大高度
 */
fun calculateHalfScreenFragmentHeight(windowHeight: Int, currentHeight: Int?): Int {
    val maxHeight: Int = windowHeight - getDimensionPixelOffset(R.dimen.DP_44)
    // Elvis binds tighter than <, so a null currentHeight counts as 0. Clamping applies only when
    // maxHeight is positive: a maxHeight of 800 turns 900 into 800 but leaves 500 as it is.
    return if (maxHeight < currentHeight ?: 0 && maxHeight > 0) maxHeight else currentHeight ?: 0
}
