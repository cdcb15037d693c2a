/*
 * Adapts one bound bank card (bankInfo) and the shared fast-pay cache to the card provider
 * contract, so views can read its title, icon, discount and limit state. Most answers come
 * straight from the card model. The limit state comes from comparing the order's main amount from
 * the cache with the card's limit and balance. Several methods branch on isHomePage(): on the home
 * page they use the cached display discount and home title, and elsewhere a per-card discount and
 * plain card text. The provider keeps no mutable state of its own.
 */
package ctrip.android.pay.fastpay.provider.impl

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.CardProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.isAmountLimit
import ctrip.android.pay.fastpay.utils.isFlashCardBalanceNotEnough
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getString

class FastPayCardProviderImpl(
    val bankInfo: BindCardInformationModel,
    val mCacheBean: FastPayCacheBean
) : CardProvider() {
    override fun getCardInfoId(): String {
        return bankInfo.sCardInfoId
    }

    override fun iconURL(): String {
        return mCacheBean.icoResourceUrl
    }

    /**
     * True when either check flags the card: the order's main amount against the card's limit
     * amount, or the card balance against the same amount through the card bitmap. Because of ||,
     * the balance check is skipped once the limit check is true.
     */
    override fun isLimitAmount(): Boolean {
        return isAmountLimit(mCacheBean.orderInfoModel.mainOrderAmount.priceValue, bankInfo.limitAmount.priceValue) ||
                isFlashCardBalanceNotEnough(bankInfo.cardBitmap,
                    bankInfo.balance.priceValue,
                    mCacheBean.orderInfoModel.mainOrderAmount.priceValue
                )
    }

    /**
     * On the home page the single cached display discount is returned unchanged. Elsewhere the
     * primary discount is chosen from the cached list, restricted to the keys this card supports,
     * and the result may be null.
     */
    override fun provideDiscount(): PDiscountInformationModel? {
        var card: PDiscountInformationModel? = null
        if (isHomePage()) {
            card = mCacheBean.displayDiscountModel
        } else {
            card = FastPayDiscountHelper.getPrimaryDiscount(
                mCacheBean.discountInfoList,
                CharsSplitter(bankInfo.supportedDiscountKeys)
            )
        }
        return card
    }

    override fun getCardModel(): BindCardInformationModel {
        return bankInfo
    }

    override fun payWayName(): CharSequence {
        val cardTitle = if (isHomePage()) {
            FastPayOperateUtil.getHomeCardTitleText(mCacheBean, bankInfo)
        } else {
            FastPayOperateUtil.getCardText(bankInfo)
        }
        return cardTitle
    }

    override fun payWaySubDesc(): CharSequence {
        return ""
    }

    /**
     * A null bank code becomes an empty string, and the card bitmap is passed alongside it.
     */
    override fun payIcon(): Icon {
        return Icon(bankInfo.bankcode ?: "", bankInfo.cardBitmap)
    }

    override fun maintenanceText(): CharSequence {
        return ""
    }

    override fun limitAmountText(): CharSequence {
        var txt = ""
        // The checks run in the same order as isLimitAmount, so the limit message wins when both
        // conditions hold. When neither holds the text is empty.
        txt = if (isAmountLimit(mCacheBean.orderInfoModel.mainOrderAmount.priceValue, bankInfo.limitAmount.priceValue)) {
            FastPayOperateUtil.jointCommonLimitAmountText(
                mCacheBean,
                isHomePage(),
                bankInfo.limitAmount.priceValue
            )
        } else if (isFlashCardBalanceNotEnough(bankInfo.cardBitmap, bankInfo.balance.priceValue, mCacheBean.orderInfoModel.mainOrderAmount.priceValue)) {
            if (isHomePage()) {
                getString(R.string.pay_foundation_balance_not_enough_change_pay_type)
            } else {
                getString(R.string.pay_foundation_balance_not_enough)
            }
        } else {
            ""
        }
        // Even an empty text goes through the styled builder, so callers always get a
        // CharSequence.
        return CharsHelper.MultiSpanBuilder()
            .appendAppearance(txt, R.style.pay_text_12_384A5E)
            .build()
    }

    override fun getBrandID(): String {
        return bankInfo.brandID
    }

    override fun isMaintenance(): Boolean {
        return false
    }

    override fun selectPayType(): Int {
        return 2
    }

}
