package ctrip.android.pay.bankcard.presenter

import android.view.View

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback
import ctrip.android.pay.foundation.server.service.PaymentRateQueryResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.showCustomDialog
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.PayCurrencySelectDialog
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SotpClient

/**
 * The foreign card of a second card pay: its exchange rates are asked of the pay server, and the
 * user picks the currency to pay in (or is told of the foreign card fee) before the pay goes on.
 *
 * @param payCallback told when the user goes on to pay
 * @param cancelCallback told when the user closes the dialog
 */
class CardExchangeRatePresenter(private val fragment: Fragment?,
                                private val cacheBean: PaymentCacheBean?,
                                private val payCallback: CtripDialogHandleEvent?,
                                private val cancelCallback: CtripDialogHandleEvent?,
                                updateCardViewCallback: IUpdateCardViewCallback?) {

    val TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE = "foreign_card_fee_notice"

    private val TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE = "currency_select_notice"

    /**
     * Asks the rates for the selected card, then shows the currency choice.
     *
     * @param fee the foreign card fee, in cents
     */
    fun sendQueryRateInfo(fee: Int) {
        val bean = cacheBean ?: return
        PaymentSOTPClient.sendQueryRateInfo(fragment?.fragmentManager, bean, "", object : PaySOTPCallback<PaymentRateQueryResponse> {
            override fun onSucceed(response: PaymentRateQueryResponse) {
                bean.paymentRateInfoModel = response
                showPayCurrencySelectDialog(fee, true, TAG_CUSTOM_VIEW_CURRENCY_SELECT_NOTICE)
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                CommonUtil.showToast(getString(R.string.pay_foundation_net_error_to_retry))
            }
        })
    }

    /**
     * @param fee the foreign card fee, in cents
     * @param isCurrencySelectVisible the user picks the currency; else only the fee is shown
     */
    fun showPayCurrencySelectDialog(fee: Int, isCurrencySelectVisible: Boolean, tag: String) {
        val bean = cacheBean ?: return
        val context = fragment?.context ?: return
        val dialog = PayCurrencySelectDialog(context)
        dialog.setCurrencySelectVisible(isCurrencySelectVisible, View.OnClickListener {
            if (isCurrencySelectVisible) {
                bean.paymentRateInfoModel?.currencySelect = dialog.getSelectCurrency()
            }
            if (fee > 0) {
                bean.foreignCardFee.priceValue = fee.toLong()
            }
            CtripFragmentExchangeController.removeFragment(fragment.fragmentManager, tag)
            payCallback?.callBack()
        })
        dialog.setCopywriter(bean.paymentRateInfoModel?.payDisplaySettingsList, bean.foreignCardCharge, fee)
        dialog.setCurrencySelectInfo(bean.paymentRateInfoModel?.payTransInformationList)
        dialog.setOnCancelListener(View.OnClickListener {
            CtripFragmentExchangeController.removeFragment(fragment.fragmentManager, tag)
            cancelCallback?.callBack()
        })
        fragment.showCustomDialog(null, dialog, tag, false, false)
    }
}
