package ctrip.android.pay.qrcode.model.viewmodel

/**
 * The pay code the page shows, as the generate service answered it.
 */
class GenerateQRResponseModel {
    var resultCode: Int = 0
    var status: Int = 0
    var resultMsg: String? = null
    var scanCodeId: String? = null
    var qrcode: String? = null
    var discountTip: String? = null
    var switchInfo: SwitchInfo? = null
    var payTypeInfoModel: PayTypeInfoModel? = null
}
