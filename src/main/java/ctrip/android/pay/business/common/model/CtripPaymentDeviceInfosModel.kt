package ctrip.android.pay.business.common.model

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel
import ctrip.business.ViewModel

/**
 * The device facts a pay request carries: the device information and the key id it was registered under.
 */
class CtripPaymentDeviceInfosModel : ViewModel() {
    var mPayDeviceInformationModel: PayDeviceInformationModel? = null

    var mKeyGUID: String = ""
}
