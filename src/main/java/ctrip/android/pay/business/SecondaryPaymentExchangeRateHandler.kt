/*
 * Decides, on a second payment after a card is chosen, whether an exchange-rate step must come
 * before paying. handleExchangeRate computes the foreign-card fee and lazily creates a
 * CardExchangeRatePresenter. It then queries rates, shows a currency dialog, or calls the pay
 * callback directly. The pay and calc-point callbacks set through the setters are read when the
 * wrapper callbacks fire, so they must be set before that point.
 */
package ctrip.android.pay.business

import androidx.fragment.app.Fragment

import ctrip.android.pay.bankcard.presenter.CardExchangeRatePresenter
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

class SecondaryPaymentExchangeRateHandler(cardModel: CreditCardViewItemModel?, cacheBean: PaymentCacheBean?, f:Fragment?,updateCardViewCallBack: IUpdateCardViewCallback?){

    /**
     * 当前选中银行卡的model
     */
    private var mCardItemModel : CreditCardViewItemModel? = cardModel
    private var mCacheBean : PaymentCacheBean? = cacheBean
    private var mFragment: Fragment? = f

    private var mPayCallback : CtripDialogHandleEvent? = null
    /**
     * 计算积分的callback
     */
    private var mCalcPointCallback: CtripDialogHandleEvent? = null
    private var mUpdateCardViewCallBack : IUpdateCardViewCallback? = updateCardViewCallBack
    /**
     * 汇率二次处理流程，入口是第二次的支付流程选择银行卡后，在进行支付时判断是否需要进行汇率的二次处理
     */
    private var mCardExchangeRatePresenter : CardExchangeRatePresenter? = null
     fun handleExchangeRate(){
        // The fee is derived from the card's foreign-charge flag, the amount still to pay and the
        // cached foreign card charge; a result above zero selects the fee-dialog branch.
        var chargefree = CardUtil.calculateForeignCardFree(mCardItemModel?.isHaveForeignCardCharge ?: false, mCacheBean?.giftCardViewPageModel?.stillNeedToPay!!, mCacheBean?.foreignCardCharge ?: 0)
        // Created once and reused; its pay callback is built with callShowFunc true, so confirming
        // in the presenter reshows the half home fragment before paying, and cancelling only
        // reshows it.
        if (mCardExchangeRatePresenter == null) {
            mCardExchangeRatePresenter = CardExchangeRatePresenter(mFragment, mCacheBean, payCallback(callShowFunc = true), cancelCallback(), mUpdateCardViewCallBack)
        }
        // Rate handling applies only to an overseas selected card with currencySelect 0; every
        // other case pays directly.
        if (mCacheBean?.cardViewPageModel != null && mCacheBean?.cardViewPageModel?.selectCreditCard != null && mCacheBean!!.cardViewPageModel.selectCreditCard.isOverSea
                && mCacheBean?.paymentRateInfoModel != null && mCacheBean!!.paymentRateInfoModel.currencySelect == 0) {
            // Bit tests: merchantSupport 6 passes (6 and 2 is 2), and cardStatusBitMap 17 passes
            // (17 and 16 is 16); both must pass.
            if (mCacheBean!!.merchantSupport and 2 == 2 && mCacheBean!!.cardViewPageModel.selectCreditCard.cardStatusBitMap and 16 == 16) {
                // The points calculation is triggered before the rate query is sent.
                mCalcPointCallback?.callBack()
                mCardExchangeRatePresenter?.sendQueryRateInfo(chargefree)
            } else if (chargefree > 0) {
                // The half home fragment is hidden while the dialog is up; the presenter's cancel
                // and pay callbacks show it again.
                hideHalfHomeFragment(mFragment?.getFragmentManager())
                mCardExchangeRatePresenter?.showPayCurrencySelectDialog(chargefree,
                        false,
                        mCardExchangeRatePresenter!!.TAG_CUSTOM_VIEW_FOREIGN_CARD_FEE_NOTICE!!)
            } else {
                // Pays directly without reshowing, since nothing was hidden on this path.
                payCallback().callBack()
            }
        } else {
            payCallback().callBack()
        }
    }

    /**
     *  支付回调
     */
    fun setPayCallback(callback: CtripDialogHandleEvent?) {
        mPayCallback = callback
    }

    /**
     *  计算积分回调
     */
    fun setCalcPointCallback(callback: CtripDialogHandleEvent?) {
        mCalcPointCallback = callback
    }

    private fun cancelCallback(): CtripDialogHandleEvent {
        return object : CtripDialogHandleEvent {
            override fun callBack() {
                showHalfHomeFragment(mFragment?.getFragmentManager())
            }
        }
    }

    /**
     * callShowFunc defaults to false for the direct-pay paths, where the fragment was never
     * hidden.
     */
    private fun payCallback(callShowFunc: Boolean = false): CtripDialogHandleEvent {
        return object : CtripDialogHandleEvent {
            override fun callBack() {
                if (callShowFunc) {
                    showHalfHomeFragment(mFragment?.getFragmentManager())
                }
                mPayCallback?.callBack()
            }
        }
    }
}
