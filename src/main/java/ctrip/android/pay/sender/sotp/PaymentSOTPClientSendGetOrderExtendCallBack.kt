/*
 * Parses the order extend reply into the PaymentCacheBean on the thread that delivers it, then
 * posts the outcome to mainThreadCallback on the UI thread. A nonzero resultCode skips parsing and
 * posts onFailed with a null error. A transport failure is written to the payment file log before
 * onFailed is posted.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.UnifiedQueryOrderExtendResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.PayInfoParser
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient.SotpError
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * @Description: 查询订单扩展信息接口 回调
 */
class PaymentSOTPClientSendGetOrderExtendCallBack(
    private val mainThreadCallback: PaySOTPCallback<UnifiedQueryOrderExtendResponse>,
    private val paymentCacheBean: PaymentCacheBean
) :
    PaySOTPCallback<UnifiedQueryOrderExtendResponse> {

    override fun onSucceed(response: UnifiedQueryOrderExtendResponse) {
        if (response.resultCode != 0) {
            ThreadUtils.runOnUiThread(Runnable { mainThreadCallback.onFailed(null) })
            return
        }
        // Parsing runs before the UI thread is notified, so the main-thread callback sees the
        // cache bean already updated.
        PayInfoParser.orderExtendParser(paymentCacheBean, response.orderExtend)
        ThreadUtils.runOnUiThread(Runnable { mainThreadCallback.onSucceed(response) })
    }

    override fun onFailed(error: SotpError?) {
        payFileWritePaymentLog(
            "31100103 failed:errorCode=" + error?.errorCode + "  errorInfo=" + error?.errorInfo
        )
        ThreadUtils.runOnUiThread(Runnable { mainThreadCallback.onFailed(error) })
    }
}
