/*
 * Describes the AlipayQuick option from data in the cache bean: display settings, the text list,
 * and the third-pay model found by this brand ID. Bit 2 of that model's status switches the name
 * to setting 55, the sub-description to setting 56 and the icon to the point drawable. With no
 * model, the bit counts as clear. The amount limit compares the main order amount with the model's
 * limit amount. On the home page the discount is the cache bean's display discount; elsewhere it
 * is the primary discount among the keys the model supports.
 */
package ctrip.android.pay.fastpay.provider.impl

import android.text.TextUtils
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.isAmountLimit
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getString

/**
 * alipay 构造类
 */
class FastPayAliPayProvider(val mCacheBean: FastPayCacheBean) : FastPayWayProvider() {

    override fun getBrandID(): String {
        return "AlipayQuick"
    }

    override fun getCardInfoId(): String {
        return ""
    }

    override fun payWayName(): CharSequence {
        val finalPayWayName: String
        // The home page takes setting 31; other pages take the text-list entry, or the string
        // resource when that entry is empty.
        finalPayWayName = if (isHomePage()) mCacheBean.getStringFromPayDisplaySettings(31)
        else {
            val shortName = mCacheBean.getStringFromTextList("31002001-T-Alipay")
            val defaultName = getString(R.string.pay_fast_pay_use_alipay_no_psd)
            if (TextUtils.isEmpty(shortName)) defaultName else shortName
        }
        val thirdPayModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // When the model has status bit 2, setting 55 replaces whichever name was chosen above.
        if (thirdPayModel != null && thirdPayModel.status and 2 == 2) {
            return mCacheBean.getStringFromPayDisplaySettings(55)
        }
        return finalPayWayName
    }

    override fun payWaySubDesc(): CharSequence {
        // Without a third-pay model for AlipayQuick, bit 2 counts as clear.
        if ((FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())?.status ?: 0) and 2 != 2) {
            // Bit 2 clear gives setting 46; bit 2 set gives setting 56.
            return mCacheBean.getStringFromPayDisplaySettings(46)
        }
        return mCacheBean.getStringFromPayDisplaySettings(56)
    }

    override fun payIcon(): Icon {
        // The same bit chooses between the coloured SVG icon and the point drawable.
        if ((FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())?.status ?: 0) and 2 != 2) {
            return Icon(R.color.pay_icon_alipay_color, R.raw.pay_icon_alipay_64_svg)
        }
        return Icon(R.drawable.pay_fast_pay_alipay_point)
    }

    override fun iconURL(): String {
        return ""
    }

    override fun isMaintenance(): Boolean {
        return false
    }

    override fun isLimitAmount(): Boolean {
        // With no model the option is never limited.
        val thirdPayModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        return (thirdPayModel != null
                && isAmountLimit(mCacheBean.orderInfoModel.mainOrderAmount.priceValue, thirdPayModel.limitAmount.priceValue))
    }

    override fun maintenanceText(): CharSequence {
        return ""
    }

    override fun limitAmountText(): CharSequence {
        val thirdPayModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // getDescription reaches this only after isLimitAmount returned true, which needs a
        // non-null model.
        val limitAmount = FastPayOperateUtil.jointCommonLimitAmountText(mCacheBean, isHomePage(), thirdPayModel.limitAmount.priceValue)
        return CharsHelper.MultiSpanBuilder().appendAppearance(limitAmount, R.style.pay_text_12_384A5E).build()
    }

    override fun provideDiscount(): PDiscountInformationModel? {
        val thirdPayModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // On the home page the display discount is returned before the model is consulted, so it
        // applies even when there is no model.
        if (isHomePage()) {
            return mCacheBean.displayDiscountModel
        }
        if (thirdPayModel == null) {
            return null
        }
        // The model's supported keys are split, and getPrimaryDiscount picks from the cache bean's
        // list using those keys.
        val keys = CharsSplitter(thirdPayModel.supportedDiscountKeys)
        return FastPayDiscountHelper.getPrimaryDiscount(mCacheBean.discountInfoList, keys)
    }

    override fun selectPayType(): Int {
        return 128
    }

}
