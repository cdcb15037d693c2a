/*
 * Groups constants: integer codes for five authorization kinds, two authorization code kinds, and
 * two string keys for Alipay authorization result fields.
 */
package ctrip.android.pay.business.auth

object PayAuthConst {
    /**
     * 跳转五种授权 num
     */
    const val BANK_CARD_AUTH: Int = 1
    /**
     * The five codes cover 1 to 5 but are not declared in numeric order.
     */
    const val TRAVEL_PEOPLE_AUTH: Int = 4
    const val ALI_PAY_AUTH: Int = 2
    const val WECHAT_PAY_AUTH: Int = 3
    const val WECHAT_MINI_PROGRAM_AUTH: Int = 5

    const val FASTPAY_AUTH_CODE: Int = 1
    const val GENERAL_AUTH_CODE: Int = 2
    const val KEY_IS_SUCCESS_PAY_ALIPAY_AUTH: String = "payResultCode"
    const val KEY_THIRD_RESULTINFO_PAY_ALIPAY_AUTH: String = "thirdResultInfo"
}
