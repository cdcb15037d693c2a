package ctrip.android.pay.foundation.util

import android.view.View
import android.view.ViewGroup

/**
 * Sets one margin of the view, as an extension of the view (a view outside a layout with margins
 * keeps its place).
 */
fun View.setTopMargin(margin: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = margin
    layoutParams = params
}

fun View.setLeftMargin(margin: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.leftMargin = margin
    layoutParams = params
}

fun View.setRightMargin(margin: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.rightMargin = margin
    layoutParams = params
}
