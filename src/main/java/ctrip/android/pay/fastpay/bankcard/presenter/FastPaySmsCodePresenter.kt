/*
 * Sends the SMS verification code for a bound card and applies the outcome to an ISmsViewRole
 * view. sendVerifyCodeCallback creates a PhoneVerifyCodeResultModel and passes it both to
 * PayNetworkHandler and to GetVerifyCodeHandler. The handler reads result and referenceID from
 * that shared model, and takes only vCodeStatus from the response. The referenceID on the selected
 * bind card is set after a successful send and blanked by clearReferenceIDCallback.
 */
package ctrip.android.pay.fastpay.bankcard.presenter

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.bankcard.callback.IPaySmsCodePresenter
import ctrip.android.pay.business.bankcard.callback.ISmsViewRole
import ctrip.android.pay.business.utils.PayNetworkHandler
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.PayOrderModel
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.fastpay.bankcard.viewmodel.BindCardInfoModel
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.comm.SotpClient

/**
 * 短信相关的逻辑与View解耦分离
 */
class FastPaySmsCodePresenter(private val smsCodeISmsViewRole: ISmsViewRole?, private val payOrderModel: PayOrderModel?, private val selectBindCardModel: BindCardInfoModel?) : IPaySmsCodePresenter {
    override fun sendVerifyCodeCallback(bankCardPageModel: BankCardPageModel?) {
        val payServerResult = PhoneVerifyCodeResultModel()
        PayNetworkHandler.sendGetVerifyCodeService(GetVerifyCodeHandler(payServerResult), payOrderModel, bankCardPageModel, selectBindCardModel?.bindCardInformationModel, payServerResult)
    }

    override fun clearReferenceIDCallback() {
        selectBindCardModel?.referenceID = ""
    }

    fun clearSmsCodeCallback(isClearReferenceCode: Boolean) {
        smsCodeISmsViewRole?.clearSmsCode(isClearReferenceCode)
    }

    /**
     * 发送短信验证回调
     */
    private inner class GetVerifyCodeHandler(private val payServerResult: PhoneVerifyCodeResultModel) : PaySOTPCallback<SendVerificationCodeResponse> {

        override fun onSucceed(response: SendVerificationCodeResponse) {
            val codeStatus = response.vCodeStatus
            // Only the lowest bit of vCodeStatus is tested: 3 leads to clearSmsCode(true) while 2
            // does not. The countdown starts in either case.
            if (codeStatus and 1 == 1) {
                smsCodeISmsViewRole?.clearSmsCode(true)
            }
            smsCodeISmsViewRole?.startCountdown()

            // A result of 0 stores the new referenceID. Any other result shows reulstMessage; then
            // 4 calls clearSmsCode(false), and every other value stops the countdown at once.
            if (payServerResult.result == 0) {
                selectBindCardModel?.apply {
                    this.referenceID = payServerResult.referenceID
                }
            } else {
                CommonUtil.showToast(payServerResult.reulstMessage)
                if (payServerResult.result == 4) {
                    smsCodeISmsViewRole?.clearSmsCode(false)
                } else {
                    smsCodeISmsViewRole?.resetCountdownImmediately()
                }
            }
        }

        override fun onFailed(error: SotpClient.SotpError?) {
            // A failed call shows the error text only when an error object is present, then hides
            // the progress circle. The countdown and referenceID are left unchanged.
            if(error!=null){
                CommonUtil.showToast(error.errorInfo)
            }

            smsCodeISmsViewRole?.hideProgressCircle()
        }

    }
}
