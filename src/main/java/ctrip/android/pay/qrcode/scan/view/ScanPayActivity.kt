/*
 * Shows the order behind a scanned pay code and submits its payment. onCreate reads the URL,
 * source and card id from the intent, stores the source in GlobalDataStore, and loads the order.
 * onNewIntent takes only a new card id and reloads with the kept URL. Both the order load and the
 * submit go through ScanPaySOTPClient, and each writes its answer or error text into the status
 * view.
 */
package ctrip.android.pay.qrcode.scan.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2
import ctrip.android.pay.foundation.server.model.QRCardInfoModel
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.qrcode.scan.sender.ScanPaySOTPClient
import ctrip.android.pay.qrcode.scan.sender.service.QRCodePayListResponse
import ctrip.android.pay.qrcode.scan.sender.service.QRCodeSubmitResponse
import ctrip.android.pay.qrcode.scan.utils.GlobalDataStore
import ctrip.android.pay.qrcode.scan.viewmodel.ScanPayRequest
import ctrip.android.pay.qrcode.scan.viewmodel.SubmitInfo
import ctrip.business.comm.SotpClient

/**
 * The scan pay page: the order of a scanned pay code (extra "url", from the extra "source"), paid with the card
 * given (extra "cardId", also brought by the wallet page through ScanPaymentWalletCallback to the running page).
 */
class ScanPayActivity : CtripPayBaseActivity2() {

    private var mUrl = ""
    private var mCardId = ""
    private var mOrder: TextView? = null
    private var mStatus: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_scan_pay_layout)
        mOrder = findViewById(R.id.pay_scan_pay_order)
        mStatus = findViewById(R.id.pay_scan_pay_status)
        findViewById<Button>(R.id.pay_scan_pay_submit).setOnClickListener { submit() }
        // Missing extras become empty strings; an empty URL stops loadOrder before any request is
        // made.
        mUrl = intent.getStringExtra("url") ?: ""
        GlobalDataStore.source = intent.getStringExtra("source") ?: ""
        mCardId = intent.getStringExtra("cardId") ?: ""
        loadOrder()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only cardId is read here, so the URL and source from the first intent stay and the same
        // code is loaded again with the new card. A missing cardId keeps the old card.
        intent.getStringExtra("cardId")?.let { mCardId = it }
        loadOrder()
    }

    private fun loadOrder() {
        if (mUrl.isEmpty()) {
            mStatus?.text = getString(R.string.pay_scan_pay_no_code)
            return
        }
        ScanPaySOTPClient.getPaymentInfo(supportFragmentManager, ScanPayRequest(mUrl, mCardId), object : PaySOTPCallback<QRCodePayListResponse> {
            override fun onSucceed(response: QRCodePayListResponse) {
                // Fills the order string resource with the order id and the amount, in that order.
                mOrder?.text = getString(R.string.pay_scan_pay_order, response.orderInfoModel.orderID, response.orderInfoModel.amount)
                mStatus?.text = response.resultMessage
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                // Shows the server's error text. When there is no error object or its text is
                // null, it shows the no-network text instead.
                mStatus?.text = error?.errorInfo ?: getString(R.string.pay_qrcode_no_network)
            }
        })
    }

    private fun submit() {
        // Submits with only the URL and the card id; the check, coupon and risk fields of
        // SubmitInfo stay at their empty defaults.
        val submitInfo = SubmitInfo()
        submitInfo.requestURL = mUrl
        submitInfo.selectCard = QRCardInfoModel().apply { cardInfoId = mCardId }
        ScanPaySOTPClient.submitPayment(supportFragmentManager, submitInfo, object : PaySOTPCallback<QRCodeSubmitResponse> {
            override fun onSucceed(response: QRCodeSubmitResponse) {
                mStatus?.text = response.resultMessage
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                mStatus?.text = error?.errorInfo ?: getString(R.string.pay_qrcode_no_network)
            }
        })
    }
}
