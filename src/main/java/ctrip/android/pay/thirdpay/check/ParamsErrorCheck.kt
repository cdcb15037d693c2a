/*
 * Validates required fields of a ThirdPaymentVO before a third-party payment. checkIsError tests
 * them in a fixed order, stops at the first failure and records its code in errorCode. handleError
 * toasts that code, so it must run after checkIsError.
 */
package ctrip.android.pay.thirdpay.check

import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.foundation.util.StringUtil

class ParamsErrorCheck(private val paymentInfo: ThirdPaymentVO) : IErrorCheck {
    val ERROR_CODE_REQUEST_ID = "6001"
    val ERROR_CODE_BUS_TYPE = "6002"
    val ERROR_CODE_ORDER_ID = "6003"
    val ERROR_CODE_ORDER_DESC = "6004"
    val ERROR_CODE_CURRENCY = "6005"
    val ERROR_CODE_ORDER_AMOUNT = "6006"
    val ERROR_CODE_PAY_TYPE = "6007"

    /**
     * Stays empty until checkIsError finds a failure, and no later passing check clears it.
     */
    var errorCode = ""


    override fun checkIsError(): Boolean {
        if (StringUtil.emptyOrNull(paymentInfo.requestId)) {
            errorCode = ERROR_CODE_REQUEST_ID
            return true
        }

        // Numeric fields fail only when equal to -1. For example, an orderAmount of 0 or a busType
        // of -2 passes.
        if (paymentInfo.busType == -1) {
            errorCode = ERROR_CODE_BUS_TYPE
            return true
        }

        if (paymentInfo.orderId == -1L) {
            errorCode = ERROR_CODE_ORDER_ID
            return true
        }

        if (StringUtil.emptyOrNull(paymentInfo.orderDesc)) {
            errorCode = ERROR_CODE_ORDER_DESC
            return true
        }

        if (StringUtil.emptyOrNull(paymentInfo.currency)) {
            errorCode = ERROR_CODE_CURRENCY
            return true
        }

        if (paymentInfo.orderAmount == -1L) {
            errorCode = ERROR_CODE_ORDER_AMOUNT
            return true
        }

        if (paymentInfo.payType == -1) {
            errorCode = ERROR_CODE_PAY_TYPE
            return true
        }
        return false
    }

    override fun handleError() {
        ErrorHandled.toastParamsError(errorCode)
    }

}
