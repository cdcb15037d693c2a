/*
 * Holds cardholder details, with separate domestic and overseas holder names and an isOverSea flag
 * marking which case applies.
 */
package ctrip.android.pay.business.bankcard.viewmodel

import ctrip.business.ViewModel

class CardholderModel : ViewModel() {
    /**
     * 国内、国外
     */
    var isOverSea: Boolean = false

    /**
     * 境内持卡人姓名
     */
    var myAccountName = ""

    /**
     * 境外持卡人姓名
     */
    var authenticationName = ""

    /**
     * 是否有首单减
     */
    var isFirstDiscount = false
}
