/*
 * Handles the show-user-info reply by writing the returned name, ID type label and ID number into
 * the shared PaymentCacheBean. When the call or the business result fails, it sets the bean's
 * errorCode and errorMessage instead. Results 0 and 2 both count as success, but result 2 is also
 * copied into the error fields when currentUserInfoSaveFlag is 2. Outside production, each path
 * also appends a line to the payment file log.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.business.utils.IDCardUtil
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.business.comm.SotpClient.SotpError

/**
 * @Description: 获取可展示的用户证件信息 回调
 */
class PaymentSOTPClientGetPayShowUserInfoCallBack(private val cacheBean: PaymentCacheBean) :
    PaySOTPCallback<ShowUserInfoServiceResponse> {
    override fun onSucceed(response: ShowUserInfoServiceResponse) {
        // Only results 0 and 2 take this branch. Any other value, such as 1, falls to the failure
        // branch, which stores no user info.
        if (response.result == 0 || response.result == 2) {

            payLogTrace(
                "o_pay_get_payShowUserInfo_zero_response",
                cacheBean.orderInfoModel.orderID.toString() + "",
                cacheBean.requestID.toString() + "",
                cacheBean.busType.toString() + "",
                "",
                ""
            )
            if (!Env.isProductEnv()) {
                payFileWritePaymentLog(
                    "31002601, 服务结果是：bussinessSuccess"
                )
            }
            cacheBean.payGetShowUserInfo.userName = response.name
            // The raw iDType number is turned into a display string by IDCardUtil before it is
            // stored.
            cacheBean.payGetShowUserInfo.IDTypeStr = IDCardUtil.getIDCardNameStr(response.iDType)
            cacheBean.payGetShowUserInfo.IDNo = response.iDNo

            // Example: with currentUserInfoSaveFlag 2 and result 2, errorCode becomes 2 and
            // errorMessage takes the server message, even though the user info above was still
            // stored. With flag 1 and result 2, the error fields are left as they were.
            if (cacheBean.currentUserInfoSaveFlag == 2 && response.result == 2) {
                cacheBean.errorCode = response.result
                cacheBean.errorMessage = response.resultMessage
            }
        } else {
            // Error code 1 with an empty message marks the failure for whoever reads the cache
            // bean next. onFailed sets the same pair.
            cacheBean.errorCode = 1
            cacheBean.errorMessage = ""
            if (!Env.isProductEnv()) {
                payFileWritePaymentLog(
                    "31002601，服务结果是：bussinessFail；response.resultMessage：" + response.resultMessage
                )
            }
        }
    }

    override fun onFailed(error: SotpError?) {
        payLogTrace(
            "o_pay_get_payShowUserInfo_nozero_response",
            cacheBean.orderInfoModel.orderID.toString() + "", cacheBean.requestID.toString() + "", cacheBean.busType.toString() + "", "", ""
        )
        cacheBean.errorCode = 1
        cacheBean.errorMessage = ""
        if (error != null && !Env.isProductEnv()) {
            payFileWritePaymentLog(
                "31002601, 服务结果是：bussinessFail; errorInfo:" + error.toString()
            )
        }
    }
}
