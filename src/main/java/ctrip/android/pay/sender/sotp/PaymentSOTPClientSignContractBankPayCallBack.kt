/*
 * Maps the bank sign-and-pay reply's resultCode onto mainThreadCallBack, calling it directly on
 * the thread that delivers the reply. Codes 0 and 1503001 pass through as success. Codes 1321302
 * and 1321303 become an SotpError with code -2, and every other code becomes one with code -1;
 * both carry the server message. Transport errors are passed through unchanged.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.SignContractBankPayResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient.SotpError

/**
 * @Description: 银行卡签约支付接口 回调
 */
class PaymentSOTPClientSignContractBankPayCallBack(private val mainThreadCallBack: PaySOTPCallback<SignContractBankPayResponse>) :
    PaySOTPCallback<SignContractBankPayResponse> {

    override fun onSucceed(response: SignContractBankPayResponse) {
        if (response.resultCode == 0 || response.resultCode == 1503001) {
            mainThreadCallBack.onSucceed(response)
        } else if (response.resultCode == 1321302 || response.resultCode == 1321303) {
            mainThreadCallBack.onFailed(
                SotpError(
                    -2,
                    response.resultMessage
                )
            )
        } else {
            mainThreadCallBack.onFailed(
                SotpError(
                    -1,
                    response.resultMessage
                )
            )
        }
    }

    override fun onFailed(e: SotpError?) {
        mainThreadCallBack.onFailed(e)
    }
}
