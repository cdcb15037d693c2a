/*
 * A holder, not a View itself, that inflates the discount info layout once when constructed and
 * keeps references to its icon, text, info loading indicator and that indicator's wrapper. Callers
 * attach the root returned by getView and drive it through the setters. Each setter does nothing
 * if the matching child is absent from the layout. Clicks can be set on the whole row and,
 * separately, on the info icon's wrapper.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.view.PayInfoLoadingView

class PayDiscountInfoView(val context: Context) {

    private var payDiscountIcon: SVGImageView? = null
    private var payDiscountContent: TextView? = null
    private var payDiscountInfoView: View? = null
    private var payInfoLoadingView: PayInfoLoadingView? = null
    private var payInfoLoadingViewWrapper: View? = null

    init {
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied;
        // the caller sets sizing when attaching.
        payDiscountInfoView = LayoutInflater.from(context).inflate(getLayoutResId(), null)
        initView(payDiscountInfoView)
    }

    fun renderView(){

    }

    private fun initView(itemView: View?){
        payDiscountIcon = itemView?.findViewById(R.id.pay_discount_cardicon)
        payDiscountContent = itemView?.findViewById(R.id.pay_discount_content)
        payInfoLoadingView = itemView?.findViewById(R.id.pay_discount_info_view)
        // Default normal and loading color and icon; setPayInfoLoadingRes overrides all four.
        payInfoLoadingView?.setResource(getColor(R.color.pay_color_cccccc), R.raw.pay_fast_discount_icon_info, getColor(R.color.pay_color_ee8011), R.raw.pay_business_icon_loading)
        payInfoLoadingViewWrapper = itemView?.findViewById(R.id.pay_discount_info_wrapper)
    }

    private fun getLayoutResId(): Int {
        return R.layout.pay_discount_info_layout
    }


    fun setCardIconImageResource(resourceId: Int){
        payDiscountIcon?.setImageResource(resourceId)
    }

    fun setCardIconColorId(colorID : Int){
        // Takes a color resource id and resolves it here.
        payDiscountIcon?.setSvgPaintColor(getColor(colorID))
    }

    fun setCardIconSvgResource(svgId : Int){
        payDiscountIcon?.setSvgSrc(svgId, context)
    }
    fun getPayCardIcon():SVGImageView?{
         return payDiscountIcon
    }


    fun setDiscountContent(content: String) {
        payDiscountContent?.text = content
    }

    fun setOnInfoViewClickListener(clickListener: View.OnClickListener){
        payInfoLoadingViewWrapper?.setOnClickListener(clickListener)
    }

    /**
     * Colors here go to the view as passed, so give resolved color values, as the default setup
     * does, not resource ids.
     */
    fun setPayInfoLoadingRes(normalColor: Int, normalResId: Int, loadingColor: Int, loadingResId: Int){
        payInfoLoadingView?.setResource(normalColor, normalResId, loadingColor, loadingResId)
    }

    fun getView(): View? {
        return payDiscountInfoView
    }

    /**
     * Covers the whole row, unlike setOnInfoViewClickListener, which covers only the info icon
     * wrapper; null clears it.
     */
    fun setDiscountInfoViewClickListener(clickListener: View.OnClickListener?){
        payDiscountInfoView?.setOnClickListener(clickListener)
    }

    fun setOnLoadingChangeListener(loadingChangeListener: PayInfoLoadingView.OnLoadingChangeListener?){
        payInfoLoadingView?.onLoadingChangeListener = loadingChangeListener
    }

    fun showPayInfoLoading(){
        payInfoLoadingView?.startLoading()
    }

    fun stopPayInfoLoading(){
        payInfoLoadingView?.stopLoading()
    }
}
