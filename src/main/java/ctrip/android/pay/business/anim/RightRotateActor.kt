/*
 * Places the rotating view as a size-by-size square at the right edge, vertically centered, when
 * viewGroup is a FrameLayout, and returns null for any other container.
 */
package ctrip.android.pay.business.anim

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

class RightRotateActor : RotateActor() {

    override fun generateLayoutParams(size: Int): ViewGroup.LayoutParams? {
        var lp: ViewGroup.LayoutParams? = null
        if(viewGroup is FrameLayout) {
            lp = FrameLayout.LayoutParams(size, size)
            lp.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        }

        return lp
    }
}
