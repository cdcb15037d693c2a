package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.foundation.server.model.TouchPayInfoModel

/**
 * The pay code's data kept between its requests: the fingerprint pay data the server last sent.
 */
object QRCodeDataHolder {
    var sTouchPayInfo: TouchPayInfoModel? = null
}
