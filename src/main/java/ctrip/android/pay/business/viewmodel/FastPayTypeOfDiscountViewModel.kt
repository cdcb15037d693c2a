/*
 * Display state for a fast-pay payment type row; equality and copy use title only.
 */
package ctrip.android.pay.business.viewmodel

import ctrip.business.ViewModel

data class FastPayTypeOfDiscountViewModel(
    var title: CharSequence?
) : ViewModel() {
    var logo: PayLogo = PayLogo()
    var payModel: Any?=null
    var isNewCard=false
}
