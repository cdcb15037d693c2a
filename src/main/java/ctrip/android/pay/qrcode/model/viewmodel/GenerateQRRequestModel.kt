package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.foundation.server.model.PassportInformationModel

/**
 * What a new pay code is asked with: the page's request id, the card (empty: the default) and the operation
 * (1 the page opens, 2 a new code in place of the shown one).
 */
class GenerateQRRequestModel {
    var requestId: String = ""
    var cardRecordID: String = ""
    var optType: Int = 1
    var passportInformationModel: PassportInformationModel = PassportInformationModel()
}
