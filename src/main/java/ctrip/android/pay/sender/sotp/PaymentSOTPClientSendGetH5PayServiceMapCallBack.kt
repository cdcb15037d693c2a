/*
 * Fills a PageCacheItem from a pay service map reply, then reports to a SOTP ResponseCallback,
 * with the code embedded in each trace event name. On success, the item's sortIndex, pageKey,
 * pageUrl and pageTitle take the reply's result, resultMessage, resultHead and resultBody. The
 * callback then receives the shared BusinessResponseEntity instance. On a nonzero result or a
 * transport failure, sortIndex becomes -1 and the callback receives a null entity.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.PayServiceMapResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.business.BusinessResponseEntity
import ctrip.business.comm.SotpClient.ResponseCallback
import ctrip.business.comm.SotpClient.SotpError
import ctrip.common.hybrid.plugin.PageCacheItem

/**
 * @Description: H5支付导航MAP 回调
 */
class PaymentSOTPClientSendGetH5PayServiceMapCallBack(
    private val code: Int,
    private val h5PipeCacheItem: PageCacheItem,
    private val callback: ResponseCallback
) : PaySOTPCallback<PayServiceMapResponse> {

    override fun onSucceed(response: PayServiceMapResponse) {
        // On a nonzero result the cache item is marked failed and the callback gets no entity.
        if (response.result != 0) {
            payLogTrace(
                "o_pay_get_sotppipe" + code + "_nozero_response",
                "",
                "",
                "",
                "" + response.result,
                ""
            )
            h5PipeCacheItem.sortIndex = -1
            callback.onResponse(null, null)
            return
        }
        payLogTrace(
            "o_pay_get_sotppipe" + code + "_zero_response",
            "",
            "",
            "",
            "" + response.result,
            ""
        )
        // Result is known to be 0 here, so a successful item always ends with sortIndex 0,
        // distinct from the -1 of failure.
        h5PipeCacheItem.sortIndex = response.result
        h5PipeCacheItem.pageKey = response.resultMessage
        h5PipeCacheItem.pageUrl = response.resultHead
        h5PipeCacheItem.pageTitle = response.resultBody
        callback.onResponse(BusinessResponseEntity.getInstance(), null)
    }

    override fun onFailed(error: SotpError?) {
        // Example: with code 5, the event is o_pay_get_sotppipe5_nozero_response, the same event a
        // nonzero business result traces. Only the error handed to the callback tells the two
        // apart.
        payLogTrace("o_pay_get_sotppipe" + code + "_nozero_response", "", "", "", "", "")
        h5PipeCacheItem.sortIndex = -1
        callback.onResponse(null, error)
    }

}
