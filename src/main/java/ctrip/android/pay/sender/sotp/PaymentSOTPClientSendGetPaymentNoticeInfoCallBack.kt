/*
 * Stores the payment notice text from the reply and forwards the outcome to callBack on the
 * calling thread. The text goes into cacheBean when one is given, otherwise into viewModel; if
 * both are null, only the callback is notified. On success, the text is written only when
 * noticeSwitch is set, so any earlier value stays otherwise. A nonzero result or a transport
 * failure clears the stored notice to an empty string.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.PaymentNoticeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient.SotpError

/**
 * @Description: 获取付款须知RPC回调
 */
class PaymentSOTPClientSendGetPaymentNoticeInfoCallBack(
    private val cacheBean: PaymentCacheBean?,
    private val viewModel: NoPayWayViewModel?,
    private val callBack: PaySOTPCallback<PaymentNoticeResponse>
) : PaySOTPCallback<PaymentNoticeResponse> {

    override fun onSucceed(response: PaymentNoticeResponse) {
        if (response.resultCode == 0) {
            if (response.noticeSwitch) {
                cacheBean?.run { this.paymentNoticeContent = response.noticeText } ?: kotlin.run {
                    viewModel?.paymentNotice = response.noticeText
                }
            }
            callBack.onSucceed(response)
        } else {
            cacheBean?.run { this.paymentNoticeContent = "" } ?: kotlin.run {
                viewModel?.paymentNotice = ""
            }
            // A nonzero business result is reported as an SotpError carrying the server's code and
            // message.
            callBack.onFailed(
                SotpError(
                    response.resultCode,
                    response.resultMessage
                )
            )
        }
    }

    override fun onFailed(error: SotpError?) {
        cacheBean?.run { this.paymentNoticeContent = "" } ?: kotlin.run {
            viewModel?.paymentNotice = ""
        }
        callBack.onFailed(error)
    }
}
