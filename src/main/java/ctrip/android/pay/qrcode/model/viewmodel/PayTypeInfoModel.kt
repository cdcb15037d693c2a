package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.foundation.server.model.QRCardInfoModel

/**
 * The cards the pay code can pay with, the default one, and the merchants' icon URLs.
 */
class PayTypeInfoModel {
    var defaultCardRecordID: String? = null
    var bankIconUrl: String? = null
    var bankCardList: ArrayList<QRCardInfoModel>? = null
    var merchantIcons: List<String> = ArrayList()
}
