/*
 * Opens the scan-pay screen when a hybrid page runs this job. It passes along the card id from the
 * job's JSON input, and any failure is logged under an exception tag rather than thrown.
 */
package ctrip.android.pay.qrcode.scan.job

import android.app.Activity
import android.content.Intent
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.qrcode.scan.view.ScanPayActivity
import ctrip.android.pay.view.hybrid.job.AbstractJob
import ctrip.android.view.h5.plugin.H5BusinessJob
import ctrip.android.view.h5.view.H5Fragment
import org.json.JSONObject

class ScanPaymentWalletCallback : AbstractJob {

    var requestId: String? = ""

    constructor(h5Fragment: H5Fragment) : super(h5Fragment)

    constructor(activity: Activity) : super(activity)

    override fun doJob(inJsonObj: JSONObject?, listener: H5BusinessJob.BusinessResultListener) {
        try {
            val intent = Intent()
            intent.setClass(h5Container, ScanPayActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP brings an existing ScanPayActivity forward instead of
            // stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // org.json getString throws when "cardId" is absent; the catch below logs that, and no
            // activity is started.
            intent.putExtra("cardId", inJsonObj?.getString("cardId"))
            h5Container.startActivity(intent)
        } catch (throwable: Throwable) {
            PayLogUtil.logExceptionWithTag(throwable, "o_pay_exception_ScanPayActivity_error")
        }
    }

}
