package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.foundation.server.model.PassportInformationModel

/**
 * What a pay code operation (such as stopping the service) is asked with: the page's request id, the card, the
 * operation and the SMS code or password it needs.
 */
class QRCodeRequestModel {
    var requestId: String = ""
    var cardInfoId: String = ""
    var optType: Int = 0
    var vCode: String = ""
    var passportInformationModel: PassportInformationModel = PassportInformationModel()
}
