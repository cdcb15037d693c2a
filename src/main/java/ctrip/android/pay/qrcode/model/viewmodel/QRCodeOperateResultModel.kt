package ctrip.android.pay.qrcode.model.viewmodel

/**
 * How a pay code operation (such as stopping the service) ended: its result code, message and sub code.
 */
class QRCodeOperateResultModel {
    var result: Int = 0
    var reulstMessage: String? = null
    var subCode: Int = 0
}
