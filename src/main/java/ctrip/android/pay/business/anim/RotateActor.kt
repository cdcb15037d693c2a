package ctrip.android.pay.business.anim

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A turning loading sign laid into a view group. Subclasses choose where it sits
 * (generateLayoutParams) and whether the group is sized while it turns (setViewGroupSizeOnLoading).
 */
open class RotateActor {

    /** The group the loading sign is laid into. */
    var viewGroup: ViewGroup? = null

    /**
     * Keeps the group at its present size while loading, so it does not shrink around the sign.
     */
    open fun setViewGroupSizeOnLoading(vg: ViewGroup?) {
        if (vg != null && vg.width > 0 && vg.height > 0) {
            vg.layoutParams?.width = vg.width
            vg.layoutParams?.height = vg.height
        }
    }

    /**
     * A square of the given size in the middle of a FrameLayout group; null for other groups.
     */
    open fun generateLayoutParams(size: Int): ViewGroup.LayoutParams? {
        var lp: ViewGroup.LayoutParams? = null
        if (viewGroup is FrameLayout) {
            lp = FrameLayout.LayoutParams(size, size, Gravity.CENTER)
        }
        return lp
    }
}
