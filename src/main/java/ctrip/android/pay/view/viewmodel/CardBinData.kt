/*
 * Holds what is known about one entered card number: its discount models, point alert text and
 * query model, a discount sub-model, and an ID card type that starts empty.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.PointQueryInformationModel
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel

data class CardBinData(var cardNum: String?) {

    var discountModels: ArrayList<PDiscountInformationModel>? = null
    var pointAlert: String? = null
    var pointModel: PointQueryInformationModel? = null
    var discountSubModel: SDiscountSubInformationModel? = null
    var iDCardType: String = ""
}
