/*
 * Builds the row that offers binding a new card, using a PayTypeInfoView as its widget. The
 * constructor creates the view. renderView then applies the fixed add-card look: loading and
 * discount areas hidden, select icon shown, left and right vector icons with their colors, and the
 * bind-card label. Callers take the result through getView and attach a click handler with
 * setItemClickListener.
 */
package ctrip.android.pay.fastpay.viewholder

import android.content.Context
import android.view.View
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.widget.PayTypeInfoView
import ctrip.android.pay.foundation.util.getString
import ctrip.foundation.util.DeviceUtil

class PayAddCardHolder {

    /**
     * Assigned once in the constructor and never replaced in this class, so every safe call below
     * acts on that same instance.
     */
    private var payAddCardView: PayTypeInfoView? = null
    val context: Context

    constructor (context: Context) {
        this.context = context
        payAddCardView = createView()
    }

    private fun createView(): PayTypeInfoView {
        return PayTypeInfoView(context)
    }

    //绑定卡
    fun renderView() {
        setInfoLoadingViewVisibilty(View.GONE)
        hideUnassociatedView()
        updateRightIconSize()
        showTypeSelectView()
        setRightIcon(R.raw.pay_addbank_card)
        setRightIconColor(R.color.pay_color_AAAAAA)
        setAddCardIcon(R.raw.pay_left_addcard_svg)
        setAddCardIconColor(R.color.pay_fast_pay_6CB1FF)
        setAddCardName(getString(R.string.pay_fast_pay_bind_card))
    }

    private fun setAddCardIcon(svgId: Int) {
        payAddCardView?.setCardIconSvgResource(svgId)
    }

    private fun setAddCardIconColor(colorId : Int) {
        payAddCardView?.setCardIconColorId(colorId)
    }

    // 更新右侧icon大小
    private fun updateRightIconSize() {
        // Width and height both use 16 dp converted to pixels, so the right icon is square.
        payAddCardView?.updateRightSvgSize(DeviceUtil.getPixelFromDip(16f),
                DeviceUtil.getPixelFromDip(16f))
    }

    //设置右侧icon
    private fun setRightIcon(svgId : Int) {
        payAddCardView?.setRightSvgResource(svgId)
    }

    private fun setRightIconColor(colorId : Int) {
        payAddCardView?.setRightSvgColor(colorId)
    }

    /**
     * 设置"绑定其它卡"显示名称
     */
    private fun setAddCardName(addCardName : CharSequence?) {
        // A null name leaves whatever label the view already shows.
        if (addCardName != null) {
            payAddCardView?.setCardTypeName(addCardName)
        }
    }

    /**
     * 隐藏不相关View
     */
    private fun hideUnassociatedView() {
        payAddCardView?.setDiscountContainerVisibility(View.GONE)
    }

    fun setItemClickListener(onClickListener : View.OnClickListener?) {
        payAddCardView?.setItemClickListener(onClickListener)
    }

    fun getView(): View? {
        return payAddCardView?.getView()
    }

    /**
     * 设置加载状态
     */
    fun setInfoLoadingViewVisibilty(visibility : Int) {
        payAddCardView?.setInfoLoadingViewVisibilty(visibility)
    }

    /**
     * 显示检择状态icon
     */
    fun showTypeSelectView() {
        payAddCardView?.showTypeSelectView()
    }
}
