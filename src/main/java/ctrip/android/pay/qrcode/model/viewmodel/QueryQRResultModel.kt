package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.foundation.server.model.TouchPayInfoModel

/**
 * The last answer of the pay result query (see QueryUnionPayQRCodeResponse).
 */
class QueryQRResultModel {
    var resultCode: Int? = null
    var resultMsg: String? = null
    var cardInfoId: String? = null
    var payDetail: String? = null
    var pollingInterval: Int? = null
    var riskType: Int = 0
    var touchPayInfoModel: TouchPayInfoModel? = null
}
