/*
 * Runs a payment-flow step that may open the password-setup guide. execute first asks
 * isShouldGo2PasswordGuide, which checks the PaymentCacheBean's interval, bitmap and
 * account-request flag through PayUtil.isSupportPasswordGuide. Only if that agrees does it call
 * go2PasswordGuide with the activity's fragment manager. The guide's callback maps success to
 * callSuccess and cancel to callFailed.
 */
package ctrip.android.pay.success.task

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import ctrip.android.pay.business.cachebean.PayBaseCacheBean
import ctrip.android.pay.business.task.AbsTask
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.fragment.PayForChoiceFragment
import ctrip.android.pay.view.utils.go2PasswordGuide

class GuidePWDTask(context: FragmentActivity?, cacheBean: PayBaseCacheBean?) :
    AbsTask(context, null, cacheBean) {

    override fun execute(): Boolean {
        if (!isShouldGo2PasswordGuide()) {
            return false
        }

        (cacheBean as? PaymentCacheBean)?.let { bean ->
            return go2PasswordGuide(
                context?.supportFragmentManager,
                bean,
                object : PayForChoiceFragment.OperationCallback {
                    override fun onSuccess(f: Fragment) = callSuccess()

                    override fun onCancel(f: Fragment) = callFailed()
                },
                !bean.handledBeforeUnder
            )
        }
        return false
    }

    override fun isMustSuccessNext(): Boolean = true

    private fun isShouldGo2PasswordGuide(): Boolean {
        // Only a PaymentCacheBean reaches apply; a null or other cache bean returns false.
        cacheBean?.takeIf { it is PaymentCacheBean }?.let { it as? PaymentCacheBean }
            ?.apply {
                var minDays = 0
                // A failed conversion is printed and leaves minDays at 0, so the support check
                // still runs.
                try {
                    minDays = passWordPayGuideInterval.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return PayUtil.isSupportPasswordGuide(
                    context,
                    minDays,
                    streamControlBitmap,
                    payUserVerifyInfoModel.payAccountInfoModel.isHasRequestSucceed
                )
            }
        return false
    }
}
