/*
 * Reads the sub pay info reply and copies display settings into the PaymentCacheBean, but only
 * when result is 1 and the operation type is 3. Every other operation type and result leaves the
 * bean untouched. Transport failures are ignored and notify no one.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.pay.foundation.server.service.QuerySubPayInfoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.business.comm.SotpClient.SotpError

/**
 * @Description: 支付展示信息查询接口 回调
 */
class PaymentSOTPClientSendQuerySubPayInfoCallBack(
    private val operationType: Int,
    private val payCacheBean: PaymentCacheBean
) : PaySOTPCallback<QuerySubPayInfoResponse> {

    override fun onSucceed(response: QuerySubPayInfoResponse) {
        if (response.result != 1) {
            return
        }
        when (operationType) {
            3 ->
                for (model in response.payDisplaySettingsList) {
                    val itemType = model.itemType
                    // item type 2 carries the cash pay notice
                    if (itemType == 2) {
                        payCacheBean.cashPayNotice = model.itemValue
                    }
                }
        }
    }

    override fun onFailed(error: SotpError?) {}
}
