package ctrip.android.pay.qrcode.util

import ctrip.android.view.h5.url.H5URL

/**
 * The wallet's H5 pages that the pay code opens.
 */
object QRCodeH5URL {
    /** The page showing that the code was paid. */
    val PAY_SUCCESS_URL: String
        get() = H5URL.getHybridModuleURL("wallet") + "index.html#qrcodepaysuccess"
}
