/*
 * Reports whether the WeChat and Alipay payment options can be shown, based on app installation.
 */
package ctrip.android.pay.foundation.util

import ctrip.android.pay.foundation.thirdpay.ThirdPay
import ctrip.common.log.ActionLogger

fun isWXpayInstalled(): Boolean {
    // Logs the WeChat install check result before returning it.
    return ThirdPay.getInstance().isWeChatInstalled.apply {
        ActionLogger.log("o_pay_wechat_install_result", "result: $this")
    }
}

fun isShowWeChat(): Boolean {
        return isWXpayInstalled()
}

fun isShowAliPay(): Boolean{
    return PackageUtils.isAlipayLocalInstalled()
}
