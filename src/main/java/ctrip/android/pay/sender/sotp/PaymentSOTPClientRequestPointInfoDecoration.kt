/*
 * Wraps a points-query callback. It traces every reply with the order ID, request ID and business
 * type, then forwards the reply to resultCallback. A reply is passed on as success only when its
 * result is 0, and any other result becomes onFailed with a null error. The view model, business
 * type and callback may each be null; the matching trace fields are then null, or nothing is
 * forwarded.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.foundation.server.service.QueryPointResponse
import ctrip.android.pay.foundation.server.service.UnifiedQueryPointRequest
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient.SotpError

/**
 * @Description: 个人积分通用查询RPC接口返回单元，主要用于装饰者，然后转发
 */
class PaymentSOTPClientRequestPointInfoDecoration(
    private val payOrderInfoViewModel: PayOrderInfoViewModel?,
    private val request: UnifiedQueryPointRequest,
    private val businessEType: Int?,
    private val resultCallback: PaySOTPCallback<QueryPointResponse>?
) : PaySOTPCallback<QueryPointResponse> {

    override fun onSucceed(response: QueryPointResponse) {
        // The result code is part of the event name even when it is nonzero. For example, result 3
        // traces o_pay_requestPointInfo_success_rc_3.
        val logTag = "o_pay_requestPointInfo_success_rc_" + response.result
        val orderID = payOrderInfoViewModel?.orderID?.toString()
        val requestID = request.requestId
        val subBusinessType = businessEType?.toString()
        payLogTrace(logTag, orderID, requestID, subBusinessType)
        if (response.result == 0) {
            resultCallback?.onSucceed(response)
        } else {
            resultCallback?.onFailed(null)
        }
    }

    override fun onFailed(error: SotpError?) {
        // The wrapped callback is notified before the failure trace is written.
        resultCallback?.onFailed(error)
        val logTag = "o_pay_requestPointInfo_failure"
        val orderID = payOrderInfoViewModel?.orderID?.toString()
        val requestID = request.requestId
        val subBusinessType = businessEType?.toString()
        // With a null error, the last trace field reads null(null), because both the info and the
        // code go through string conversion.
        payLogTrace(
            logTag,
            orderID,
            requestID,
            subBusinessType,
            error?.errorInfo.toString() + "(" + error?.errorCode + ")"
        )
    }
}
