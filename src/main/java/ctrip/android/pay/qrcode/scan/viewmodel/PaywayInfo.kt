package ctrip.android.pay.qrcode.scan.viewmodel

import ctrip.android.pay.foundation.server.model.QRCardInfoModel

/**
 * The way a scanned pay code is paid: its URL and the card chosen.
 */
class PaywayInfo(var requestURL: String = "", var selectCard: QRCardInfoModel? = null)
