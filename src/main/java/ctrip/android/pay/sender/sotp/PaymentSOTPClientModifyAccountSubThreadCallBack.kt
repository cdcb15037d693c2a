/*
 * Logs the outcome of the modify-account service and changes no other state. A resultCode of 0
 * traces the zero-response event, while any other code and any transport failure trace the
 * nonzero-response event. Outside production, each path also appends the business result or error
 * info to the payment file log. The class holds no fields, so one instance can serve any number of
 * calls.
 */
package ctrip.android.pay.sender.sotp

import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.server.service.ModifyAccountResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.business.comm.SotpClient.SotpError

/**
 * @Description: 修改用户支付账户信息接口 回调
 */
class PaymentSOTPClientModifyAccountSubThreadCallBack : PaySOTPCallback<ModifyAccountResponse> {

    override fun onSucceed(response: ModifyAccountResponse) {
        if (response.resultCode == 0) {
            payLogTrace(
                "o_pay_send_modifyAccount_zero_response",
                "",
                "",
                "",
                "",
                ""
            )
            if (!Env.isProductEnv()) {
                payFileWritePaymentLog(
                    "32000104，服务结果是：bussinessSuccess"
                )
            }
        } else {
            // Every trace argument after the event name is empty, so only the event name tells
            // success from failure in the trace.
            payLogTrace(
                "o_pay_send_modifyAccount_nozero_response",
                "",
                "",
                "",
                "",
                ""
            )
            if (!Env.isProductEnv()) {
                payFileWritePaymentLog(
                    "32000104，服务结果是：bussinessFail；" +
                        "responseEntity.getErrorInfo()：" +
                        if (response == null) "responseEntity is null" else response.resultMessage
                )
            }
        }
    }

    /**
     * A transport failure is traced under the same event name as a nonzero business result, so the
     * two look the same in the trace. Only the file log line, written outside production, carries
     * the error info.
     */
    override fun onFailed(error: SotpError?) {
        payLogTrace("o_pay_send_modifyAccount_nozero_response", "", "", "", "", "")
        if (!Env.isProductEnv()) {
            payFileWritePaymentLog(
                "32000104，服务结果是：bussinessFail；" +
                    "responseEntity.getErrorInfo()：" +
                    if (error == null) "responseEntity is null" else error.errorInfo
            )
        }
    }
}
