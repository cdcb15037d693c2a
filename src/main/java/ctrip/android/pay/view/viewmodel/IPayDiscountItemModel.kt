package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.business.viewmodel.PayLogo

/**
 * A discount or recommendation row of the cashier: its title and logos, sub title, rule,
 * notice, the take-spend raise tip, and whether it is usable or loading.
 */
interface IPayDiscountItemModel {
    var loading: Boolean
    var enabled: Boolean
    var subTitle: CharSequence
    var rule: CharSequence?
    var temporaryRaiseTip: CharSequence?
    var isNeedTemporayRaise: Boolean?
    var payDiscountNotice: String?

    fun getTitle(): CharSequence?

    fun getPayTypeLogo(): PayLogo?

    fun getTitleRightLogo(): PayLogo?

    fun isValidate(): Boolean
}
