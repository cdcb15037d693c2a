package ctrip.android.pay.view.interpolator

import ctrip.common.log.ActionLogger

/**
 * Logs the WeChat pay's return: the cashier tells it when the page comes back from a third-party
 * pay app.
 */
object WeChatLogListener {
    fun successCallBack() {
        ActionLogger.logTrace("o_pay_wechat_pay_callback", "")
    }
}
