/*
 * Runs a payment with one selected card against a shared payment cache. check() blocks the payment
 * when the card's switch is on or its amount is limited, showing a toast or an error dialog. pay()
 * then sets the foreign card fee to zero and passes the card to an exchange-rate handler, whose
 * callbacks lead back to the view role. setPayType rebuilds the card page model in the cache and
 * keeps the selected card's reference ID.
 */
package ctrip.android.pay.submit

import androidx.fragment.app.Fragment
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.SecondaryPaymentExchangeRateHandler
import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.ViewModel

/**
 * 轻卡支付
 */
class LightCardPaymentPresenter : CommonPresenter<LightCardPaymentPresenter.ViewRole> {
    /**
     * When true, pay() shows a resend-SMS toast and returns false before any fee reset or
     * exchange-rate step. Nothing in this class sets or clears it.
     */
    var mNeedResendSmsCode: Boolean = false

    private var mCardItemModel: CreditCardViewItemModel? = null
    private var mCacheBean: PaymentCacheBean? = null
    private var mExchangeRateHandler: SecondaryPaymentExchangeRateHandler? =null


    constructor(cardItemModel: CreditCardViewItemModel?, cacheBean: PaymentCacheBean?) {
        this.mCardItemModel = cardItemModel
        this.mCacheBean = cacheBean

    }


    /**
     * 检测卡支付的限制
     */
    fun check(): Boolean {
        // The switch check runs first. If it blocks, the limit check never runs, so the user sees
        // at most one message.
        return  !checkCardSwitch() && !checkCardLimit()
    }

    /**
     * 支付
     */
    fun pay(needCheck: Boolean = false): Boolean {
        // With the default false the checks are skipped, so callers that pass false rely on having
        // run check() themselves.
        if (needCheck && !check()) {
            return false
        }

        if (mNeedResendSmsCode) {
            CommonUtil.showToast(getString(R.string.pay_sms_code_invalid_resend))
            return false
        }
        prepareBeforePayment()

        // The handler is built on the first pay() that gets this far, with the fragment the view
        // returns at that moment, and is reused by every later call.
        if (this.mExchangeRateHandler == null) {
            this.mExchangeRateHandler = SecondaryPaymentExchangeRateHandler(this.mCardItemModel, this.mCacheBean, this.view?.getFragment(), object : IUpdateCardViewCallback {
                override fun updateView() {
                    // Passes the height of the fragment's root view, or 0 when the view, fragment
                    // or root view is null.
                    view?.callback()?.go2MultiVerificationPage(view?.getFragment()?.view?.height ?: 0)
                }

                override fun updateSelectPayData(t: ViewModel?) {
                }
            })


            this.mExchangeRateHandler?.setCalcPointCallback(object : CtripDialogHandleEvent {
                override fun callBack() {
                    view?.calcPointAmount()
                }
            })

            this.mExchangeRateHandler?.setPayCallback(object : CtripDialogHandleEvent {
                override fun callBack() {
                    view?.pay(true)
                }
            })
        }
        mExchangeRateHandler?.handleExchangeRate()

        // True only means exchange-rate handling was started, not that the payment finished.
        return true
    }

    private fun prepareBeforePayment() {
        // Has no effect when the cache bean or its fee object is null.
        mCacheBean?.foreignCardFee?.priceValue = 0

    }

    /**
     * 检查卡交易金额限制
     * @return true 交易金额受限，否则false
     */
    private fun checkCardLimit(): Boolean {
        val error = CardUtil.isCardLimit(mCardItemModel, mCacheBean)
        // A null or blank message means the card is not limited. Otherwise the dialog's button
        // logs the change and opens the pay-type selection dialog.
        if (!error.isNullOrBlank()) {
            AlertUtils.showErrorInfo(view?.getFragment(), error, getString(R.string.pay_change_pay_type), "DIALOG_CARD_AMOUNT_LIMITED", object : CtripDialogHandleEvent {
                override fun callBack() {
                    payLogCode("c_pay_payway_change", mCacheBean?.orderInfoModel?.orderID.toString(), mCacheBean?.requestID, mCacheBean?.busType.toString())

                    PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", view?.getFragment()?.fragmentManager, view?.getFragment(), view?.getFragment()?.activity)

                }
            })
            return true
        }
        return false
    }

    fun setPayType(ticketUsed: Boolean, operateEnum: PayCardOperateEnum) {
        // The reference ID is read before the page model is replaced, because the new model would
        // lose it. It falls back to an empty string.
        val referenceID = this.mCacheBean?.cardViewPageModel?.selectCreditCard?.referenceID ?: ""
        this.mCacheBean?.cardViewPageModel = CreditCardViewPageModel()
        this.mCacheBean?.cardViewPageModel?.selectCreditCard?.referenceID = referenceID
        this.mCacheBean?.selectPayInfo?.selectCardModel?.referenceID = referenceID
        this.mCacheBean?.cardViewPageModel?.operateEnum = operateEnum
        // Pay type 3 when a ticket is used, otherwise 2.
        if (ticketUsed) {
            this.mCacheBean?.selectPayType = 3
        } else {
            this.mCacheBean?.selectPayType = 2
        }
        this.mCacheBean?.selectPayInfo?.selectCardModel?.operateEnum = operateEnum
        this.mCacheBean?.selectPayInfo?.selectCardModel?.isNewCard = CardUtil.isNewCard(operateEnum)
        // This replaces the selected card set on the fresh model just above with a clone of the
        // select card model. That clone carries the same reference ID and operation.
        this.mCacheBean?.cardViewPageModel?.selectCreditCard = mCacheBean?.selectPayInfo?.selectCardModel?.clone()
    }

    private fun checkCardSwitch(): Boolean {
        // 先检测开关
        if (mCardItemModel?.isCardSwitch == true) {
            CommonUtil.showToast(mCardItemModel?.cardSwitchTxt)
            return true
        }
        return false
    }

    /**
     * Implemented by the screen that hosts the payment. The presenter uses it for the fragment,
     * the verification callback, point recalculation and direct payment.
     */
    interface ViewRole {
        fun getFragment(): Fragment?
        fun pay(directPay: Boolean)
        fun calcPointAmount()
        fun callback(): RichVerificationCallback?
    }

}
