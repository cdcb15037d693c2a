package ctrip.android.pay.qrcode.scan

import ctrip.android.pay.foundation.server.service.GetQRCodeDomainResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.qrcode.scan.sender.ScanPaySOTPClient
import ctrip.business.comm.SotpClient

/**
 * Where scan pay starts: it keeps the domains whose scanned QR codes are scan pay codes (bus payment/dnList asks
 * the server for them).
 */
class ScanQRCodeEntrance private constructor() {

    /** The scan pay domains the server last gave; empty until then. */
    var domainList: List<String> = ArrayList()
        private set

    fun requestDomainList() {
        ScanPaySOTPClient.requestDomainList(object : PaySOTPCallback<GetQRCodeDomainResponse> {
            override fun onSucceed(response: GetQRCodeDomainResponse) {
                domainList = ArrayList(response.domainList ?: ArrayList())
            }

            override fun onFailed(error: SotpClient.SotpError?) {
            }
        })
    }

    companion object {
        private val instance = ScanQRCodeEntrance()

        @JvmStatic
        fun getInstance(): ScanQRCodeEntrance = instance
    }
}
