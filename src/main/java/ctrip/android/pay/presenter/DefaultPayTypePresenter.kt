/*
 * Decides whether a discount tip is shown for the selected pay type and which discount model backs
 * it. It keeps that model in step with the cache bean's discount cache and pushes the coupon
 * amount and its disabled state into the CostAmount singleton. In showDiscountTipHandler, the
 * support check runs first. The price-changed shortcut comes next, then
 * updateDiscountInformationModel, then refreshDiscountTip. The forced-disable flag is reset on
 * every showDiscountTipHandler call, so setForceDisabledDiscount only holds if it is called
 * afterwards.
 */
package ctrip.android.pay.presenter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.business.amount.CostAmount
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.isFirstOrderDiscount
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils

import java.text.DecimalFormat

/**
 * 支付方式复杂的业务逻辑
 */
class DefaultPayTypePresenter(
        val cacheBean: PaymentCacheBean,
        val mCouponTipParent: LinearLayout?,
        val mCouponTipTv: TextView?
) {
    /**
     * Discount currently backing the tip; null means no discount. It is written by
     * updateDiscountInformationModel, addOrDelDiscountTip and clearDiscountModel.
     */
    private var mDiscountInformationModel: PDiscountInformationModel? = null
    /**
     * External disable switch read by isUnavailable; it is cleared at the start of each
     * showDiscountTipHandler call.
     */
    private var mForceDisabledDiscount = false

    /**
     * Returns true only when the tip ends up visible and filled; a missing parent or text view
     * returns false without touching any state.
     */
    fun showDiscountTipHandler(selectPayType: Int, isPriceChanged: Boolean): Boolean {
        mForceDisabledDiscount = false
        if (mCouponTipParent == null || mCouponTipTv == null) {
            return false
        }
        if (!isSupport(selectPayType)) {
            mCouponTipParent.visibility = View.GONE
            clearDiscountModel()
            return false
        }
        var isShowDiscount = false
        // 当前页面价格改变了，需要重新
        if (isPriceChanged) {
            // If the tip is already visible with a model, only its text is re-evaluated against
            // the new amount; the model and coupon amount are left as they were.
            if (refreshDiscountTip()) {
                return true
            }
        }
        updateDiscountInformationModel(selectPayType)
        // 优惠金额存在 展示优惠
        if (mDiscountInformationModel != null) {
            mCouponTipParent.visibility = View.VISIBLE
            refreshDiscountTip()
            isShowDiscount = true
        }
        // 优惠券金额展示到优惠券位置，并且设置CostAmount优惠券范围
        if (mDiscountInformationModel != null && mDiscountInformationModel!!.discountType == 1) {
            CostAmount.getInstance().couponAmount(mDiscountInformationModel!!.discountAmount)
        } else {
            CostAmount.getInstance().couponAmount(0L)
        }
        if (!isShowDiscount) {
            mCouponTipParent.visibility = View.GONE
        }
        return isShowDiscount
    }

    fun addOrDelDiscountTip(discountInformationModel: PDiscountInformationModel?) {
        // Model and cache are written together, so a later clickSource 2 or 4 update reads this
        // choice back.
        mDiscountInformationModel = discountInformationModel
        cacheBean.discountCacheModel.setCurrentDiscountModel(mDiscountInformationModel)
        showTip(mDiscountInformationModel)
    }

    private fun showTip(discountInformationModel: PDiscountInformationModel?) {
        if (mCouponTipParent != null && mCouponTipTv != null) {
            if (discountInformationModel == null) {
                mCouponTipParent.visibility = View.GONE
            } else {
                mCouponTipParent.visibility = View.VISIBLE
                mCouponTipTv.tag = "DISCOUNT_AVAILABLE"
                // Text comes from the field, which holds the argument when called from
                // addOrDelDiscountTip.
                mCouponTipTv.text = DiscountUtils.formatDiscountRule(mDiscountInformationModel?.discountTitle)
            }
        }
    }

    /**
     * Returns true only when the tip is visible and both the text view and a model exist; it also
     * syncs the disabled state to CostAmount.
     */
    fun refreshDiscountTip(): Boolean {
        if (mCouponTipParent != null && mCouponTipParent.visibility == View.VISIBLE) {
            if (mCouponTipTv != null && mDiscountInformationModel != null) {
                CostAmount.getInstance().disableCouponAmount(isUnavailable)
                if (isUnavailable) {
                    @Suppress("DEPRECATION")
                    val tips = String.format(getString(R.string.pay_discount_unavailable_tip), DecimalFormat("0.00").format(mDiscountInformationModel!!.availableMinAmount.toDouble() / 100))
                    mCouponTipTv.text = tips
                    mCouponTipTv.tag = "DISCOUNT_UNAVAILABLE"
                } else {
                    mCouponTipTv.text = DiscountUtils.formatDiscountRule(mDiscountInformationModel?.discountTitle)
                    mCouponTipTv.tag = "DISCOUNT_AVAILABLE"
                }
                return true
            }
        }
        return false
    }

    /**
     * True when the amount still to pay is below the model's minimum, for example 5000 against
     * 10000, or when forced off.
     */
    private val isUnavailable: Boolean
        get() {
            // 首单优惠券失效
            if (mDiscountInformationModel != null) {
                if (cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue < mDiscountInformationModel!!.availableMinAmount) {
                    return true
                }
            }
            // 外部指定
            return mForceDisabledDiscount
        }

    /**
     * Hides the model while it is unavailable but keeps it stored, so it returns once the amount
     * is high enough or the flag clears.
     */
    val currentDiscountInformationModel: PDiscountInformationModel?
        get() = if (isUnavailable) {
            null
        } else mDiscountInformationModel


    /**
     * clickSource 1 or 3 picks the default discount, 2 takes the cached choice when supported, and
     * 4 keeps the cached choice if any, otherwise leaving the field untouched. Any other value
     * clears everything. The card's first-order flag follows the chosen model.
     */
    fun updateDiscountInformationModel(selectPayType: Int) {
        val oldDiscountInformationModel: PDiscountInformationModel? = mDiscountInformationModel
        val clickSource = cacheBean.discountCacheModel.clickSource
        when (clickSource) {
            1, 3 -> {
                // 初始化来的，首笔 且优惠可用 默认
                if (isSupport(selectPayType)) {
                    mDiscountInformationModel = getDefaultPayTypeDiscount()
                    cacheBean.discountCacheModel.setCurrentDiscountModel(mDiscountInformationModel)
                    val isFirstOrderDiscount = isFirstOrderDiscount(mDiscountInformationModel)
                    cacheBean.selectPayInfo?.selectCardModel?.selectedCardSupportFirstOrder = isFirstOrderDiscount
                }
            }
            2 -> {
                //点击优惠券列表选中的
                if (cacheBean.discountCacheModel.getCurrentDiscountModel() != null && isSupport(selectPayType)) {
                    mDiscountInformationModel = cacheBean.discountCacheModel.getCurrentDiscountModel()
                    val isFirstOrderDiscount = isFirstOrderDiscount(cacheBean.discountCacheModel.getCurrentDiscountModel())
                    cacheBean.selectPayInfo?.selectCardModel?.selectedCardSupportFirstOrder = isFirstOrderDiscount
                } else {
                    mDiscountInformationModel = null
                    cacheBean.selectPayInfo?.selectCardModel?.selectedCardSupportFirstOrder = false
                }
            }
            4 -> {
                // 切单关闭时 如果公用逻辑进来了 判断用户最后选的是否是优惠
                if (cacheBean.discountCacheModel.getCurrentDiscountModel() != null) {
                    mDiscountInformationModel = cacheBean.discountCacheModel.getCurrentDiscountModel()
                    val isFirstOrderDiscount = isFirstOrderDiscount(cacheBean.discountCacheModel.getCurrentDiscountModel())
                    cacheBean.selectPayInfo?.selectCardModel?.selectedCardSupportFirstOrder = isFirstOrderDiscount
                }
            }
            else -> {
                clearDiscountModel()
                cacheBean.selectPayInfo?.selectCardModel?.selectedCardSupportFirstOrder = false
            }
        }
        // Inequality here uses the model's equals; entry 1 of opBitmap is dropped whenever the
        // chosen discount changes.
        if (oldDiscountInformationModel != mDiscountInformationModel) {
            cacheBean.opBitmap.remove(1)
        }
    }

    fun clearDiscountModel() {
        mDiscountInformationModel = null
        cacheBean.discountCacheModel.setCurrentDiscountModel(null)
    }

    /**
     * Supported when the type contains 512 with the take-spend switch off, or contains 2 with the
     * card under its limit and not a flash card short of balance. A third-party pay type, or
     * exactly 262144, is also supported.
     */
    private fun isSupport(selectPayType: Int): Boolean {
        val selectCard = cacheBean.selectPayInfo?.selectCardModel
        /*闪动类型的卡余额不足*/
        val balanceNotEnough = selectCard?.run { isFlashTravelCard && isBalanceNotEnough(cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue) } ?: false
        /*卡限额*/
        val cardAmountLimit = OrdinaryPayUtil.isCardAmountLimit(selectCard, cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue)
        return (PaymentType.containPayType(selectPayType, 512) && !cacheBean.isTakeSpendSwitch)
                || (PaymentType.containPayType(selectPayType, 2) && !cardAmountLimit && !balanceNotEnough)
                || OrdinaryPayThirdUtils.isThirdPay(selectPayType)
                || 262144 == selectPayType
    }

    private fun getDefaultPayTypeDiscount(): PDiscountInformationModel? {
        // The default is chosen against the main order amount, not the amount still to pay used by
        // isUnavailable.
        return DiscountUtils.getDefaultPayTypeDiscount(cacheBean.discountCacheModel?.discountModelList, cacheBean.orderInfoModel.mainOrderAmount.priceValue, cacheBean)
    }


    fun setForceDisabledDiscount(disabled: Boolean) {
        // The coupon amount is disabled at once, but the tip text only changes on the next
        // refreshDiscountTip.
        mForceDisabledDiscount = disabled
        CostAmount.getInstance().disableCouponAmount(mForceDisabledDiscount)
    }
}
