/*
 * Reacts to the outcome of a payment submission. On success it clears the half-screen stack if the
 * SMS verification page is showing. On failure it maps the result code to a UI response: hiding or
 * removing half-screen fragments, alerts, toasts, switching pay type, reloading the card's second
 * route or offering a discount choice. Many dialog callbacks restore the half-screen home and call
 * autoPayOrGoBack, which either resubmits or closes the password page when a fresh SMS code is
 * needed. State is shared through the PaymentCacheBean (selected card, discounts, vCodeStatus) and
 * a lazily built CardPaymentFailedPresenter that onDestroy releases.
 */
package ctrip.android.pay.business

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.presenter.CardPaymentFailedPresenter
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.bankcard.constant.HalfFragmentTag.payCardHalfFragment_TAG
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.presenter.PayDiscountPresenter.DiscountCallback
import ctrip.android.pay.presenter.PayOrdinaryPasswordPresenter
import ctrip.android.pay.presenter.SmsVerificationOnPaymentPresenter
import ctrip.android.pay.presenter.UsedCardSecondRoutePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.component.IProcessPayFail
import ctrip.android.pay.view.fragment.PayTypeFragment
import ctrip.android.pay.view.iview.IUsedCardView
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.android.pay.view.utils.RichVerificationHelper
import ctrip.android.pay.view.utils.RichVerificationHelper.clearSmsCode
import ctrip.android.pay.view.utils.RichVerificationHelper.commonLoading
import ctrip.android.pay.view.utils.RichVerificationHelper.findSmsVerificationPresenter
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * All three arguments may be null; every fragment step goes through mActivity's
 * supportFragmentManager, so a null activity hands null managers to the helpers.
 */
class PaySecondaryResultHandler(activity: FragmentActivity?, cacheBean: PaymentCacheBean?, fragmentOwner: Fragment?) {
    internal var mActivity: FragmentActivity? = activity
    /**
     * Stays null until setPayOrdinaryPasswordPresenter is called; while null, codes 22 and 23 and
     * password-based resubmission do nothing through it.
     */
    internal var mPayOrdinaryPasswordPresenter: PayOrdinaryPasswordPresenter? = null
    private var mCacheBean: PaymentCacheBean? = cacheBean
    /**
     * Created on first use by changePayType and reused afterwards, so handleInvalidCard for code 6
     * always finds it built.
     */
    private var mCardPaymentFailedPresenter: CardPaymentFailedPresenter? = null
    private var mFragmentOwner: Fragment? = fragmentOwner

    fun setPayOrdinaryPasswordPresenter(presenter: PayOrdinaryPasswordPresenter?) {
        mPayOrdinaryPasswordPresenter = presenter
    }

    /**
     * Returns true only while the SMS verification fragment is showing; the callback fires only
     * when the activity and its manager are present, yet true is returned either way.
     */
    fun onSuccess(callback: CtripDialogHandleEvent?): Boolean {

        // 短验页面展示中时，关闭所有半屏并回调
        if (RichVerificationHelper.isSmsVerificationFragmentShowing(mActivity?.supportFragmentManager)) {
            if (mActivity != null && mActivity!!.supportFragmentManager != null) {
                removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                callback?.callBack()
            }
            return true
        }

        return false
    }

    /**
     * Returns true when the branch fully handles the failure here; false is returned for codes 4,
     * 5, 8, 41, 42, 48, any unlisted code and a null result, so the caller's own handling
     * continues.
     */
    fun onFailure(result: Result<*>?, failureProcessor: IProcessPayFail): Boolean {
        // 特殊处理是否需要继续请求短验
        resetSmsCodeOperation()
        // A null result becomes -1 and falls to the else branch.
        when (result?.code ?: -1) {
            4,
            5,
            8,
            41,
            42 -> {
                removeHalfScreenAllFragment(mActivity?.supportFragmentManager)

                return false
            }

            // changePayType runs first because it is what creates mCardPaymentFailedPresenter.
            6 -> {
                changePayType()
                mCardPaymentFailedPresenter?.handleInvalidCard()
                return true
            }

            9 -> {
                removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                // The OK button forwards the same result to failureProcessor.processPayFail only
                // after the half screens are gone.
                showAlert(result, process = { failureProcessor.processPayFail(result) })
                return true
            }

            11,
            14 -> {
                removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                showAlert(result)
                return true
            }

            25 -> {
                changePayType()
                return true
            }

            40 -> {
                changePayType()
                return true
            }

            // Uses the default errCode -1, so cancelling the discount alert removes all half
            // screens.
            31,
            32 -> {
                onDiscountUnavailable(failureProcessor)
                return true
            }
            33,
            34 -> {
                // If failureProcessor is not a PayTypeFragment, nothing is removed and
                // onDiscountUnavailable shows no alert, though it still hides the half home.
                val payTypeFragment: PayTypeFragment? = failureProcessor as? PayTypeFragment
                payTypeFragment?.removeDiscountItem()
                onDiscountUnavailable(failureProcessor)
                return true
            }
            36 -> {
                hideHalfHomeFragment(mActivity?.supportFragmentManager)
                commonLoading(mActivity?.supportFragmentManager, false)
                // Throws NullPointerException when mActivity is null; confirming restores the half
                // home and requests the card's second route.
                AlertUtils.showErrorInfoWithTitle(
                    mActivity ?: throw (NullPointerException()), "\n支付失败", result?.message,
                    getString(R.string.pay_determine),
                    "NEED_UPDATE_CARD_INFO",
                    CtripDialogHandleEvent {
                        showHalfHomeFragment(mActivity?.supportFragmentManager)
                        getSecondRoute()
                    }
                )
                return true
            }
            // 验证码错误，延时2秒关闭loading
            38 -> {
                // The toast appears at once while the loading view stays for 2000 ms before
                // closing.
                ThreadUtils.postDelayed(Runnable {
                    commonLoading(mActivity?.supportFragmentManager, false)
                }, 2000L)
                CommonUtil.showToast(getString(R.string.pay_sms_code_error))
                return true
            }
            39 -> {
                CommonUtil.showToast(result?.message)
                commonLoading(mActivity?.supportFragmentManager, false)
                return true
            }
            44 -> {
                hideHalfHomeFragment(mActivity?.supportFragmentManager)
                AlertUtils.showExcute(
                    mActivity,
                    result?.message,
                    getString(R.string.pay_normal_submit),
                    getString(R.string.pay_gave_up),
                    "TAG_RATE_ALERT",
                    CtripDialogHandleEvent {
                        showHalfHomeFragment(mActivity?.supportFragmentManager)
                        // The flag is set before autoPayOrGoBack so the resubmitted payment
                        // carries the confirmed charge; giving up resets it to false.
                        mCacheBean?.cardViewPageModel?.selectCreditCard?.isConfirmCharge = true
                        autoPayOrGoBack()
                    },
                    CtripDialogHandleEvent {
                        mCacheBean?.cardViewPageModel?.selectCreditCard?.isConfirmCharge = false
                        removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                    })
                return true
            }

            22 -> {
                hideHalfHomeFragment(mActivity?.supportFragmentManager)
                // The half home is hidden first so the locked-password dialog sits above the
                // payment flow.
                passwordLockedReminder(result?.message)
                return true
            }
            23 -> {
                // Does nothing when no password presenter has been set.
                mPayOrdinaryPasswordPresenter?.getPayPasswordPresenter()?.showErrorMessage(result?.message)
                return true
            }

            17 -> {
                hideHalfHomeFragment(mActivity?.supportFragmentManager)
                // Uses the submit-failure button text; the loading view and SMS code are reset
                // only when the dialog is confirmed.
                showAlert(result, getString(R.string.pay_submit_fail_determine)) {
                    showHalfHomeFragment(mActivity?.supportFragmentManager)
                    commonLoading(mActivity?.supportFragmentManager, false)
                    clearSmsCode(mActivity?.supportFragmentManager)
                }
                return true
            }

            47 -> {
                hideHalfHomeFragment(mActivity?.supportFragmentManager)
                commonLoading(mActivity?.supportFragmentManager, false)
                AlertUtils.showErrorInfo(mActivity, result?.message, getString(R.string.pay_yes_i_know),
                    "TAG_OUT_EXPIRE_DATE_ALERT",
                    CtripDialogHandleEvent {
                        showHalfHomeFragment(mActivity?.supportFragmentManager)
                        // Prefers the card half fragment if present; otherwise a PayTypeFragment
                        // owner marks card info for update, and any other owner gets no card
                        // change.
                        val fragment = mActivity?.supportFragmentManager?.findFragmentByTag(payCardHalfFragment_TAG)
                        if (fragment is PayCardHalfFragment) {
                            // Flag 0 pops the entries above the tagged entry and keeps the card
                            // half fragment on top.
                            mActivity?.supportFragmentManager?.popBackStack(payCardHalfFragment_TAG, 0)

                            // An existing expiry-date field is just cleared; without one the card
                            // view is switched to UPDATE mode.
                            if (fragment.getPayCreditCardView()?.mExpireDateViewHolder != null) {
                                fragment.getPayCreditCardView()?.mExpireDateViewHolder?.clearContent()
                            } else {
                                fragment.updateCardEnumAndView(PayCardOperateEnum.UPDATE)
                            }
                        } else if (mFragmentOwner is PayTypeFragment) {
                            (mFragmentOwner as PayTypeFragment).setCardInfo2Update()
                        }
                    })
                return true
            }
            46 -> {
                // Passing 46 makes the discount dialog's cancel restore the half home instead of
                // removing every half screen, and turns on the extra logging.
                onDiscountUnavailable(failureProcessor, 46)
                payLogCode("c_pay_shoubangli_error_alert", "${mCacheBean?.orderInfoModel?.orderID}", mCacheBean?.requestID, "${mCacheBean?.busType}")
                return true
            }
            48 -> {
                removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                return false
            }
            else -> {
                // Unlisted codes only close the loading view.
                commonLoading(mActivity?.supportFragmentManager, false)
                return false
            }
        }
    }

    private fun changePayType() {
        if (mCardPaymentFailedPresenter == null) {
            mCardPaymentFailedPresenter = CardPaymentFailedPresenter(mFragmentOwner, mCacheBean)
        }
        mCardPaymentFailedPresenter?.chagePayType()
    }

    private fun getSecondRoute() {
        // The callback routes the second-route response into showPaymentCardViewSecondRoute; the
        // attached view supplies mFragmentOwner as the hosting fragment.
        val callback = object : ResultCallback<CreditCardViewItemModel, Void> {
            override fun onResult(result: Result<CreditCardViewItemModel>?): Void? {
                showPaymentCardViewSecondRoute(result)
                return null
            }
        }
        val presenter = UsedCardSecondRoutePresenter(callback)
        presenter.attachView(object : IUsedCardView {
            override fun getFragment(): Fragment? {
                return mFragmentOwner
            }
        })
        val billModel = UsedCardSecondRoutePresenter.getCardSecondRouteModel(mCacheBean)
        presenter.requestSecondRoute(UsedCardSecondRoutePresenter.ParamsBuilder().setCardSecondRouteModel(billModel).setCardInfo(mCacheBean?.cardViewPageModel?.selectCreditCard))
    }

    internal fun showPaymentCardViewSecondRoute(result: Result<CreditCardViewItemModel>?) {
        // A null result leaves the selected card untouched.
        if (result == null) {
            return
        }

        // 原卡手机号为空时，沿用原卡的PhoneNONew
        val phoneNO = mCacheBean?.cardViewPageModel?.selectCreditCard?.phoneNO
        if (StringUtil.emptyOrNull(phoneNO)) {
            result.data?.PhoneNONew = mCacheBean?.cardViewPageModel?.selectCreditCard?.PhoneNONew
        }
        // 根据原卡信息设置是否需要密码
        result.data?.inputCtrl_RebindCard?.needPassword = PayUtil.needPassword(mCacheBean?.cardViewPageModel?.selectCreditCard,
                mCacheBean?.cardViewPageModel?.selectCreditCard?.operateEnum)
        // Both cache slots point at result.data, which may itself be null.
        mCacheBean?.selectPayInfo?.selectCardModel = result.data

        mCacheBean?.cardViewPageModel?.selectCreditCard = result.data

        val fragment = mActivity?.supportFragmentManager?.findFragmentByTag(payCardHalfFragment_TAG)
        // The card half fragment, if on the stack, is brought back and switched to REBIND_CARD;
        // otherwise a PayTypeFragment owner is told directly.
        if (fragment is PayCardHalfFragment) {
            mActivity?.supportFragmentManager?.popBackStack(payCardHalfFragment_TAG, 0)
            fragment.updateCardEnumAndView(PayCardOperateEnum.REBIND_CARD)
        } else if (mFragmentOwner is PayTypeFragment) {
            (mFragmentOwner as PayTypeFragment).secondRouteUpdateOperateEnumInVersionB(PayCardOperateEnum.REBIND_CARD)
        }
        // Runs for any PayTypeFragment owner regardless of which branch above was taken.
        if (mFragmentOwner is PayTypeFragment) {
            (mFragmentOwner as PayTypeFragment).handleExpiredView(mCacheBean?.cardViewPageModel?.selectCreditCard)
        }
    }

    private fun resetSmsCodeOperation() {
        // 未开启短验时无需处理
        if ((mCacheBean?.vCodeStatus ?: 0) and 1 != 1) {
            return
        }

        // Card verification codes are cleared before the SMS verification page's code.
        CardUtil.clearVerifyCode(mActivity?.supportFragmentManager, false, true)
        clearSmsCode(mActivity?.supportFragmentManager)
    }

    /**
     * Only errCode 46 changes behaviour here; every other value, including the default -1, takes
     * the plain path.
     */
    private fun onDiscountUnavailable(processor: IProcessPayFail?, errCode: Int? = -1) {
        hideHalfHomeFragment(mActivity?.supportFragmentManager)
        val callback = object : DiscountCallback {
            override fun onCancel() {
                // For 46, cancelling keeps the payment flow open and logs; otherwise all half
                // screens are removed.
                if (errCode != null && errCode == 46){
                    showHalfHomeFragment(mActivity?.supportFragmentManager)
                    payLogCode("c_pay_shoubangli_error_alert_cancel", "${mCacheBean?.orderInfoModel?.orderID}", mCacheBean?.requestID, "${mCacheBean?.busType}")
                }else{
                    removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                }

            }

            override fun onContinue() {
                if (errCode != null && errCode == 46){
                    payLogCode("c_pay_shoubangli_error_alert_continue", "${mCacheBean?.orderInfoModel?.orderID}", mCacheBean?.requestID, "${mCacheBean?.busType}")
                }
                val payTypeFragment = processor as? PayTypeFragment
                // Drops the discount before resubmitting so the retry goes through without it.
                payTypeFragment?.gaveUpDiscount()
                showHalfHomeFragment(mActivity?.supportFragmentManager)
                commonLoading(mActivity?.supportFragmentManager, false)
                autoPayOrGoBack()
            }

            override fun onChooseDiscount(discount: PDiscountInformationModel?) {
                val payTypeFragment = processor as? PayTypeFragment
                // Applies the chosen discount to the coupon views before resubmitting.
                payTypeFragment?.updateCouponViews(discount)
                showHalfHomeFragment(mActivity?.supportFragmentManager)
                commonLoading(mActivity?.supportFragmentManager, false)
                autoPayOrGoBack()
            }

        }
        // Shows nothing when processor is not a PayTypeFragment, leaving the half home hidden with
        // no dialog.
        showDiscountAlert(processor as? PayTypeFragment, callback,errCode)
    }

    private fun autoPayOrGoBack() {
        // When a new SMS code is required the password page is closed instead of submitting.
        if (newSmsCodeRequestNeeded()) {
            mPayOrdinaryPasswordPresenter?.getPayPasswordPresenter()?.closePasswordFragment()
        }
        else {
            val smsCodePresenter: SmsVerificationOnPaymentPresenter? = findSmsVerificationPresenter(mActivity?.supportFragmentManager)
            if (smsCodePresenter != null) {
                smsCodePresenter.submitPaymentWithoutVerifyCode()
            } else if (mPayOrdinaryPasswordPresenter != null && mPayOrdinaryPasswordPresenter?.isVerifiedByThis() == true) {
                mPayOrdinaryPasswordPresenter?.submitPayment()
            } else{
                CardUtil.submitCardPay(mActivity?.supportFragmentManager)
            }

        }
    }

    private fun showDiscountAlert(fragment: PayTypeFragment?, callback: DiscountCallback, errCode: Int? = -1) {
        val errMsg = mCacheBean?.errorMessage
        // The callers shown always pass a non-null errCode because of the -1 default.
        fragment?.showDiscountAlert(errMsg, mCacheBean?.availableDiscount, callback, 1, errCode?:throw(NullPointerException()))
    }

    /**
     * Defaults to the generic confirm text and a no-op action.
     */
    private fun showAlert(result: Result<*>?, okBtnText: String = getString(R.string.confirm), process: () -> Any = {}) {
        AlertUtils.showErrorInfo(mActivity, result?.message, okBtnText, "showErrorAlertOnPayFailure", CtripDialogHandleEvent { process() })
    }

    private fun passwordLockedReminder(errorInfo: String?) {
        AlertUtils.showExcute(mActivity,
                errorInfo, getString(R.string.pay_str_reset_password), getString(R.string.cancel), "PAY_PASSWORD_LOCKED",
                CtripDialogHandleEvent {
                    // Before jumping to the set-password page, the presenter clears the entered
                    // password and registers a callback that restores the half home when the
                    // forgot-password service succeeds.
                    val payPasswordPresenter = mPayOrdinaryPasswordPresenter?.getPayPasswordPresenter()
                    payPasswordPresenter?.clearPassword()
                    payPasswordPresenter?.setFromMyCtrip(true)
                    payPasswordPresenter?.setForgetPwdBackServiceSucceedCallbck(CtripDialogHandleEvent {
                        showHalfHomeFragment(mActivity?.supportFragmentManager)
                    })
                    PayJumpUtil.jumpToSetTradingPasswordPage(mActivity)
                },
                CtripDialogHandleEvent {
                    // Cancelling abandons the half-screen flow entirely.
                    removeHalfScreenAllFragment(mActivity?.supportFragmentManager)
                })
    }

    /**
     * False whenever SMS verification is off; otherwise true if the card form still needs an SMS
     * code or an SMS verification presenter exists.
     */
    private fun newSmsCodeRequestNeeded(): Boolean {
        if ((mCacheBean?.vCodeStatus ?: 0) and 1 != 1) {
            return false
        }

        if (CardUtil.isSmsCodeOfCardNeeded(mActivity?.supportFragmentManager)) {
            return true
        }
        return findSmsVerificationPresenter(mActivity?.supportFragmentManager) != null
    }

    fun onDestroy() {
        // Releases the lazily created presenter; a no-op if changePayType never ran.
        mCardPaymentFailedPresenter?.onDestroy()
    }
}
