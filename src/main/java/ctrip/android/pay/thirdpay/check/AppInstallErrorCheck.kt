/*
 * Reports an error when the chosen app is not installed (WeChat when isWeChat is true, Alipay
 * otherwise), and its handler toasts a fixed code.
 */
package ctrip.android.pay.thirdpay.check

import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.isWXpayInstalled

class AppInstallErrorCheck(val isWeChat:Boolean) : IErrorCheck {

    override fun checkIsError(): Boolean {
        return if (isWeChat) {
            !isWXpayInstalled()
        } else {
            !PackageUtils.isAlipayLocalInstalled()
        }
    }

    override fun handleError() {
        ErrorHandled.toastParamsError("6102")
    }
}
