/*
 * Handles the pay order info reply by tracing the time since startTime, updating the
 * PaymentCacheBean and passing the result to mainThreadCallBack on the UI thread. Three outcomes
 * reach the callback. A nonzero resultCode becomes an SotpError carrying that code and message. A
 * true return from PayInfoParser.payOrderInfoParser becomes an SotpError with code -2. Otherwise,
 * PayInfoServiceSucceeed processes the reply with the activity before onSucceed is posted.
 */
package ctrip.android.pay.sender.sotp

import android.app.Activity
import ctrip.android.pay.foundation.server.service.PayListSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTraceTimeCost
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.PayInfoParser
import ctrip.android.pay.view.sdk.ordinarypay.PayInfoServiceSucceeed
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient.SotpError
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * @Description: 查询订单支付信息接口 回调
 */
class PaymentSOTPClientSendGetPayOrderInfoCallBack(
    private val paymentCacheBean: PaymentCacheBean,
    private val startTime: Long,
    private val mainThreadCallBack: PaySOTPCallback<PayListSearchResponse>,
    private val activity: Activity
) :
    PaySOTPCallback<PayListSearchResponse> {

    override fun onSucceed(response: PayListSearchResponse) {
        // The cost is measured as soon as the reply arrives, before any parsing. For example, a
        // startTime of 1000 and a reply at 1450 trace 450.
        payLogTraceTimeCost(
            "o_pay_timecost_31100102_succeed",
            "" + paymentCacheBean.orderInfoModel.orderID,
            "" + paymentCacheBean.requestID,
            "" + paymentCacheBean.busType,
            "" + (System.currentTimeMillis() - startTime)
        )
        if (response.resultCode != 0) {
            ThreadUtils.runOnUiThread(Runnable {
                mainThreadCallBack.onFailed(
                    SotpError(
                        response.resultCode,
                        response.resultMessage
                    )
                )
            })
            return
        }

        // The helper is built around the same cache bean that the parser updates below.
        val succeeed = PayInfoServiceSucceeed(paymentCacheBean)
        val paymentListSearchResponse = succeeed.getPaymentListSearchResponse(response)
        // A null result from getPaymentListSearchResponse skips the parser check and falls through
        // to serviceSucceeed.
        if (paymentListSearchResponse != null &&
            PayInfoParser.payOrderInfoParser(
                paymentCacheBean,
                paymentListSearchResponse.payOrderInfo
            )
        ) {
            ThreadUtils.runOnUiThread(Runnable {
                mainThreadCallBack.onFailed(
                    SotpError(-2, response.resultMessage)
                )
            })
            return
        }
        succeeed.serviceSucceeed(response, activity)

        ThreadUtils.runOnUiThread(Runnable { mainThreadCallBack.onSucceed(response) })
    }

    override fun onFailed(error: SotpError?) {
        // Transport failures are timed under their own event name, and the error is forwarded
        // unchanged.
        payLogTraceTimeCost(
            "o_pay_timecost_31100102_failed",
            "" + paymentCacheBean.orderInfoModel.orderID,
            "" + paymentCacheBean.requestID,
            "" + paymentCacheBean.busType,
            "" + (System.currentTimeMillis() - startTime)
        )
        ThreadUtils.runOnUiThread(Runnable { mainThreadCallBack.onFailed(error) })
    }
}
