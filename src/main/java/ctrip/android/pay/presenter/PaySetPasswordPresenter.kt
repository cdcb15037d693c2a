/*
 * Drives a two-step password setup followed by a server call that turns on password payment.
 * Construction opens the first password page. commitPassword keeps the first valid entry and opens
 * a re-entry page. A matching second entry checks the selected card's phone number and either
 * opens a phone set-and-verify half screen or calls modifyAccount directly. A successful
 * modifyAccount leads to signContractBankPay and then to a result fragment. mPassword is the
 * shared step flag: empty means the first entry is pending, and several paths reset it to go back
 * to that step.
 */
package ctrip.android.pay.presenter

import android.os.Handler
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.PayHomeHalfScreenFragment
import ctrip.android.pay.business.risk.verify.pwd.delegate.PayPasswordDelegate
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.service.ModifyAccountResponse
import ctrip.android.pay.foundation.server.service.SignContractBankPayResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.fragment.IPayPasswordCallback
import ctrip.android.pay.view.fragment.PayForChoiceFragment
import ctrip.android.pay.view.fragment.PayPhoneSetAndVerifyFragment
import ctrip.android.pay.view.fragment.ResultFlowFragment
import ctrip.android.pay.view.listener.PaySetErrorListener
import ctrip.android.pay.view.listener.PaySetPhoneListener
import ctrip.android.pay.view.utils.getHalfHomeFragment
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.go2PasswordFragment
import ctrip.android.pay.view.utils.isPasswordVaild
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SotpClient
import ctrip.common.log.ActionLogger

class PaySetPasswordPresenter(val mContext: Fragment, val mCacheBean: PaymentCacheBean, val operationCallback: PayForChoiceFragment.OperationCallback) : IPayPasswordCallback, PaySetErrorListener {
    val mActivity:FragmentActivity
    private val mLogTraceViewModel: LogTraceViewModel
    /**
     * Holds the first valid entry once accepted, and both server calls send it as the password.
     */
    var mPassword: String
    /**
     * Stays null until the first entry is accepted.
     */
    private var mReInputDelegate: PayPasswordDelegate? = null
    /**
     * Error messages and the loading listener for the server calls come from this first-page
     * delegate, even during the second step.
     */
    private val mDelegate: PayPasswordDelegate?

    init {
        // The first page is opened during construction. The returned delegate may be null, so
        // every later use of it is null-safe.
        mDelegate = go2PasswordFragment(mContext.context, mContext.context?.getString(R.string.pay_password_set_title)
                ?: "", mCacheBean, this, true, 1)
        mPassword = ""
        mDelegate?.setBottomText("")
        mDelegate?.setDescriptionShow(true)
        mDelegate?.setOnBackClickListener(object : CtripDialogHandleEvent {
            override fun callBack() {
                PayLogTraceUtil.logCode(LogTraceUtil.getLogTraceViewModel(mCacheBean), "c_pay_nopwd_guide_skip")
            }

        })
        mLogTraceViewModel = LogTraceUtil.getLogTraceViewModel(mCacheBean)
        // Throws if the fragment is not attached to an activity. By that point the first page has
        // already been opened.
        mActivity =  mContext.activity ?:  throw  NullPointerException()
    }

    /**
     * Logs a different trace page depending on the step, decided by whether a first entry is
     * stored.
     */
    override fun passwordPage() {
        if (TextUtils.isEmpty(mPassword)) {
            PayLogTraceUtil.logPage(mLogTraceViewModel, "pay_nopwd_guide")
        } else {
            PayLogTraceUtil.logPage(mLogTraceViewModel, "pay_nopwd_guide_second")
        }
    }

    /**
     * In the first step a valid entry is stored and the re-entry page opens; an invalid one keeps
     * mPassword empty and shows an error. In the second step the comparison is exact and
     * case-sensitive. For example, a first entry of 135790 followed by 135790 proceeds, while
     * 135791 returns the user to the first page.
     */
    override fun commitPassword(password: String?) {
        if (TextUtils.isEmpty(mPassword)) {
            if (isPasswordVaild(password!!)) {
                mPassword = password
                mReInputDelegate = go2PasswordFragment(mContext.context, mContext.context?.getString(R.string.pay_password_set_twice_title)
                        ?: "", mCacheBean, this, false, 1, getString(R.string.pay_password_set_reset))
                mReInputDelegate?.setBottomText("")
                mReInputDelegate?.setDescription(getString(R.string.pay_password_input_again))
                mReInputDelegate?.setDescriptionShow(true)
                mReInputDelegate?.setOnBackClickListener(object : CtripDialogHandleEvent {
                    override fun callBack() {
                        PayLogTraceUtil.logCode(LogTraceUtil.getLogTraceViewModel(mCacheBean), "c_pay_nopwd_guide_second_skip")

                    }
                })
            } else {
                mDelegate?.showErrorMessage(mContext.context?.getString(R.string.pay_password_too_simple)
                        ?: "")
            }
        } else {
            if (password.equals(mPassword, false)) {
                // Throws if the first-page delegate or its loading listener is missing.
                val listener = mDelegate?.getLoadingListener()?:throw NullPointerException()
                // Checks whether the card still needs a phone number before the account is
                // modified.
                setPayPhoneOrNot(listener)
            } else {
                showErrorInLastPage(mContext.context?.getString(R.string.pay_password_set_error_text)
                        ?: "")
            }
        }
    }


    /**
     * Only the first step hides the keyboard on cancel.
     */
    override fun cancel() {
        if (TextUtils.isEmpty(mPassword)) {
            mDelegate?.hideKeyboard()
        }
    }

    /**
     * Both steps remove the password page; only the logged trace code differs.
     */
    override fun forgetPassword() {
        if (TextUtils.isEmpty(mPassword)) {
            mDelegate?.removePasswordFragment()
            PayLogTraceUtil.logCode(mLogTraceViewModel, "c_pay_nopwd_guide_skip")
        } else {
            mDelegate?.removePasswordFragment()
            PayLogTraceUtil.logCode(mLogTraceViewModel, "c_pay_nopwd_guide_second_skip")
        }
    }

    override fun backPressed() {
        // Resets to the first step. The first-step skip code is logged even when the user backs
        // out of the second step.
        mPassword = ""
        PayLogTraceUtil.logCode(mLogTraceViewModel, "c_pay_nopwd_guide_skip")
    }


    fun showErrorInLastPage(errorMessage: String) {
        // Clearing mPassword makes the next commit count as a first entry again.
        mPassword = ""
        // goBack to last Fragment
        try {
            // A failed pop is logged rather than rethrown, so the error message is still
            // scheduled.
            mContext.fragmentManager?.popBackStack()
        } catch (e: Exception) {
            ActionLogger.log("o_pay_set_password_pop_failed_a", e.message)
        }

        // popBackStack only enqueues the pop, so the message for the first page is posted 400 ms
        // later instead of being shown at once.
        Handler().postDelayed({
            mDelegate?.showErrorMessage(errorMessage)
        }, 400)
    }

    private fun setPayPhoneOrNot(loadingCallBackListener: LoadingProgressListener) {
        // TextUtils.isEmpty treats a null phone number as missing too.
        if (TextUtils.isEmpty(mCacheBean.orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO)) {
            //弹出设置手机号alert
            val fragmentManager = mContext.fragmentManager
            go2HalfFragment(fragmentManager, PayPhoneSetAndVerifyFragment.newInstant(PayPhoneSetAndVerifyFragment.SET_PHONE, mCacheBean.getStringFromTextList("31000101-33"), object : PaySetPhoneListener{
                override fun onSuccess(verifyCode: String, phoneNumb: String, errorListener: PaySetErrorListener, loadingListener: LoadingProgressListener) {
                    // Passes the verification code entered on the phone page, so
                    // modifyAccountFailed routes errors back to that page.
                    modifyAccount(verifyCode, phoneNumb, errorListener, loadingListener)
                }

                override fun onCancel() {
                    try {
                        mContext.fragmentManager?.popBackStack()
                    } catch (e: Exception) {
                        ActionLogger.log("o_pay_set_password_pop_failed_b", e.message)
                    }
                    // Cancelling the phone page also discards the password and returns to the
                    // first step.
                    mPassword = ""
                }

            }))
        } else {
            val phoneNO = mCacheBean.orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO
            // An empty verify code marks the path without a phone page. The presenter itself then
            // acts as the error listener.
            modifyAccount("",phoneNO,this, loadingCallBackListener)
        }

    }

    /**
     * Sends mPassword together with the order ID.
     */
    fun signContractBankPay(loadingListener: LoadingProgressListener) {
        PaymentSOTPClient.signContractBankPay(mPassword, mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID.toString(), null, object : PaySOTPCallback<SignContractBankPayResponse> {
            override fun onSucceed(response: SignContractBankPayResponse) {
                // The progress shown by modifyAccount is dismissed here, in both outcomes.
                loadingListener?.dismissProgress()
                // Stores the new password in the cached verification model, but only when every
                // link in that chain is non-null.
                mCacheBean.payUserVerifyInfoModel?.payUserVerifyModel?.passportInformationModel?.password = mPassword
                val fragment = ResultFlowFragment.newInstance(1, R.drawable.pay_icon_operate_result_oval_ripple, getString(R.string.pay_open_password_pay_success), null, operationCallback)
                fragment.setTraceModel(LogTraceUtil.getLogTraceViewModel(mCacheBean))
                go2HalfFragment(mActivity.supportFragmentManager, fragment)
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                (getHalfHomeFragment(mActivity.supportFragmentManager) as? PayHomeHalfScreenFragment)?.apply{
                    removeAllFragment()
                    showChoiceAlert()
                }?: AlertUtils.showErrorInfo(mActivity, mActivity.getString(R.string.pay_network_error_msg), mActivity.getString(R.string.pay_retry), "DIALOG_TAG_PASSWORD_PAY_SET_OPEN_PASSWORD_PAY_ERROR", RetryErrorEvent(this@PaySetPasswordPresenter))
                loadingListener?.dismissProgress()
            }
        }
        )
    }

    /**
     * Confirming is handled by ChoiceAlertConfirmEvent. Cancelling hands control back through
     * operationCallback.onCancel.
     */
    fun showChoiceAlert(){
        AlertUtils.showExcute(mActivity, "", mActivity.getString(R.string.pay_password_set_open_password_pay),
                mActivity.getString(R.string.pay_go_to_next), mActivity.getString(R.string.pay_cancel),
                "DIALOG_TAG_PASSWORD_PAY_SET_OPEN_PASSWORD_PAY", false, false, ChoiceAlertConfirmEvent(this), object : CtripDialogHandleEvent{
            override fun callBack() {
                operationCallback.onCancel(mContext)
            }
        })
    }

    fun modifyAccount(verifyCode: String, phoneNumb: String, errorListener: PaySetErrorListener, loadingListener: LoadingProgressListener) {
        // Progress stays visible until modifyAccountFailed or the signContractBankPay callbacks
        // dismiss it.
        loadingListener?.showProgress()
        PaymentSOTPClient.modifyAccount(mPassword, verifyCode, phoneNumb, object: PaySOTPCallback<ModifyAccountResponse>{
            override fun onSucceed(response: ModifyAccountResponse) {
                if (response.resultCode == 0) { // 修改手机号成功
                    // On result code 0 the contract is signed, and an empty message clears any
                    // error on the listener's page.
                    signContractBankPay(loadingListener)
                    errorListener.showErrorMessage("")
                } else {
                    modifyAccountFailed(verifyCode, response.resultCode, response.resultMessage, errorListener, loadingListener)
                }
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                // A null SOTP error yields a null code, which falls into the network branch.
                modifyAccountFailed(verifyCode, error?.errorCode, error?.errorInfo, errorListener, loadingListener)
            }

        }
        )

    }

    private fun modifyAccountFailed(verifyCode: String, errorCode: Int?, errorInfo: String?, errorListener: PaySetErrorListener, loadingListener: LoadingProgressListener?) {
        // Code -1 is a server rejection. Any other code, including null, is reported with the
        // network-unavailable toast.
        when(errorCode){
            -1 -> { // 修改手机号失败
                // An empty verify code means the request came from the second password page, so
                // the user goes back to the first page with the message. Otherwise the phone page
                // shows the message.
                if (verifyCode.isEmpty()) {
                    showErrorInLastPage(errorInfo ?: "")
                } else {
                    errorListener.showErrorMessage(errorInfo ?: "")
                }
            }
            else -> { //网络原因
                if (verifyCode.isEmpty()) {
                    // Only the re-entry page is cleared; mPassword is kept, so the user stays on
                    // the second step.
                    mReInputDelegate?.clearPassword()
                }
                CommonUtil.showToast(mContext.getString(R.string.pay_network_not_available))
            }
        }
        // Runs after either branch, so a failure always ends the loading state.
        loadingListener?.dismissProgress()
    }

    override fun showErrorMessage(error: String) {
        mDelegate?.showErrorMessage(error)
        // An empty message also hides the keyboard, which is how modifyAccount's success path
        // clears the page.
        if(TextUtils.isEmpty(error)){
            mDelegate?.hideKeyboard()
        }
    }

}
