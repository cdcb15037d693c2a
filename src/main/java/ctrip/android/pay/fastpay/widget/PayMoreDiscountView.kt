/*
 * A holder that inflates the "more discounts" row, tints and sets its icon once when constructed,
 * and exposes the root through getView so callers can attach it, handle its clicks and show or
 * hide it.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.util.getColor

class PayMoreDiscountView(val context: Context) {

    private var payMoreDiscountView: View? = null

    init {
        // Inflated with no parent, so the root's layout_ attributes are not applied until a caller
        // attaches it.
        payMoreDiscountView = LayoutInflater.from(context).inflate(getLayoutResId(), null)
        initView()
    }

    fun setClickMoreListener(listener: View.OnClickListener?){
        // The whole row is the click target; null clears it.
        payMoreDiscountView?.setOnClickListener(listener)
    }

    fun getView(): View?{
        return payMoreDiscountView
    }

    private fun initView(){
        val moreIcon = payMoreDiscountView?.findViewById<SVGImageView>(R.id.pay_discount_more_flag)
        moreIcon?.setSvgPaintColor(getColor(R.color.pay_color_cccccc))
        moreIcon?.setSvgSrc(R.raw.pay_discount_more, context)
    }

    private fun getLayoutResId(): Int {
        return R.layout.pay_discount_more_layout
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE; does nothing before inflation succeeds.
     */
    fun setMoreViewVisibility(visibility: Int){
        payMoreDiscountView?.visibility = visibility
    }
}
