/*
 * Each helper sets one margin on a view's MarginLayoutParams and returns without change when the
 * view is null or its params carry no margins; the left and right helpers are extensions on a
 * nullable View.
 */
package ctrip.android.pay.foundation.util

import android.view.View
import android.view.ViewGroup

/**
 * Sets one margin of a view that stands in a layout with margins.
 */
fun setTopMargin(view: View?, margin: Int) {
    val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = margin
    // Assigning the params back asks for a new layout, so the new margin shows.
    view.layoutParams = params
}

fun setBottomMargin(view: View?, margin: Int) {
    val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.bottomMargin = margin
    view.layoutParams = params
}

fun View?.setLeftMargin(margin: Int) {
    val params = this?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.leftMargin = margin
    layoutParams = params
}

fun View?.setRightMargin(margin: Int) {
    val params = this?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.rightMargin = margin
    layoutParams = params
}
