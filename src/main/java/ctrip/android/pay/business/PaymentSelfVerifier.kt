/*
 * Abstract base that chooses between fingerprint and password verification. At construction it
 * reads device fingerprint support, only when an activity is given, and combines it with
 * hasOpenedFinger into willUseFingerPay. verify then dispatches to the subclass's
 * verifyFingerprint or to verifyPassword(false). Subclasses set fingerprintModified, after which
 * updateVerificationStatus refreshes the stored fingerprint ids, clears the flag and recomputes
 * the choice.
 */
package ctrip.android.pay.business

import androidx.fragment.app.FragmentActivity

import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade
import ctrip.android.pay.foundation.util.payFileWritePaymentLog

/**
 * 支付校验器（指纹、密码）
 */
abstract class PaymentSelfVerifier(protected var activity: FragmentActivity?, protected var hasOpenedFinger: Boolean) {
    protected var isNativeSupportFinger: Boolean = false // Android原生本身是否支持指纹
    protected var fingerprintModified = false // 系统指纹是否已改变
    private var willUseFingerPay: Boolean = false // 最终是否使用指纹支付

    fun getWillUseFingerPay(): Boolean {
        return willUseFingerPay
    }

    fun setWillUseFingerPay(willUseFingerPay: Boolean) {
        this.willUseFingerPay = willUseFingerPay
    }

    /**
     * Kotlin runs initializers in textual order, so this block must stay below the property
     * declarations; otherwise the false initializer would overwrite the computed willUseFingerPay.
     */
    init {
        initFingerStatus()
    }

    private fun initFingerStatus() {
        // With a null activity, support stays false and fingerprint pay is off.
        if (activity != null) {
            isNativeSupportFinger = DeviceInfos.getInstance().isNativeSupportFinger
        }
        // Both conditions must hold: support true with hasOpenedFinger false gives false.
        willUseFingerPay = isNativeSupportFinger && hasOpenedFinger
        payFileWritePaymentLog("QRCODE_TAG isNativeSupportFinger =$isNativeSupportFinger hasOpenedFinger=$hasOpenedFinger")
    }

    /**
     * 根据设置使用指纹验证或密码验证
     */
    fun verify() {
        if (!willUseFingerPay) {
            // The password path always passes false here, whatever fingerprintModified holds.
            verifyPassword(false)
            return
        }
        verifyFingerprint()
    }

    abstract fun verifyFingerprint()

    abstract fun verifyPassword(fingerprintModified: Boolean)

    fun updateVerificationStatus() {
        // Does nothing unless a subclass has set the flag.
        if (!fingerprintModified) {
            return
        }
        FingerprintFacade.updateFingerprintIds()
        fingerprintModified = false
        // Recomputing overwrites any value set earlier through setWillUseFingerPay.
        initFingerStatus()
    }
}
