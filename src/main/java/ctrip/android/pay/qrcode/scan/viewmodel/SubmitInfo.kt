package ctrip.android.pay.qrcode.scan.viewmodel

import ctrip.android.pay.foundation.server.model.PassportInformationModel
import ctrip.android.pay.foundation.server.model.QRCardInfoModel
import ctrip.android.pay.qrcode.scan.sender.service.QRCodeCouponModel

/**
 * A scan payment to submit: the code's URL, the card and coupon chosen, the password check, and the risk check's
 * reference and code.
 */
class SubmitInfo {
    var requestURL: String = ""
    var passPortModel: PassportInformationModel = PassportInformationModel()
    var selectCard: QRCardInfoModel? = null
    var selectCoupon: QRCodeCouponModel? = null
    var refId: String = ""
    var rvCode: String = ""
}
