package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment

/**
 * What the pay code's check dialog shows and asks: the style (1 password, 2 SMS code), the amount and merchant
 * paid, and for the SMS code the card and its phone; with what is done on confirm and on leaving.
 */
class QrCodeVerifyData {
    var style: Int = 1
    var price: CharSequence = ""
    var merchant: CharSequence = ""
    var phone: String = ""
    var cardInfoId: String = ""
    var cardTypeCategory: PaymentCardTypeCategoryEnum = PaymentCardTypeCategoryEnum.DC
    var onConfirmListener: OnConfirmListener? = null
    var onCancelListener: OnCancelListener? = null

    /** The code or password entered (blank: the fingerprint passed); true when the check is done and the dialog closes. */
    interface OnConfirmListener {
        fun onConfirm(f: QrCodeVerifyFragment?, value: String?): Boolean
    }

    /** The user leaves the dialog; true when the listener took care of what follows. */
    interface OnCancelListener {
        fun onCancel(f: QrCodeVerifyFragment, fromFloatLayer: Int): Boolean
    }
}
