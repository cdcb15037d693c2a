/*
 * Shows one dialog after payment: either a discount result or a save-new-card offer. execute tests
 * the discount condition first and builds the discount bundle with the save-card flag, so
 * save-card alone gets its own dialog only when no discount applies. Each dialog callback removes
 * the custom dialog fragment by tag and completes the task with callSuccess. execute returns true
 * when a dialog was added and false when neither condition holds.
 */
package ctrip.android.pay.success.task

import android.os.Parcel
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.amount.CostAmount
import ctrip.android.pay.business.dialog.util.addCustomDialog
import ctrip.android.pay.business.task.AbsTask
import ctrip.android.pay.business.task.impl.discount.DiscountResultUtils
import ctrip.android.pay.business.task.impl.discount.ShowDiscountResultPresenter
import ctrip.android.pay.business.task.impl.savecard.SaveNewCardPresenter
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.buildDiscountBundle
import ctrip.android.pay.view.utils.buildSaveCardBundle
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment

class DiscountOrSaveCardTask(context: FragmentActivity?, private val mCacheBean: PaymentCacheBean?) :
    AbsTask(context, null, mCacheBean) {

    override fun isMustSuccessNext(): Boolean {
        return false
    }

    /**
     * When both conditions hold, only the discount dialog is added, with isShouldSaveCard carried
     * in its bundle.
     */
    override fun execute(): Boolean {
        return when {
            isShouldShowDiscount() -> {
                addCustomDialog(
                    context!!.supportFragmentManager,
                    buildDiscountBundle(mCacheBean, isShouldSaveCard()),
                    ShowDiscountResultPresenter::class.java.name,
                    false,
                    ResultCallback<Parcel, Void> {
                        // Removes the fragment tagged TAG_DIALOG_PAY_CUSTOM before completing the
                        // task, so the dialog does not stay on screen.
                        CtripFragmentExchangeController.removeFragment(
                            (context as FragmentActivity).supportFragmentManager,
                            "TAG_DIALOG_PAY_CUSTOM"
                        )
                        callSuccess()
                        null
                    })
                true
            }
            isShouldSaveCard() -> {
                // Only the save-card path clears the half-screen fragments before adding its
                // dialog.
                removeHalfScreenAllFragment(context!!.supportFragmentManager)
                addCustomDialog(
                    context!!.supportFragmentManager,
                    buildSaveCardBundle(mCacheBean),
                    SaveNewCardPresenter::class.java.name,
                    false,
                    ResultCallback<Parcel, Void> {
                        CtripFragmentExchangeController.removeFragment(
                            (context as FragmentActivity).supportFragmentManager,
                            "TAG_DIALOG_PAY_CUSTOM"
                        )
                        callSuccess()
                        null
                    }
                )
                true
            }
            else -> false
        }
    }

    /**
     * True for a positive discountAmount, or for a coupon result that DiscountResultUtils accepts,
     * but only while CostAmount reports no decrease. Example: discountAmount 5 with decreased()
     * true gives false.
     */
    private fun isShouldShowDiscount(): Boolean {

        return null != mCacheBean && (mCacheBean.discountAmount > 0
                || (null != mCacheBean.fncCouponResultInformationModel
                && DiscountResultUtils.shouldShowDiscountResult(
            mCacheBean.fncCouponResultInformationModel.couponType,
            mCacheBean.fncCouponResultInformationModel.resultText
        ))
                ) && !CostAmount.getInstance().decreased()
    }

    /**
     * Requires a real-time payment, a pay type containing 2, a new card according to operateEnum,
     * and bSave false.
     */
    private fun isShouldSaveCard(): Boolean {
        return (null != mCacheBean
                && isRealTimePay()
                && PaymentType.containPayType(mCacheBean.selectPayType, 2)
                && CardUtil.isNewCard(mCacheBean.operateEnum)
                && !mCacheBean.bSave)
    }

    /**
     * Grouping: (errorCode 12 and a pay type containing 2 or 512) or selectPayType exactly 1.
     * Example: selectPayType 1 passes with any errorCode. errorCode 12 with a type containing
     * neither flag fails.
     */
    private fun isRealTimePay(): Boolean {
        return null != mCacheBean && (mCacheBean.errorCode == 12
                && (PaymentType.containPayType(mCacheBean.selectPayType, 2)
                || PaymentType.containPayType(mCacheBean.selectPayType, 512))
                || mCacheBean.selectPayType == 1)
    }

}
