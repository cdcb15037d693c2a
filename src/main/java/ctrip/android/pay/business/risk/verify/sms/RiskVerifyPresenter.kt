/*
 * Drives the SMS verify half screen of a risk check. When the view attaches, it logs the page,
 * fills the title and the statement with the phone, and wires the get-code button and OK. It then
 * starts a first code request at once. The button's start-loading callback sends the request, and
 * the answer either starts the countdown or resets the button. On OK, the typed code and the
 * referenceID read from the result model go into the risk subtype. The page then leaves the stack:
 * all half screens when it is home, otherwise just itself.
 */
package ctrip.android.pay.business.risk.verify.sms

import android.view.View
import ctrip.android.pay.business.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.fragment.removeHalfScreenAllFragment
import ctrip.android.pay.business.risk.GetVerificationCodeRequest
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.getString
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SotpClient
import ctrip.foundation.util.StringUtil

/**
 * The SMS check of a risk control: sends the code to the user's phone, and hands the typed code back in the risk
 * subtype (passed) through the page's callback.
 */
open class RiskVerifyPresenter(private val requestInfo: RiskSubmitRequestInfo?, private val subtypeInfo: RiskSubtypeInfo?) :
    CommonPresenter<IMultiVerifyView>() {

    /**
     * Passed to each code request; verified reads its referenceID from it.
     */
    private val mResultModel = PhoneVerifyCodeResultModel()

    /**
     * False unless setHome is called; it decides how verified closes the page.
     */
    private var mIsHome = false

    open fun pageID(): String = "pay_risk_sms"

    /**
     * Whether the code request is the unified one (by pay token).
     */
    open fun isUnified(): Boolean = true

    /**
     * The page is the first half screen (closing it closes all).
     */
    fun setHome(isHome: Boolean) {
        mIsHome = isHome
    }

    override fun onAttach() {
        super.onAttach()
        PayLogTraceUtil.logPage(logTrace(), pageID())
        view?.rootView?.titleView?.setTitle(getString(R.string.pay_sms_verify_title))
        // A null or empty display number falls back to the raw phone number. When both are null,
        // the statement gets an empty string.
        val phone = if (StringUtil.emptyOrNull(requestInfo?.showPhoneNumber)) requestInfo?.phoneNumber else requestInfo?.showPhoneNumber
        view?.contentView?.statement = getString(R.string.pay_sms_verify_statement, phone ?: "")
        view?.contentView?.flSmsView?.setCallback(object : SmsButton.SmsSendCallback {
            override fun onStartLoading(smsButton: SmsButton?) {
                sendCode()
            }

            override fun onCountdown(smsButton: SmsButton?, second: Int) {
                // Second 0 comes at the end of the countdown, when the button may ask again; every
                // other second shows the count.
                smsButton?.text = if (second == 0) getString(R.string.pay_sms_obtain_again) else getString(R.string.pay_sms_countdown, second)
            }

            override fun onCancel(smsButton: SmsButton?) {
                smsButton?.text = getString(R.string.pay_sms_obtain)
            }
        })
        // A tap only starts loading. The request itself is sent from onStartLoading, so the tap
        // and the first automatic send take the same path.
        view?.contentView?.flSmsView?.setOnClickListener { view?.contentView?.flSmsView?.startLoading() }
        // The tag is the typed text, kept by the content view on each change. A null or non-String
        // tag becomes null, and verified ignores it.
        view?.contentView?.tvOk?.setOnClickListener { verified(it.tag as? String) }
        // Asks for a code as soon as the page shows, without a tap.
        view?.contentView?.flSmsView?.startLoading()
    }

    private fun sendCode() {
        // Without request info nothing is sent, and the button is left as startLoading set it.
        val info = requestInfo ?: return
        GetVerificationCodeRequest.getInstance(mResultModel, isUnified())
            .buildRequestToRisk(info, 0, info.payToken)
            .sendVerificationCodeService(object : PaySOTPCallback<SendVerificationCodeResponse> {
                override fun onSucceed(response: SendVerificationCodeResponse) {
                    // Result 0 starts the 60-second countdown with no immediate tick. Any other
                    // result resets the button and puts the server message in the statement,
                    // replacing the phone text.
                    if (response.result == 0) {
                        view?.contentView?.flSmsView?.startCountdown(false)
                    } else {
                        view?.contentView?.flSmsView?.reset()
                        view?.contentView?.statement = response.resultMessage
                    }
                }

                // A failed call only resets the button; the statement keeps its text.
                override fun onFailed(error: SotpClient.SotpError?) {
                    view?.contentView?.flSmsView?.reset()
                }
            })
    }

    private fun verified(code: String?) {
        // Null or empty input does nothing: nothing is logged, filled or closed.
        if (StringUtil.emptyOrNull(code)) {
            return
        }
        PayLogTraceUtil.logCode(logTrace(), "c_pay_risk_sms_submit")
        // The subtype is filled in place and marked passed here, with no server call; the callback
        // receives the object itself.
        subtypeInfo?.let {
            it.verifyCodeFromInput = code
            it.referenceID = mResultModel.referenceID
            it.riskCtrlPassed = true
        }
        // Read before the callback runs. A null view or fragment leaves it null, so popBackStack
        // is skipped.
        val fragmentManager = view?.fragment?.fragmentManager
        view?.callback()?.onResult(subtypeInfo)
        if (mIsHome) {
            removeHalfScreenAllFragment(fragmentManager)
        } else {
            fragmentManager?.popBackStack()
        }
    }

    private fun logTrace(): LogTraceViewModel {
        // Missing request info logs order 0, an empty request ID and business type 0.
        return LogTraceViewModel(requestInfo?.orderID ?: 0, requestInfo?.requestID ?: "", requestInfo?.buzTypeEnum ?: 0)
    }
}
