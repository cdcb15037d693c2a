/*
 * Bridges a React Native agreement-sign call to the native flow. When run, it builds a
 * PayAgreementSignedController around the model and starts signing, and results reach the JS
 * callback through PayAgreementSignedCallbackImpl under mFunction.
 */
package ctrip.android.pay.light.crn

import com.facebook.react.bridge.Callback

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.light.sign.PayAgreementSignedController

class AgreementSignRunnable(private val mActivity: CtripBaseActivity, private val mFunction: String, private val mPayAgreementSignedModel: PayAgreementSignedModel, private val mCallback: Callback): Runnable {
    override fun run() {
        val controller = PayAgreementSignedController(mActivity, mPayAgreementSignedModel, PayAgreementSignedCallbackImpl(mFunction, mCallback))
        controller.startAgreementSigned()
    }
}
