/*
 * Drives one payment-method row built on a PayTypeInfoView. Callers set the icon, name, discount
 * title and listeners, then mark the row selected or not from the current selection.
 * setSelectPayType compares the row's type bits and card id with the selected pay info to show or
 * hide the select mark. setItemUnUseStyle dims a row that cannot be used, and all methods reach
 * the one view created in the constructor through safe calls.
 */
package ctrip.android.pay.fastpay.viewholder

import android.content.Context
import android.view.View
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.listener.OnDiscountItemClick
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.utils.fetchLogo
import ctrip.android.pay.fastpay.viewmodel.SelectedPayInfo
import ctrip.android.pay.fastpay.widget.PayTypeInfoView
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.view.PayInfoLoadingView
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

class PayTypeInfoHolder {

    private var payTypeInfoView: PayTypeInfoView? = null
    val context: Context

    constructor (context: Context) {
        this.context = context
        payTypeInfoView = createView()
    }

    private fun createView(): PayTypeInfoView {
        return PayTypeInfoView(context)
    }

    /**
     * A null selection or a null row type clears the mark. Otherwise the row is marked when its
     * type is 1 and equals the selected type, or when all of its bits are in the selected type and
     * either bit 2 is clear or a selected card's sCardInfoId equals a non-null cardInfoId.
     */
    fun setSelectPayType(selectInfo: SelectedPayInfo?, selectType: Int?, cardInfoId: String?) {
        if (selectInfo == null || selectType == null) {
            //不选
            setHasSelected(false)
            return
        }
        // 1: the single pay type handled by the first check; bit 2: card payment, matched by card id
        var hasSelected = selectInfo?.selectPayType == selectType && selectType == 1 && !(selectInfo != null && ((selectInfo.selectPayType and 2) == 2))
        // Mask trace: selectPayType 6 with selectType 4 gives 6 and 4 = 4, so the test passes. Bit
        // 2 is set in 6, so the row stays marked only if the ids match. selectPayType 4 with
        // selectType 4 leaves bit 2 clear, so the row is marked.
        if (selectInfo?.selectPayType?.and(selectType) == selectType && selectType != 1) {
            hasSelected = !(selectInfo != null && ((selectInfo.selectPayType and 2) == 2))
            if ((selectInfo != null && ((selectInfo.selectPayType and 2) == 2)) && selectInfo.selectedCard != null && cardInfoId != null) {
                hasSelected = selectInfo.selectedCard?.sCardInfoId ?: null == cardInfoId
            }
        }
        setHasSelected(hasSelected)
    }

    /**
     * A non-zero resourceID comes first, then a non-empty bank code, then the svg with its color.
     * Errors in that last branch are only logged.
     */
    fun setPayWayIcon(icon: FastPayWayProvider.Icon, iconURL: String) {
        if (icon.resourceID != 0) {
            payTypeInfoView?.setCardIconImageResource(icon.resourceID)
        } else if (!StringUtil.emptyOrNull(icon.getBankCode())) {
            getBankIcon(icon.getBankCode() ?: "", iconURL)
        } else {
            try {
                payTypeInfoView?.setCardIconColorId(icon.colorID)
                payTypeInfoView?.setCardIconSvgResource(icon.svgID)
            } catch (e: Exception) {
                LogUtil.e(e.toString())
            }
        }
    }

    /**
     * Skips a null logo and keeps the current icon. It uses the holder's context, while
     * getBankIcon uses FoundationContextHolder.context.
     */
    fun setPayWayIcon(logo: PayLogo?) {
        if (logo != null)
            CardIconUtil.setBankCardIcon(context, logo, payTypeInfoView?.getPayCardIcon())
    }

    private fun getBankIcon(bankCode: String, iconURL: String) {
        val bankLogo = fetchLogo(bankCode, iconURL)
        val cxt = FoundationContextHolder.context
        CardIconUtil.setBankCardIcon(cxt, bankLogo, payTypeInfoView?.getPayCardIcon())
    }

    /**
     * Halves the alpha of the icon, name and discount title. The loading view is made INVISIBLE,
     * so it stops drawing but keeps its layout space.
     */
    fun setItemUnUseStyle() {
        payTypeInfoView?.setPayCardIconAlpha(0.5f)
        payTypeInfoView?.setCardTypeNameAlpha(0.5f)
        payTypeInfoView?.setInfoLoadingViewVisibilty(View.INVISIBLE)
        payTypeInfoView?.setDiscountTitleAlpha(0.5f)
    }

    fun setPayWayName(cardTypeName: CharSequence?) {
        cardTypeName?.let { payTypeInfoView?.setCardTypeName(it) }
    }

    /**
     * Calling this without an argument disables the view.
     */
    fun setPayTypeInfoViewEnable(enable: Boolean = false) {
        payTypeInfoView?.setPayInfoViewEnable(enable)
    }

    fun setInfoViewVisibility(show: Boolean) {
        payTypeInfoView?.setInfoLoadingViewVisibilty(if (show) View.VISIBLE else View.INVISIBLE)
    }

    fun initInfoLoadingView() {
        payTypeInfoView?.initInfoLoadingView()
    }

    /**
     * The model is captured at call time, so every later click reports this model. A null listener
     * still installs a handler, which then does nothing.
     */
    fun setOnInfoViewClickListener(discountClickListener: OnDiscountItemClick?, discountInfoModel: PDiscountInformationModel?) {
        payTypeInfoView?.setOnInfoViewClickListener(View.OnClickListener {
            discountClickListener?.onClick(discountInfoModel)
        })
    }

    fun setLoadingListener(loadListener: PayInfoLoadingView.OnLoadingChangeListener) {
        payTypeInfoView?.setLoadingListener(loadListener)
    }

    /**
     * Null or blank content leaves the title and the container's visibility unchanged, so this
     * never hides the container.
     */
    fun setDiscountTitle(content: CharSequence?) {
        if (content != null && !content.isBlank()) {
            payTypeInfoView?.setDiscountTitle(content)
            payTypeInfoView?.setDiscountContainerVisibility(View.VISIBLE)
        }
    }

    fun setItemClickListener(onClickListener: View.OnClickListener?) {
        payTypeInfoView?.setItemClickListener(onClickListener)
    }

    fun getView(): View? {
        return payTypeInfoView?.getView()
    }

    fun showPayInfoLoading() {
        payTypeInfoView?.showPayInfoLoading()
    }

    fun stopPayInfoLoding() {
        payTypeInfoView?.stopPayInfoLoading()
    }

    private fun setHasSelected(hasSelected: Boolean) {
        if (hasSelected)
            payTypeInfoView?.showTypeSelectView()
        else
            payTypeInfoView?.hideTypeSelectView()
    }

    fun renderPayFastView() {

    }

    fun initRightIcon() {
        payTypeInfoView?.setRightSvgColor(R.color.pay_color_0086f6)
        // Width 19 dp and height 13 dp, each converted to pixels, are set before the right svg
        // resource is applied.
        payTypeInfoView?.updateRightSvgSize(DeviceUtil.getPixelFromDip(19f),
                DeviceUtil.getPixelFromDip(13f))
        payTypeInfoView?.setRightSvgResource(R.raw.pay_type_selected)
    }
}
