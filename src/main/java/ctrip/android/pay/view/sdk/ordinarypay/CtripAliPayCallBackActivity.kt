/*
 * Receives the Alipay sign-pay return and passes its outcome to a pay controller. The controller
 * is looked up in GlobalDataController under the IAliPayController class name; when it is missing
 * or has another type, the activity just finishes. A matching cancel URI reports 2. Any other URI
 * is checked for success query parameters, which are also logged when a log map exists. After
 * reporting, the activity finishes, and onDestroy removes the controller registration.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.os.Bundle

import com.ctrip.uiwatch.annotation.UIWatch

import ctrip.common.log.ActionLogger
import ctrip.android.pay.controller.IAliPayController
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity

@UIWatch
class CtripAliPayCallBackActivity: CtripPayBaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val intent = intent
        val data = intent.data
        // The registration key is the interface's class name, the same one that onDestroy removes.
        val payController = GlobalDataController.getPayController(CLASS_NAME)
        val aliPayController :IAliPayController?
        if(payController is IAliPayController) {
            aliPayController = payController
        }else{
            finishCurrentActivity()
            return
        }
        // The cancel URI match ignores case, and any query string or extra path makes it fail.
        if(data != null && data.toString().equals("ctripalipay://alipaysignpaycancel", true)){

            //跳转中用户操作更改回调
            aliPayController.alipayLocalResult(2)
        }else {
            // The two query parameters are added to the controller's log map only when both the
            // map and the URI are present.
            val logMap = aliPayController.getLogTraceMap()
            if(logMap != null){
                if(data != null) {
                    logMap["is_success"] = data.getQueryParameter("is_success")
                    logMap["trade_status"] = data.getQueryParameter("trade_status")
                    ActionLogger.log("o_pay_alipay_signpay_success", logMap)
                }
            }
            // Success needs both parameters to match exactly, e.g. is_success=T with any other
            // trade_status reports 2.
            if(data != null && "T" == data.getQueryParameter("is_success")
                    && "TRADE_SUCCESS" == data.getQueryParameter("trade_status")) {
                // 0: success
                aliPayController.alipayLocalResult(0)
            } else {
                // 2: interrupted
                aliPayController.alipayLocalResult(2)
            }

        }
        // The activity finishes on every path that reaches a controller, whatever result was
        // reported.
        finishCurrentActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the controller here means it is dropped once this activity is destroyed, even
        // when no result was reported.
        GlobalDataController.removePayController(CLASS_NAME)
    }

    companion object {

        /**
         * The companion holds a single key string derived from the interface class, so lookup and
         * removal use the same value.
         */
        val CLASS_NAME: String = IAliPayController::class.java.name
    }
}
