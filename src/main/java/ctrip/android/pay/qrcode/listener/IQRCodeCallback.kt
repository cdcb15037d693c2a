package ctrip.android.pay.qrcode.listener

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.foundation.server.model.QRCardInfoModel

/**
 * What the pay code's presenters ask of the page that shows the code.
 */
interface IQRCodeCallback {
    /** The page's activity; null once the page is gone. */
    fun getHostActivity(): CtripBaseActivity?

    /** Asks for a new code (with the card given, else the current one), shown with a loading view when asked; afterCheck after a risk check ended. */
    fun generateQRCode(cardRecordID: String? = null, showLoading: Boolean = false, afterCheck: Boolean = false)

    /** The card of that id among the code's cards. */
    fun getCurrentQRCardInfoModel(cardInfoId: String?): QRCardInfoModel?

    /** Stops renewing the shown code. */
    fun stopRefreshLoop()

    /** The network is not there: the page says so. */
    fun noNetwork()
}
