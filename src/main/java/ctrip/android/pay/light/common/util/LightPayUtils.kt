package ctrip.android.pay.light.common.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.isWXpayInstalled
import ctrip.android.pay.light.R
import ctrip.android.pay.light.common.callback.IAgreementSignedResult
import ctrip.base.component.CtripActivityResultManager
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * The light pay's agreement signing helpers: whether the third-party app can sign (else the user
 * is told, and the event runs on the button), the third-party app's signing page, and the retry
 * choice after a failed sign request.
 */
object LightPayUtils {
    private const val REQUEST_AGREEMENT_SIGN = 4097

    /** The signing page could not be opened: no signature, no app for the brand, or none that opens it. */
    const val SIGN_PAGE_NOT_OPENED = 1

    fun isSupportWechatSign(activity: CtripBaseActivity?, event: CtripDialogHandleEvent): Boolean {
        if (isWXpayInstalled()) {
            return true
        }
        AlertUtils.showErrorInfo(activity, getString(R.string.pay_light_wechat_sign_unsupported),
                getString(R.string.pay_yes_i_know), "pay_light_wechat_sign_unsupported", event)
        return false
    }

    fun isSupportAlipaySign(activity: CtripBaseActivity?, event: CtripDialogHandleEvent): Boolean {
        if (PackageUtils.isAlipayLocalInstalled()) {
            return true
        }
        AlertUtils.showErrorInfo(activity, getString(R.string.pay_light_alipay_sign_unsupported),
                getString(R.string.pay_yes_i_know), "pay_light_alipay_sign_unsupported", event)
        return false
    }

    /**
     * Opens the brand's app at the signing page the server's signature names. When the user comes
     * back, a confirmed result reports onSuccess and any other onUnknown: the status query tells
     * whether the agreement was signed.
     */
    fun startPayAgreementSignedActivity(activity: CtripBaseActivity?, model: PayAgreementSignedModel?, callback: IAgreementSignedResult) {
        val appPackage = when (model?.brandId) {
            "WechatQuick" -> "com.tencent.mm"
            "AlipayQuick" -> "com.eg.android.AlipayGphone"
            else -> null
        }
        val signature = model?.signature
        if (activity == null || appPackage == null || signature.isNullOrEmpty()) {
            callback.exception(SIGN_PAGE_NOT_OPENED)
            return
        }
        val resultCallback = object : CtripActivityResultManager.CtripOnActivityResultCallback {
            override fun onResult(resultActivity: Activity?, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                if (requestCode != REQUEST_AGREEMENT_SIGN) {
                    return false
                }
                CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this)
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess()
                } else {
                    callback.onUnknown()
                }
                return true
            }
        }
        CtripActivityResultManager.getInstance().addCtripOnActivityResultCallbacks(resultCallback)
        try {
            activity.startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(signature)).setPackage(appPackage), REQUEST_AGREEMENT_SIGN)
        } catch (e: ActivityNotFoundException) {
            CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(resultCallback)
            callback.exception(SIGN_PAGE_NOT_OPENED)
        }
    }

    /** Asks whether to send the sign request again: retry runs on confirm, cancel on the other button. */
    fun queryThirdPayFailedDialog(activity: CtripBaseActivity, errorInfo: String, retry: CtripDialogHandleEvent, cancel: CtripDialogHandleEvent) {
        AlertUtils.showExcute(activity, errorInfo, getString(R.string.pay_retry), getString(R.string.pay_cancel),
                "pay_light_sign_failed", retry, cancel)
    }
}
