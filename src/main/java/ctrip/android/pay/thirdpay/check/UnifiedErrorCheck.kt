/*
 * Checks requestId, orderId and merchantId of a ThirdPaymentVO in that order. It stores the first
 * failure's code in errorCode for handleError to toast.
 */
package ctrip.android.pay.thirdpay.check

import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.foundation.util.StringUtil

class UnifiedErrorCheck(private val paymentInfo: ThirdPaymentVO) : IErrorCheck {
    var errorCode = ""


    override fun checkIsError(): Boolean {
        if (StringUtil.emptyOrNull(paymentInfo.requestId)) {
            errorCode = "2"
            return true
        }

        // Unlike ParamsErrorCheck, any orderId of 0 or below fails here, not only -1.
        if (paymentInfo.orderId <= 0) {
            errorCode = "3"
            return true
        }

        if (StringUtil.emptyOrNull(paymentInfo.merchantId)) {
            errorCode = "4"
            return true
        }

        return false
    }

    override fun handleError() {
        ErrorHandled.toastParamsError(errorCode)
    }

}
