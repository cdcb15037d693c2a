/*
 * Runs a guide page that asks the user to turn on password payment, filling an IPayForChoiceView
 * with text and two buttons. setIView logs the page, saves the time the guide was shown to shared
 * preferences on a background thread, and wires the buttons. Declining asks for confirmation, then
 * pops the back stack and tells the operation callback. Accepting either verifies an existing
 * password through PayPasswordPresenter or hands off to PaySetPasswordPresenter. A verified result
 * goes to signContractBankPay, which calls the server and then opens a ResultFlowFragment on
 * success or sends the error to the password presenter or a toast on failure.
 */
package ctrip.android.pay.presenter

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.risk.verify.pwd.IPayContentCallback
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.model.TouchPayInfoWalletModel
import ctrip.android.pay.foundation.server.service.SignContractBankPayResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.fragment.PayForChoiceFragment
import ctrip.android.pay.view.fragment.ResultFlowFragment
import ctrip.android.pay.view.iview.IPayForChoiceView
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SotpClient
import ctrip.common.log.ActionLogger

class PayPasswordOpenGuidePresenter : PayForChoicePresenter {

    val fragment: Fragment

    /**
     * Set only when the user accepts and a password already exists. It is assigned before
     * startVerify runs, so the verify callback can dereference it with !!.
     */
    var mPasswordPresenter: PayPasswordPresenter? = null
    /**
     * Supplies the display texts, the verification and device info, the order ID and the place
     * where the verified password is stored.
     */
    val mPaymentCacheBean: PaymentCacheBean?
    val operationCallback: PayForChoiceFragment.OperationCallback

    /**
     * operationCallback is passed on to the cancel path, the set-password presenter and the result
     * page.
     */
    constructor(fragment: Fragment, mPaymentCacheBean: PaymentCacheBean?, operationCallback: PayForChoiceFragment.OperationCallback) {
        this.fragment = fragment
        this.mPaymentCacheBean = mPaymentCacheBean
        this.operationCallback = operationCallback
    }

    override fun setIView(view: IPayForChoiceView) {
        PayLogTraceUtil.logPage(
            LogTraceUtil.getLogTraceViewModel(mPaymentCacheBean),
            "pay_guide"
        )
        // Each call to setIView writes the current epoch milliseconds under the guide-time key.
        // The write happens off the calling thread.
        val thread = Thread(Runnable {
            CtripPayInit.getApplication().getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE).edit()
                .putLong("CTRIP_PAY_PASSWORD_GUIDE_CURRENT_TIME", System.currentTimeMillis()).apply()
        })
        thread.start()

        // Uses the server text entry when it is non-empty, otherwise the local resource string,
        // and an empty string if the fragment has no context.
        view.setDescription(if (!TextUtils.isEmpty(mPaymentCacheBean?.getStringFromTextList("31000102-pwdpay-6")))
            mPaymentCacheBean?.getStringFromTextList("31000102-pwdpay-6")!!
        else fragment.context?.getString(R.string.pay_open_password_for_payment_remind) ?: "")
        // This guide has no sub-description, so the view is hidden.
        view.setSubDescription("", View.GONE)
        // The negative button does not cancel at once. It opens a confirmation dialog, and only
        // the handler passed in below logs the cancel and leaves the page.
        view.setNegativeButton(getString(R.string.pay_not_open_temporarily), object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                AlertUtils.showExcute(
                    fragment,
                    "",
                    getString(R.string.pay_password_pay_set_alert_text),
                    getString(R.string.pay_keep_on_opening),
                    getString(R.string.pay_gave_up),
                    "DIALOG_TAG_PASSWORD_PAY_SET",
                    false,
                    false,
                    null,
                    object : CtripDialogHandleEvent {
                        override fun callBack() {
                            PayLogTraceUtil.logCode(
                                LogTraceUtil.getLogTraceViewModel(mPaymentCacheBean),"c_pay_guide_cancel"
                            )

                            // A failing pop is logged and swallowed, so onCancel below still runs
                            // and the caller is always told.
                            try {
                                fragment.fragmentManager?.popBackStack()
                            } catch (e: Exception) {
                                ActionLogger.logTrace("o_pay_pop_failed", e.message)
                                PayLogUtil.logException(e, null)
                            }

                            operationCallback.onCancel(fragment)
                        }
                    })
            }
        })

        view.setPositiveButton(getString(R.string.pay_open_immediately), object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                PayLogTraceUtil.logCode(
                    LogTraceUtil.getLogTraceViewModel(mPaymentCacheBean),"c_pay_guide_confirm"
                )
                // 已经设置过支付密码，进入快速支付密码密码校验页面
                if (mPaymentCacheBean?.payUserVerifyInfoModel?.payAccountInfoModel?.hasSetTicketPassword!!) {
                    // The fragment must be a CtripServiceFragment or this cast throws. The result
                    // comes back later through onCallback.
                    mPasswordPresenter = PayPasswordPresenter(
                        fragment as CtripServiceFragment,
                        mPaymentCacheBean?.payUserVerifyInfoModel,
                        object : IPayContentCallback {
                            override fun onCallback(verifiedValue: String?) {
                                // An empty verified value means no password string came back. The
                                // request is built from the cached device details and token
                                // instead, with an empty password.
                                if (TextUtils.isEmpty(verifiedValue)) {
                                    var walletModel = TouchPayInfoWalletModel()
                                    walletModel.requestID = mPaymentCacheBean!!.requestID
                                    walletModel.keyGUID = mPaymentCacheBean!!.payUserVerifyInfoModel!!.payUserVerifyModel!!.passportInformationModel!!.touchPayInfoModel!!.deviceInfoModel!!.keyGUID
                                    walletModel.deviceGUID = mPaymentCacheBean!!.payUserVerifyInfoModel!!.payUserVerifyModel!!.passportInformationModel!!.touchPayInfoModel!!.deviceInfoModel!!.deviceGUID
                                    walletModel.deviceModel = mPaymentCacheBean!!.payUserVerifyInfoModel!!.payUserVerifyModel!!.passportInformationModel!!.touchPayInfoModel!!.deviceInfoModel!!.deviceModel
                                    walletModel.wifiMAC = mPaymentCacheBean!!.payUserVerifyInfoModel!!.payUserVerifyModel!!.passportInformationModel!!.touchPayInfoModel!!.deviceInfoModel!!.wiFiMac
                                    walletModel.deviceIMEI = mPaymentCacheBean!!.payUserVerifyInfoModel!!.payUserVerifyModel!!.passportInformationModel!!.touchPayInfoModel!!.deviceInfoModel!!.iMEI
                                    walletModel.vendorid = mPaymentCacheBean!!.payUserVerifyInfoModel!!.payUserVerifyModel!!.passportInformationModel!!.touchPayInfoModel!!.deviceInfoModel!!.vendorId
                                    walletModel.payToken = mPaymentCacheBean!!.payUserVerifyInfoModel!!.payUserVerifyModel!!.passportInformationModel!!.touchPayInfoModel!!.token

                                    // This path is sent only when the fragment implements
                                    // LoadingProgressListener. Otherwise the callback ends without
                                    // a request.
                                    if (fragment is LoadingProgressListener) {
                                        signContractBankPay(
                                            mPasswordPresenter!!,
                                            "",
                                            mPaymentCacheBean!!.orderInfoModel!!.orderID.toString(),
                                            fragment as LoadingProgressListener,
                                            walletModel
                                        )
                                    }
                                } else {
                                    // A non-empty value is sent as the password, with no loading
                                    // listener and no wallet model. A failure here therefore shows
                                    // its message inline rather than as a toast.
                                    signContractBankPay(
                                        mPasswordPresenter!!,
                                        verifiedValue!!,
                                        mPaymentCacheBean!!.orderInfoModel!!.orderID.toString()
                                    )
                                }
                            }
                        },
                        LogTraceUtil.getLogTraceViewModel(mPaymentCacheBean),
                        2
                    )
                    // Starts the verification UI. The request is sent only when onCallback fires.
                    mPasswordPresenter?.startVerify(false)
                } else {
                    // The new instance is not stored here. The flow goes on from whatever its
                    // construction starts.
                    PaySetPasswordPresenter(fragment, mPaymentCacheBean, operationCallback)
                }
            }
        })
    }

    /**
     * Sends the sign-contract request for the order. The two defaults being null marks a plain
     * password call, and the wallet model being non-null marks a device-data call, which changes
     * how errors are shown.
     */
    fun signContractBankPay(
        presenter: PayPasswordPresenter,
        password: String,
        orderID: String,
        loadingProgressListener: LoadingProgressListener? = null,
        touchPayInfoWalletModel: TouchPayInfoWalletModel? = null
    ) {
        // Both spinners are shown before the request and are dismissed in both onSucceed and
        // onFailed.
        if (loadingProgressListener != null)
            loadingProgressListener.showProgress()
        presenter.showProgress()
        PaymentSOTPClient.signContractBankPay(
            password,
            orderID,
            touchPayInfoWalletModel,
            object : PaySOTPCallback<SignContractBankPayResponse> {
                override fun onSucceed(response: SignContractBankPayResponse) {
                    // The password UI is reset and marked verified before the password is cached
                    // and the page changes.
                    presenter.showErrorMessage("")
                    presenter.dismissProgress()
                    loadingProgressListener?.dismissProgress()
                    presenter.hideKeyboard()
                    presenter.passwordVerifySucceed()
                    // 保存用户验证密码密码值
                    mPaymentCacheBean?.payUserVerifyInfoModel?.payUserVerifyModel?.passportInformationModel?.password = password
                    val icon: Int = R.drawable.pay_icon_operate_result_oval_ripple
                    // The server text entry is preferred, falling back to the local success string
                    // when it is empty.
                    val title: String = if (!TextUtils.isEmpty(mPaymentCacheBean!!.getStringFromTextList("31000303-PassWordPay-OpenedNoticeTitle")))
                        mPaymentCacheBean!!.getStringFromTextList("31000303-PassWordPay-OpenedNoticeTitle")
                    else
                        getString(R.string.pay_open_password_pay_success)
                    // The result page gets the same operationCallback, so whatever it reports goes
                    // to the same caller as a cancel from this guide would.
                    val resultFlowFragment = ResultFlowFragment.newInstance(1, icon, title, null, operationCallback)
                    resultFlowFragment.setTraceModel(LogTraceUtil.getLogTraceViewModel(mPaymentCacheBean))
                    // Replaces the current content with the result page in the half-screen
                    // container, using this fragment's manager.
                    go2HalfFragment(fragment.fragmentManager, resultFlowFragment)
                }

                // Error code -1 shows errorInfo as a toast on the wallet-model path and inline on
                // the password path. Code -2 goes to the lock handler, for example
                // handlePwdLocked(errorInfo). A null error or any other code shows the
                // network-unavailable toast.
                override fun onFailed(errorCodeModel: SotpClient.SotpError?) {
                    if (errorCodeModel != null && errorCodeModel.errorCode == -1) {
                        if (touchPayInfoWalletModel != null) {
                            CommonUtil.showToast(errorCodeModel.errorInfo)
                        } else {
                            presenter.showErrorMessage(errorCodeModel.errorInfo)
                        }
                    } else if (errorCodeModel != null && errorCodeModel.errorCode == -2) {
                        presenter.handlePwdLocked(errorCodeModel.errorInfo)
                    } else {
                        CommonUtil.showToast(getString(R.string.pay_network_not_available))
                    }
                    // Whatever the branch, both spinners are dismissed and the typed password is
                    // cleared so the user can retry.
                    loadingProgressListener?.dismissProgress()
                    presenter.dismissProgress()
                    presenter.clearPassword()
                }
            })
    }
}
