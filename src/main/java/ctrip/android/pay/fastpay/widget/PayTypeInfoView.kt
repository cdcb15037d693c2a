/*
 * Wraps one inflated pay-type row layout and exposes setters for its parts. The constructor
 * inflates the layout and looks up each child by id once; every later call goes to those cached
 * children through safe calls, so a child missing from the layout turns that call into a no-op.
 * The caller takes the root from getView and attaches it to a parent itself. The info view is set
 * up with initInfoLoadingView or setPayInfoLoadingRes. Its state is then switched with
 * showPayInfoLoading and stopPayInfoLoading, and its click and loading listeners are passed
 * straight through.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getDimensionPixelOffset
import ctrip.android.pay.foundation.view.PayInfoLoadingView

class PayTypeInfoView(val context: Context) {

    private var payCardTypeName: TextView? = null
    private var payDiscountTitleView: TextView? = null
    private var payCardIcon: SVGImageView? = null
    private var payInfoLoadingView: PayInfoLoadingView? = null
    private var payItemView: View? = null
    private var payDiscountContainer: View? = null
    private var payTypeSelectView: SVGImageView? = null

    init {
        // Inflating with a null root means the XML root's layout params are not applied until a
        // parent adds the view. Inflation must run before initView, because the lookups read this
        // field.
        payItemView = LayoutInflater.from(context).inflate(getLayoutResId(), null)
        initView(payItemView)
    }

    private fun initView(itemView: View?) {
        payCardIcon = itemView?.findViewById(R.id.pay_cardicon)
        payCardTypeName = itemView?.findViewById(R.id.pay_cardtype_name)
        payDiscountTitleView = itemView?.findViewById(R.id.pay_card_discount_title)
        payInfoLoadingView = itemView?.findViewById(R.id.pay_info_view)
        payTypeSelectView = itemView?.findViewById(R.id.pay_type_selected_view)
        payDiscountContainer = itemView?.findViewById(R.id.pay_rl_discount_wrapper)
    }

    private fun getLayoutResId(): Int {
        return R.layout.pay_layout_selectinfo_item
    }

    fun setCardIconColorId(colorID: Int) {
        payCardIcon?.setSvgPaintColor(getColor(colorID))
    }

    fun setCardIconImageResource(resourceId: Int) {
        payCardIcon?.setImageResource(resourceId)
        // Every image change resets the icon to a 20dp square, which overrides any size set
        // earlier through updateCardIconSvgSize.
        updateCardIconSvgSize(getDimensionPixelOffset(R.dimen.dimen_20dp),getDimensionPixelOffset(R.dimen.dimen_20dp))
    }

    fun setCardIconSvgResource(svgId: Int) {
        payCardIcon?.setSvgSrc(svgId, context)
        updateCardIconSvgSize(getDimensionPixelOffset(R.dimen.dimen_20dp),getDimensionPixelOffset(R.dimen.dimen_20dp))
    }

    /**
     * Replaces the icon's layout params entirely rather than editing them. The icon is pinned to
     * the left, centred vertically, with a 10dp right margin.
     */
    fun updateCardIconSvgSize(width: Int, height: Int){
        var lp = RelativeLayout.LayoutParams(width, height).apply{
            this.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            this.addRule(RelativeLayout.CENTER_VERTICAL)
            this.rightMargin = getDimensionPixelOffset(R.dimen.dimen_10dp)
        }
        payCardIcon?.layoutParams = lp
    }

    fun getPayCardIcon():SVGImageView? {
        return payCardIcon
    }

    fun setCardTypeName(cardTypeName: CharSequence) {
        payCardTypeName?.text = cardTypeName
    }

    fun setCardTypeColor(color: Int) {
        payCardTypeName?.setTextColor(getColor(color))
    }

    fun setCardTypeNameAlpha(alpha:Float){
        payCardTypeName?.alpha = alpha
    }

    fun hideAuthIcon() {
        payCardIcon?.visibility = View.GONE
    }

    fun setPayCardIconAlpha(alpha: Float) {
        payCardIcon?.alpha = alpha
    }

    fun setDiscountTitle(discountTitle: CharSequence) {
        payDiscountTitleView?.text = discountTitle
    }

    fun setDiscountTitleAlpha(alpha: Float) {
        payDiscountTitleView?.alpha = alpha
    }

    /**
     * Takes any visibility constant, including GONE. The show and hide methods below only switch
     * between VISIBLE and INVISIBLE.
     */
    fun setInfoLoadingViewVisibilty(visibility: Int) {
        payInfoLoadingView?.visibility = visibility
    }

    /**
     * Default arguments in the order normal colour, normal raw resource, loading colour, loading
     * raw resource, matching the parameters of setPayInfoLoadingRes.
     */
    fun initInfoLoadingView() {
        payInfoLoadingView?.setResource(getColor(R.color.pay_color_ff6231), R.raw.pay_fast_discount_icon_info,
                getColor(R.color.pay_color_ee8011), R.raw.pay_business_icon_loading)
    }

    fun showInfoLoadingView() {
        payInfoLoadingView?.setVisibility(View.VISIBLE)
    }

    fun hideInfoLoadingView() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        payInfoLoadingView?.setVisibility(View.INVISIBLE)
    }

    fun getView(): View? {
        return payItemView
    }

    fun showTypeSelectView() {
        payTypeSelectView?.setVisibility(View.VISIBLE)
    }

    fun hideTypeSelectView() {
        // Hidden as INVISIBLE, so the right-hand slot keeps its space while hidden.
        payTypeSelectView?.setVisibility(View.INVISIBLE)
    }

    fun setRightSvgResource(svgId: Int) {
        payTypeSelectView?.setSvgSrc(svgId, context)
    }


    fun setRightSvgColor(colorID: Int) {
        payTypeSelectView?.setSvgPaintColor(getColor(colorID))
    }

    /**
     * Like the icon sizing, this replaces the layout params. The view is aligned right and centred
     * vertically, with no margin.
     */
    fun updateRightSvgSize(width: Int, height: Int) {
        var layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(width, height)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        payTypeSelectView?.layoutParams = layoutParams
    }

    fun stopPayInfoLoading() {
        payInfoLoadingView?.stopLoading()
    }

    fun setPayInfoLoadingRes(normalColor: Int, normalResId: Int, loadingColor: Int, loadingResId: Int) {
        payInfoLoadingView?.setResource(normalColor, normalResId, loadingColor, loadingResId)
    }

    fun setOnInfoViewClickListener(clickListener: View.OnClickListener) {
        payInfoLoadingView?.setOnClickListener(clickListener)
    }

    fun setLoadingListener(loadListener: PayInfoLoadingView.OnLoadingChangeListener) {
        payInfoLoadingView?.setOnLoadingChangeListener(loadListener)
    }

    fun showPayInfoLoading() {
        payInfoLoadingView?.startLoading()
    }

    fun setDiscountContainerVisibility(visibility: Int) {
        payDiscountContainer?.visibility = visibility
    }

    /**
     * Passing null removes the listener from the whole row.
     */
    fun setItemClickListener(onClickListener: View.OnClickListener?) {
        payItemView?.setOnClickListener(onClickListener)
    }

    /**
     * The default is false, so calling this without an argument disables the row.
     */
    fun setPayInfoViewEnable(enable: Boolean = false) {
        payItemView?.isEnabled = enable
    }


}
