/*
 * A ScrollView that passes each scroll offset change to at most one listener, after the framework
 * has handled it; setting a listener replaces the previous one.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class ListenableScrollView : ScrollView {
    private var scrollChangeListener: OnScrollChangeListener? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Nothing is reported until a listener is set; the values are the new and old horizontal
        // and vertical scroll offsets.
        scrollChangeListener?.onScrollChanged(l, t, oldl, oldt)
    }

    interface OnScrollChangeListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    fun setOnScrollChangeListener(scrollChangeListener: OnScrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener
    }
}
