/*
 * Shows a toast built by inserting the given error code into a fixed formatted message.
 */
package ctrip.android.pay.thirdpay.check

import ctrip.android.basebusiness.utils.CommonUtil

object ErrorHandled{
    fun toastParamsError(errorCode: String) {
        val toastMsg = String.format("\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5(P%s)", errorCode)
        CommonUtil.showToast(toastMsg)
    }
}
