package ctrip.android.pay.fastpay.iview

/**
 * Hears whether the third-party pay way (WechatQuick, AlipayQuick) is signed for withholding.
 */
interface ThirdSignCallback {

    fun paymentSigned(payType: String)

    fun paymentSignFailed(payType: String)
}
