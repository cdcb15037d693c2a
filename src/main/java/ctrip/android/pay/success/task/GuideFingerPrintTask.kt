/*
 * Offers the fingerprint-payment guide page after a payment when the account qualifies. execute
 * requires the inherited cacheBean to be a PaymentCacheBean and isShouldGuideFinger to pass. It
 * then returns whatever go2FingerprintGuidePage returns. The page's success callback completes the
 * task through callSuccess, and its cancel callback through callFailed.
 */
package ctrip.android.pay.success.task

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.business.task.AbsTask
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.fragment.PayForChoiceFragment
import ctrip.android.pay.view.utils.go2FingerprintGuidePage

class GuideFingerPrintTask(context: FragmentActivity?, private val mCacheBean: PaymentCacheBean?) : AbsTask(context, null, mCacheBean) {

    override fun isMustSuccessNext(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        return if (cacheBean is PaymentCacheBean && isShouldGuideFinger()) {
            go2FingerprintGuidePage(context?.supportFragmentManager, cacheBean, object : PayForChoiceFragment.OperationCallback {
                override fun onSuccess(f: Fragment) {
                    callSuccess()
                }

                override fun onCancel(f: Fragment) {
                    callFailed()
                }
            }, (cacheBean as PaymentCacheBean).handledBeforeUnder)
        } else {
            false
        }
    }

    /**
     * Every condition must hold: a real-time payment, and bit 4 of streamControlBitmap clear. A
     * password must be present for either the passport or the travel money. The account request
     * must have succeeded. isUseFingerPay must be false, native fingerprint support present, and
     * fingerprint pay not yet opened.
     */
    private fun isShouldGuideFinger(): Boolean {
        return null != mCacheBean
                && isRealTime()
                && (mCacheBean.streamControlBitmap and 4) != 4
                && (!TextUtils.isEmpty(mCacheBean.payUserVerifyInfoModel.payUserVerifyModel.passportInformationModel.password)
                || !TextUtils.isEmpty(mCacheBean.giftCardViewPageModel.travelMoneyOfPassword))
                && mCacheBean.payUserVerifyInfoModel.payAccountInfoModel.isHasRequestSucceed
                && !mCacheBean.payUserVerifyInfoModel.payUserVerifyModel.isUseFingerPay
                && mCacheBean.payUserVerifyInfoModel.payAccountInfoModel.isNativeSupportFinger
                && !mCacheBean.payUserVerifyInfoModel.payAccountInfoModel.hasOpenFingerPay
    }

    /**
     * Looser than the save-card task's isRealTimePay: errorCode 12 alone passes here with no
     * pay-type check, as does selectPayType 1.
     */
    private fun isRealTime(): Boolean {
        return (null != mCacheBean && mCacheBean.errorCode == 12) || (null != mCacheBean && mCacheBean.selectPayType == 1)
    }

}
