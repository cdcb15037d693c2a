/*
 * Kotlin extensions for throttled click handling, margin and size access through layout params,
 * and dip-to-pixel conversion via DeviceUtil.
 */
package ctrip.android.pay.foundation.util

import android.view.View
import android.view.ViewGroup

import ctrip.common.util.ClickThrottle
import ctrip.foundation.util.DeviceUtil

/**
 * Wraps the listener so that clicks ClickThrottle.isRapidCall reports as rapid are dropped; the
 * listener is set on the view argument, not on the receiver.
 */
fun View.setExtendOnClickListener(view: View,listener: View.OnClickListener){
    view.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ClickThrottle.isRapidCall()) {
                return
            }
            listener.onClick(v)
        }

    })
}

/**
 * The margin properties cast layoutParams directly, so the view must already carry
 * MarginLayoutParams or the cast throws.
 */
var View.leftMargin: Int
    get() = (this.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
    set(value) {
        (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = value
    }

var View.topMargin: Int
    get() = (this.layoutParams as ViewGroup.MarginLayoutParams).topMargin
    set(value) {
        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = value
    }

var View.rightMargin: Int
    get() = (this.layoutParams as ViewGroup.MarginLayoutParams).rightMargin
    set(value) {
        (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = value
    }

var View.bottomMargin: Int
    get() = (this.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
    set(value) {
        (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = value
    }

/**
 * Unlike the margin properties, size uses safe casts: the getter reports (0, 0) when layoutParams
 * are not MarginLayoutParams, and the setter then does nothing.
 */
var View.size: Pair<Int, Int>
    get() = Pair((this.layoutParams as? ViewGroup.MarginLayoutParams)?.width ?: 0,
                    (this.layoutParams as? ViewGroup.MarginLayoutParams)?.height ?: 0)
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.width = value.first
        (layoutParams as? ViewGroup.MarginLayoutParams)?.height = value.second
    }

fun Int.dip2Pixel(): Int {
    return DeviceUtil.getPixelFromDip(this)
}
