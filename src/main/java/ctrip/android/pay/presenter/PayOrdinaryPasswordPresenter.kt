/*
 * Decides whether a payment needs a password step before it is submitted, and drives that step.
 * exec picks a rule from the selected pay type and card state. It then either builds a
 * PayPasswordPresenter and starts verification, or calls the submit callback at once. When input
 * finishes, the callback stores the password in the cache bean and may run a server check before
 * submitting. The other methods forward to the presenter only once exec has created it.
 */
package ctrip.android.pay.presenter

import ctrip.android.pay.business.risk.verify.pwd.IPayContentCallback
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

class PayOrdinaryPasswordPresenter(val mCacheBean: PaymentCacheBean, val mSubmitPayCallback: CtripDialogHandleEvent) {

    private var mPayPasswordPresenter: PayPasswordPresenter? = null
    private var mSinglePwdVerification = false
    private var isVerified = false

    /**
     * 支付密码输入相关逻辑入口
     */
    fun exec(fragment: CtripServiceFragment) {
        // Rule 2 is card password, 0 is pay type bit 1 without a card password, and -1 means no
        // verification.
        var pwdRule: Int
        var cardIndex = -1
        if (isCardPwd()) {
            PayLogTraceUtil.logTrace(LogTraceUtil.getLogTraceViewModel(mCacheBean),"o_pay_card_verify")
            // Sub type 0 is used only when a card password is needed and bit 1 is also selected;
            // otherwise it stays -1.
            cardIndex = if (PaymentType.containPayType(mCacheBean.selectPayType, 1)) 0 else -1
            pwdRule = 2
        } else if (PaymentType.containPayType(mCacheBean.selectPayType, 1)) {
            PayLogTraceUtil.logTrace(LogTraceUtil.getLogTraceViewModel(mCacheBean),"o_pay_partpay_verify")
            pwdRule = 0
        } else {
            pwdRule = -1
        }
        // -1: no password verification, submit directly
        if (pwdRule != -1) {
            mPayPasswordPresenter = PayPasswordPresenter(fragment, mCacheBean.payUserVerifyInfoModel, finishedCallback(), LogTraceUtil.getLogTraceViewModel(mCacheBean), pwdRule)
            mPayPasswordPresenter?.setUseSubType(cardIndex)
            mPayPasswordPresenter?.startVerify()
        } else {
            mSubmitPayCallback.callBack()
        }
    }

    fun getPayPasswordPresenter(): PayPasswordPresenter? {
        return mPayPasswordPresenter
    }

    fun onResume() {
        mPayPasswordPresenter?.onResume(mCacheBean.ctripPaymentDeviceInfosModel, !isCardPwd(), mCacheBean.orderInfoModel.payOrderCommModel)
    }

    private fun finishedCallback(): IPayContentCallback {
        return object : IPayContentCallback {
            override fun onCallback(takeSpendOfPassword: String?) {
                // Set on every completion, even when the password is empty, so isVerifiedByThis
                // reports completion rather than a stored password.
                isVerified = true
                // A null or empty password skips storing and the check, clears
                // travelMoneyOfPassword and submits.
                if (!(takeSpendOfPassword.isNullOrEmpty())) {
                    if (PaymentType.containPayType(mCacheBean.selectPayType, 512)) {
                        mCacheBean.takeSpendOfPassword = takeSpendOfPassword
                    }
                    // Example: a card password with single verification off stores the password
                    // locally and submits without a server check. A non-card flow submits only
                    // inside the check's callback.
                    if (mSinglePwdVerification || !isCardPwd()) {
                        mPayPasswordPresenter?.sendPasswordCheckService(takeSpendOfPassword, object : CtripDialogHandleEvent {
                            override fun callBack() {
                                mCacheBean.giftCardViewPageModel.travelMoneyOfPassword = takeSpendOfPassword // 现金券使用流程 密码放在giftCardViewPageModel
                                mCacheBean.payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.password = takeSpendOfPassword;
                                mSubmitPayCallback.callBack()
                            }
                        }, mSinglePwdVerification)
                        return
                    } else {
                        mCacheBean.payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.password = takeSpendOfPassword
                        mCacheBean.giftCardViewPageModel.travelMoneyOfPassword = takeSpendOfPassword
                    }
                }
                if (takeSpendOfPassword.isNullOrEmpty()) mCacheBean.giftCardViewPageModel.travelMoneyOfPassword = ""
                mSubmitPayCallback.callBack()
            }
        }
    }

    /**
     * Both conditions must hold: bit 2 in selectPayType and PayUtil.needPassword true for the
     * selected card and operation.
     */
    internal fun isCardPwd(): Boolean {
        return PaymentType.containPayType(mCacheBean.selectPayType, 2) && PayUtil.needPassword(mCacheBean.cardViewPageModel.selectCreditCard, mCacheBean.cardViewPageModel.operateEnum)
    }

    fun submitPayment() {
        // Progress shows only if a presenter exists, but the submit callback runs either way.
        mPayPasswordPresenter?.showProgress()
        mSubmitPayCallback.callBack()
    }

    fun passwordVerifySucceed() {
        if (isVerifiedPWDIn303()) {
            mPayPasswordPresenter?.passwordVerifySucceed()
        }
    }

    fun isVerifiedPWDIn303(): Boolean {
        return !(mCacheBean.payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.password.isNullOrEmpty())
    }

    fun isVerifiedByThis(): Boolean {
        return isVerified
    }

    fun removePasswordFragment() {
        // For error codes 22, 23, 16 and 17 the password fragment is kept; any other code removes
        // it.
        if (!(mCacheBean.errorCode == 22 ||
            mCacheBean.errorCode == 23 ||
            mCacheBean.errorCode == 16 ||
            mCacheBean.errorCode == 17)) {
            mPayPasswordPresenter?.removePasswordFragment()
        }
    }

    /**
     * Must be set before the user finishes input, since the completion callback reads it at that
     * moment.
     */
    fun setSinglePwdVerification(single:Boolean){
        mSinglePwdVerification = single
    }
}
