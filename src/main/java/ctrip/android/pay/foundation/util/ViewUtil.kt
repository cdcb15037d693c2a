/*
 * Measures TextView text width and looks up the status bar height.
 */
package ctrip.android.pay.foundation.util

import android.content.Context
import android.widget.TextView

fun TextView?.isTextOverViewWidth(s : String?) : Boolean {
    this?:return false
    s?:return false
    return this.run{
        // True when the string, drawn with the view's paint, is wider than the view's current
        // width in pixels.
        paint.measureText(s) > width
    }
}

fun getStatusBarHeight(context : Context): Int {
    try {
        // Reads the status_bar_height resource id from the internal dimen class by reflection; any
        // exception yields 0.
        val c = Class.forName("com.android.internal.R\$dimen")
        val obj = c.newInstance()
        val field = c.getField("status_bar_height")
        val x = field.get(obj).toString().toInt()
        return context.resources.getDimensionPixelSize(x)
    } catch (e : Exception) {
        e.printStackTrace()
    }
    return 0
}
