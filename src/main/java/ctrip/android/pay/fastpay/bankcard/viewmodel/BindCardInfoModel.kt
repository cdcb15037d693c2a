/*
 * Holds the bind-card server result for the fast-pay flow: a card status code, a reference ID and
 * the full response model.
 */
package ctrip.android.pay.fastpay.bankcard.viewmodel

import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.business.ViewModel

class BindCardInfoModel : ViewModel() {

    /**
     * 返回cardStatus int
     */
    var cardStatus: Int = 0

    /**
     * 返回referenceID
     */
    var referenceID: String = ""

    /**
     * 绑卡server返回结构体
     */
    var bindCardInformationModel = BindCardInformationModel()
}
