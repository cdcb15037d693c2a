/*
 * Wraps a PayDiscountInfoView so callers can fill a discount row with an icon, discount text and
 * click handlers, and can drive its loading indicator. The view is created once in the
 * constructor, and every public method forwards to it through a safe call. setPayWayIcon chooses
 * the icon from one of three sources, and setBankIcon applies a ready PayLogo directly.
 */
package ctrip.android.pay.fastpay.viewholder

import android.content.Context
import android.view.View
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.utils.fetchLogo
import ctrip.android.pay.fastpay.widget.PayDiscountInfoView
import ctrip.android.pay.foundation.view.PayInfoLoadingView
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

class PayDiscountInfoHolder {

    constructor (context: Context) {
        this.context = context
        payDiscountInfoView = createView()
    }

    /**
     * This null initializer runs before the secondary constructor body, so the view assigned there
     * is not overwritten even though this declaration comes later in the class.
     */
    private var payDiscountInfoView: PayDiscountInfoView? = null
    val context: Context

    private fun createView(): PayDiscountInfoView {
        return PayDiscountInfoView(context)
    }

    /**
     * Chooses the icon source in order: a non-zero resourceID wins, then a non-empty bank code
     * loads a bank logo, and otherwise the svg and color ids are applied. For example, resourceID
     * 0 with a null bank code falls through to the svg branch.
     */
    fun setPayWayIcon(icon: FastPayWayProvider.Icon, iconURL: String) {
        if (icon.resourceID != 0) {
            payDiscountInfoView?.setCardIconImageResource(icon.resourceID)
        } else if (!StringUtil.emptyOrNull(icon.getBankCode())) {
            getBankIcon(icon.getBankCode() ?: "", iconURL)
        } else {
            // Errors from either setter are logged, not rethrown, so a color set before a failing
            // svg call stays applied.
            try {
                payDiscountInfoView?.setCardIconColorId(icon.colorID)
                payDiscountInfoView?.setCardIconSvgResource(icon.svgID)
            } catch (e: Exception) {
                LogUtil.e(e.toString())
            }
        }
    }

    fun getBankIcon(bankCode: String, iconURL: String) {
        val bankLogo = fetchLogo(bankCode, iconURL)
        // Uses the app-wide FoundationContextHolder context rather than the holder's own context.
        val cxt = FoundationContextHolder.context
        CardIconUtil.setBankCardIcon(cxt, bankLogo, payDiscountInfoView?.getPayCardIcon())
    }

    fun setDiscountContent(content: String) {
        payDiscountInfoView?.setDiscountContent(content)
    }

    fun getView(): View? {
        return payDiscountInfoView?.getView()
    }

    fun setDiscountInfoViewClickListener(listener: View.OnClickListener?) {
        payDiscountInfoView?.setDiscountInfoViewClickListener(listener)
    }

    fun setOnInfoViewClickListener(clickListener: View.OnClickListener) {
        payDiscountInfoView?.setOnInfoViewClickListener(clickListener)
    }

    fun setBankIcon(logo: PayLogo?) {
        val cxt = FoundationContextHolder.context
        CardIconUtil.setBankCardIcon(cxt, logo, payDiscountInfoView?.getPayCardIcon())
    }

    fun setOnLoadingChangeListener(loadingChangeListener: PayInfoLoadingView.OnLoadingChangeListener?) {
        payDiscountInfoView?.setOnLoadingChangeListener(loadingChangeListener)
    }

    fun showPayInfoLoading() {
        payDiscountInfoView?.showPayInfoLoading()
    }

    fun stopPayInfoLoding() {
        payDiscountInfoView?.stopPayInfoLoading()
    }
}
