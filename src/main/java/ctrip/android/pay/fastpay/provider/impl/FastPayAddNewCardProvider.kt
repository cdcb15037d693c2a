/*
 * Describes the "use or bind a new card" entry. It has no brand, card id, icon URL or discount,
 * and it never reports maintenance or an amount limit. As a result, getDescription always ends in
 * the empty sub-description. Its name depends on the page tag. isShowDiscountTag checks the cache
 * bean's discount list, filtered to bank-card discounts, so the entry can carry a tag even though
 * provideDiscount returns null.
 */
package ctrip.android.pay.fastpay.provider.impl

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.getString

class FastPayAddNewCardProvider(val mCacheBean: FastPayCacheBean) : FastPayWayProvider() {

    override fun getBrandID(): String {
        return ""
    }

    override fun getCardInfoId(): String {
        return ""
    }

    override fun payWayName(): CharSequence {
        // This compares against "pay_main_quickpay", not the "pay_quickpay" of isHomePage, so the
        // home page gets the bind-card text.
        return if ("pay_main_quickpay" == mPageTag) getString(R.string.pay_fast_pay_use_card) else getString(R.string.pay_fast_pay_bind_card)
    }

    override fun payWaySubDesc(): CharSequence {
        return ""
    }

    override fun payIcon(): Icon {
        return Icon(R.drawable.pay_business_bank_card_icon)
    }

    override fun iconURL(): String {
        return ""
    }

    override fun isMaintenance(): Boolean {
        return false
    }

    override fun isLimitAmount(): Boolean {
        return false
    }

    override fun maintenanceText(): CharSequence {
        return ""
    }

    override fun limitAmountText(): CharSequence {
        return ""
    }

    fun isShowDiscountTag(): Boolean {
        // True exactly when at least one bank-card discount survives the filter.
        return if (CommonUtil.isListEmpty(FastPayDiscountHelper.filterBankCardDiscount(mCacheBean.discountInfoList))) {
            false
        } else {
            true
        }
    }

    override fun provideDiscount(): PDiscountInformationModel? {
        return null
    }

    /**
     * The new-card entry reports pay type 0; Alipay reports 128.
     */
    override fun selectPayType(): Int {
        return 0
    }
}
