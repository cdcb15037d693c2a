/*
 * Wraps a PayMoreDiscountView, created once in the constructor, and forwards the more-click
 * listener, the visibility change and view access to it through safe calls.
 */
package ctrip.android.pay.fastpay.viewholder

import android.content.Context
import android.view.View
import ctrip.android.pay.fastpay.widget.PayMoreDiscountView

class PayDiscountMoreHolder {

    /**
     * Not replaced after construction, so getView returns the same view each time.
     */
    private var payMoreDiscountView: PayMoreDiscountView? = null
    val context: Context

    constructor (context: Context) {
        this.context = context
        payMoreDiscountView = createView()
    }

    private fun createView(): PayMoreDiscountView {
        return PayMoreDiscountView(context)
    }

    fun setClickMoreListener(listener: View.OnClickListener?) {
        payMoreDiscountView?.setClickMoreListener(listener)
    }

    fun getView(): View? {
        return payMoreDiscountView?.getView()
    }

    fun setMoreViewVisibility(visibility: Int) {
        payMoreDiscountView?.setMoreViewVisibility(visibility)
    }
}
