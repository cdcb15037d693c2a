/*
 * Entry point for the React Native agreement-sign call. The ReadableMap is converted to a
 * PayAgreementSignedModel on a background thread. An AgreementSignRunnable is then posted to the
 * UI handler, so the native controller starts on the UI thread.
 */
package ctrip.android.pay.light.crn

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.crn.utils.ReactNativeJson
import ctrip.foundation.util.threadUtils.ThreadUtils
import ctrip.foundation.util.threadUtils.UiHandler

class LightPayCRNPlugin {

    fun rapidPayAgreementSign(activity: CtripBaseActivity, function: String, param: ReadableMap, callback: Callback) {
        executeAgreementSign(activity, function, param, callback)
    }

    private fun executeAgreementSign(activity: CtripBaseActivity, function: String, map: ReadableMap?, callback: Callback) {
        ThreadUtils.runOnBackgroundThread {
            var payAgreementSignedModel: PayAgreementSignedModel? = null
            if (map != null) {
                payAgreementSignedModel = ReactNativeJson.convertToPOJO(map, PayAgreementSignedModel::class.java)
            }
            // If the map is null or conversion yields null, nothing is posted and the callback is
            // never called.
            payAgreementSignedModel?.run {
                UiHandler.post(AgreementSignRunnable(activity, function, this, callback))
            }
        }
    }
}
