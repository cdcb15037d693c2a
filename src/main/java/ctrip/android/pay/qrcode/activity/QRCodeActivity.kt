/*
 * Entry screen for the pay QR code: it initialises fingerprint support, logs the received link and
 * checks it. It copies the link's values into intent extras, then opens QRCodeFragment. An
 * unusable link shows a numbered busy toast and closes the screen.
 */
package ctrip.android.pay.qrcode.activity

import android.os.Bundle

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.verify.fingeridentify.initDeviceSupportFinger
import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2
import ctrip.android.pay.qrcode.fragment.QRCodeFragment
import ctrip.android.service.clientinfo.ClientID
import ctrip.business.sotp.CtripServerManager
import ctrip.common.log.ActionLogger

class QRCodeActivity : CtripPayBaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initDeviceSupportFinger(this)

        val url = intent.data?.toString() ?: ""  //收到链接
        ActionLogger.logTrace("o_pay_qrcode_url", url)

        if (!url.contains("ctrip://wireless/pay_qrcode")) {     //错误参数的兼容处理
            if (intent.getStringExtra("REQUEST_ID").isNullOrBlank()) {
                CommonUtil.showToast("系统繁忙，请稍后重试(-1)")
                finishCurrentActivity()
                return
            }
        } else if (url.contains("ctrip://wireless/pay_qrcode?needlogin=1&minappver=716.002")) {

            // A missing or blank requestid is replaced by the current epoch milliseconds followed
            // by the client ID.
            intent.data?.getQueryParameter("requestid").takeIf { !it.isNullOrBlank() }?.apply { intent.putExtra("REQUEST_ID", this) }
                ?: run { intent.putExtra("REQUEST_ID", System.currentTimeMillis().toString() + ClientID.getClientID()) } //开启后没有requestId兼容处理
            // Source is copied only when non-empty, while type and BACKGROUNDCOLOR are copied
            // whenever present, even as empty strings.
            intent.data?.getQueryParameter("source").takeUnless { it.isNullOrEmpty() }?.apply { intent.putExtra("SOURCE", this) } //透传来源
            intent.data?.getQueryParameter("type")?.apply { intent.putExtra("TYPE", this) } //透传二维码类型
            intent.data?.getQueryParameter("BACKGROUNDCOLOR")?.apply { intent.putExtra("BACKGROUNDCOLOR", this) } //透传二维码背景颜色

        } else {
            CommonUtil.showToast("系统繁忙，请稍后重试(-2)")
            finishCurrentActivity()
            return
        }

        // Reached only through the two accepted branches above.
        CtripServerManager.goNext(QRCodeFragment::class.java.name, null, null, null, this)
    }
}
