/*
 * Records the outcome of a UnionPay verification on its request model and passes the response on
 * to an optional wrapped callback. Success copies the result code, coupon amount and message into
 * the model before forwarding; failure is forwarded as is.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.UpmpVerifyResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.sender.model.VerifyUnionPayModel
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient.SotpError

class MainThreadVerifyCallback(private val requestModel: VerifyUnionPayModel,
                               private val callback:PaySOTPCallback<UpmpVerifyResponse>?) : PaySOTPCallback<UpmpVerifyResponse> {

    override fun onSucceed(response: UpmpVerifyResponse) {
        requestModel.resultCode = response.resultCode
        requestModel.couponAmount = response.couponAmout
        requestModel.resultMessage = response.resultMessage
        if(callback != null){
            callback.onSucceed(response)
        }
    }

    /**
     * Failure leaves the request model unchanged, and with no wrapped callback nothing happens.
     */
    override fun onFailed(sotpError: SotpError?) {
        if(callback != null){
            callback.onFailed(sotpError)
        }
    }

}
