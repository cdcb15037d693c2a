package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.foundation.server.model.PassportInformationModel

/**
 * What the pay result query is asked with: the page's request id, the operation (0 a poll, 1 with the SMS code,
 * 2 with the password or fingerprint token; 4 more once the user agreed to the check) and what the check needs.
 */
class QueryQRRequestModel {
    var requestId: String = ""
    var optType: Int = 0
    var vcode: String = ""
    var passportInformationModel: PassportInformationModel = PassportInformationModel()
}
