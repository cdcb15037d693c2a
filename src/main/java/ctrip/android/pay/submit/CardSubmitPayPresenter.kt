/*
 * Runs the bank-card payment submit as a chain of checks, each of which can stop it. submitPay
 * copies the selected pay info and card, then a switched card or a too-low card limit stops the
 * flow with a toast or dialog. Next, card inputs and the SMS code are verified. Finally, an
 * exchange-rate handler runs, with callbacks that recalculate points and perform the pay. The
 * constructor and setDatas set the state every step reads, so setDatas must run before submit to
 * take effect.
 */
package ctrip.android.pay.submit

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback
import ctrip.android.pay.business.SecondaryPaymentExchangeRateHandler
import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.presenter.ICardSmsVerifyPresenter
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.viewmodel.PayInfoModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.StringUtil

class CardSubmitPayPresenter(fragment: Fragment?, cacheBean: PaymentCacheBean?, cardSmsVerifyPresenter: ICardSmsVerifyPresenter?,
                             cardAVerisonPresenter: ICardAVerisonCallback?, verifyCardInfoCallback:IVerifyCardInfoCallback?,
                             updateCardViewCallBack:IUpdateCardViewCallback?) : PayCommonPresenter<Fragment>(fragment), IPaySubmitPresenter {

    private var mCacheBean: PaymentCacheBean? = null
    private var mCardSmsVerifyPresenter: ICardSmsVerifyPresenter? = null
    private var mCardAVerisonPresenter: ICardAVerisonCallback? = null
    private var mVerifyCardInfoCallback:IVerifyCardInfoCallback? = null
    private var mUpdateCardViewCallBack:IUpdateCardViewCallback? = null
    private var mExchangeRateHandler: SecondaryPaymentExchangeRateHandler? = null
    private var mPayInfoModel: PayInfoModel? = null
    /**
     * True means the page has card inputs, so card info and SMS are verified and the keyboard
     * hidden before paying; false skips all three.
     */
    private var mIsHasInputItems = true

    init{
        mCacheBean = cacheBean
        mCardSmsVerifyPresenter = cardSmsVerifyPresenter
        mCardAVerisonPresenter = cardAVerisonPresenter
        mVerifyCardInfoCallback = verifyCardInfoCallback
        mUpdateCardViewCallBack = updateCardViewCallBack
    }

    public fun setDatas(isHasInputItems: Boolean = true) {
        mIsHasInputItems = isHasInputItems
    }

    override fun submit() {
        // A missing collaborator makes submit a silent no-op; the steps below dereference these
        // with !!.
        if (attached == null || mCacheBean == null || mCardSmsVerifyPresenter == null || mCardAVerisonPresenter == null)
            return
        submitPay()
    }

    private fun submitPay() {
        // The checks below read these copies of the cached pay info and selected card.
        mPayInfoModel = mCacheBean!!.selectPayInfo.clone()
        mPayInfoModel!!.selectCardModel = mCacheBean!!.cardViewPageModel.selectCreditCard.clone()
        if (checkCardSwitch())
            return
        excuteSubmit()
    }

    private fun checkCardSwitch(): Boolean {
        // A card flagged as switched blocks submission and shows its cardSwitchTxt as a toast.
        if (mPayInfoModel!!.selectCardModel.isCardSwitch) {
            CommonUtil.showToast(mPayInfoModel!!.selectCardModel.cardSwitchTxt)
            return true
        }
        return false
    }

    private fun excuteSubmit() {
        resetData(mCacheBean)
        if (verifyCardLimit())
            return
        sendPayService()
    }

    private fun resetData(cacheBean: PaymentCacheBean?) {
        // Currency choice 2 keeps the foreign card fee; any other choice, or no rate info, zeroes
        // it.
        if (mCacheBean != null && mCacheBean!!.paymentRateInfoModel != null && mCacheBean!!.paymentRateInfoModel!!.currencySelect == 2) {
            return
        }
        cacheBean!!.foreignCardFee.priceValue = 0
    }

    private fun verifyCardLimit(): Boolean {
        // Blocks when the card has a nonzero limit below what is still to pay: a limit of 5000
        // against 6000 still to pay stops here, while a limit of 0 skips the check.
        if ((mPayInfoModel?.selectCardModel?.maxPayLimitAmount?.priceValue ?: 0L) != 0L
                && mPayInfoModel!!.selectCardModel.maxPayLimitAmount.priceValue < mCacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue) {
            var mContent = ""
            // Uses the text-list message when present, with {0} replaced by the pay_rmb string
            // plus the limit's display value; otherwise falls back to a default resource string.
            if (StringUtil.emptyOrNull(mCacheBean!!.getStringFromTextList("31000101-18"))) {
                mContent = getString(R.string.pay_card_limit_default_info)
            } else {
                mContent = mCacheBean!!.getStringFromTextList("31000101-18").replace("{0}", getString(R.string.pay_rmb) + mPayInfoModel!!.selectCardModel.maxPayLimitAmount.priceValueForDisplay);
            }
            AlertUtils.showErrorInfo(attached, mContent,
                    getString(R.string.pay_change_pay_type),"DIALOG_CARD_AMOUNT_LIMITED", object : CtripDialogHandleEvent {
                // The button logs the change and opens the pay-type selector only if the fragment
                // is still attached.
                override fun callBack() {
                    payLogCode("c_pay_payway_change", mCacheBean!!.orderInfoModel.orderID.toString() + "", mCacheBean!!.requestID, mCacheBean!!.busType.toString() + "");
                    if (isAttached) {
                        PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", attached!!.fragmentManager, attached, attached!!.activity);
                    }
                }
            })

            payLogTrace("o_pay_card_limit_amount", mCacheBean!!.orderInfoModel.orderID.toString() + "", mCacheBean!!.requestID, mCacheBean!!.busType.toString() + "", "","");
            return true
        }
        return false
    }

    private fun sendPayService() {
        if(!mIsHasInputItems) {
            sendPay()
            return
        }

        // A null result, including when no verify callback was given, ends the flow without
        // paying.
        var verifyPrompt = mVerifyCardInfoCallback?.verifyCardInfos(false,mIsHasInputItems)
        if (verifyPrompt != null) {
            sendPay()
        }
    }

    private fun sendPay() {
        // A true result from smsHandle means paying stops here.
        if(mIsHasInputItems) {
            //为空时，不验证!
            if (mCardSmsVerifyPresenter!!.smsHandle(mVerifyCardInfoCallback?.getSmsCodeViewHolder())) return
        }

        if(mIsHasInputItems) {
            mCardSmsVerifyPresenter?.hideSoftInputFromWindow()
        }
        // Built once and reused on later submits, so it keeps the card selected on the first call;
        // its point callback recalculates used points and its pay callback runs the final pay.
        if (mExchangeRateHandler == null) {
            mExchangeRateHandler = SecondaryPaymentExchangeRateHandler(mCacheBean?.cardViewPageModel?.selectCreditCard, mCacheBean, attached,mUpdateCardViewCallBack)
            mExchangeRateHandler!!.setCalcPointCallback(object : CtripDialogHandleEvent {
                override fun callBack() {
                    mCardAVerisonPresenter?.calculateUsedPointAmount()
                }
            })
            mExchangeRateHandler!!.setPayCallback(pay())
        }
        mExchangeRateHandler?.handleExchangeRate()
    }

    /**
     * Wraps the card presenter's pay so the exchange-rate handler can invoke it after its own
     * step.
     */
    private fun pay() : CtripDialogHandleEvent{
         return object: CtripDialogHandleEvent {
             override fun callBack() {
                 mCardAVerisonPresenter?.pay()
             }
         }
    }

}
