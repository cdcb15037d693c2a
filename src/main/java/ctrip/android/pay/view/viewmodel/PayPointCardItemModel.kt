/*
 * Row model for a points card that pairs a title with card row data and a point rule, both null
 * until assigned.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.foundation.server.model.PointRuleModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.business.ViewModel

/**
 * 积分卡行视图Model
 */
data class PayPointCardItemModel(var title : String = ""):ViewModel(){

    var cardData: CreditCardViewItemModel? = null
    var pointRule: PointRuleModel? = null

}
