/*
 * Holds display data kept temporarily for the second routing pass of a card payment: the order
 * info, the card page model and the list of used cards, all nullable and null until set.
 */
package ctrip.android.pay.bankcard.viewmodel

import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.business.ViewModel

import java.util.ArrayList

/**
 * 用于二次路由的bankcard存放临时的，用于显示的数据
 */
class CardSecondRouteModel : ViewModel(){
    var payOrderInfoViewModel: PayOrderInfoViewModel? = null
    var cardViewPageModel: CreditCardViewPageModel? = null
    var bankListOfUsed: ArrayList<CreditCardViewItemModel>? = null
}
