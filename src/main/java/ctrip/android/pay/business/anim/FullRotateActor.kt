/*
 * Subclasses RotateActor. It leaves the view group's size unchanged while loading and, when
 * viewGroup is a FrameLayout, places the indicator as a fixed 16dp square at the right, vertically
 * centered.
 */
package ctrip.android.pay.business.anim

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import ctrip.foundation.util.DeviceUtil

class FullRotateActor : RotateActor() {

    override fun setViewGroupSizeOnLoading(vg: ViewGroup?) {
        // This method will leave blank intentionally...
    }

    /**
     * The size argument is ignored. For any container other than a FrameLayout, this returns null.
     */
    override fun generateLayoutParams(size: Int): ViewGroup.LayoutParams? {
        var lp: ViewGroup.LayoutParams? = null
        if(viewGroup is FrameLayout) {
            lp = FrameLayout.LayoutParams(DeviceUtil.getPixelFromDip(16f), DeviceUtil.getPixelFromDip(16f))
            lp.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        }

        return lp
    }
}
