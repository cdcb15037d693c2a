/*
 * Presents the wallet pay way using only the wallet amount from the shared fast-pay cache. The
 * title appends the available amount in brackets and greys that suffix. Everything else is fixed:
 * no limit, no maintenance, no discount, and an empty card id and icon URL.
 */
package ctrip.android.pay.fastpay.provider.impl

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.foundation.util.getString

class FastPayWalletProvider(val mCacheBean: FastPayCacheBean) : FastPayWayProvider() {

    override fun payWayName(): CharSequence {
        val rawTitle =
            getString(R.string.pay_fast_pay_wallet_name) + "(可用 " + getString(R.string.pay_rmb) +
                    mCacheBean.walletInformationModel.walletAmount.priceValue.toDecimalString() + ")"

        // Styling starts right after the wallet label, so only the bracketed amount part is
        // greyed.
        return CharsHelper.SpanBuilder(rawTitle)
            .appearanceSpanFrom(
                getString(R.string.pay_fast_pay_wallet_name).length,
                rawTitle.length,
                R.style.pay_text_14_666666
            ).build()
    }

    override fun payWaySubDesc(): CharSequence {
        return getString(R.string.pay_fast_pay_subtitle_text)
    }

    override fun getBrandID(): String {
        return "Wallet"
    }

    override fun getCardInfoId(): String {
        return ""
    }

    override fun iconURL(): String {
        return ""
    }

    override fun payIcon(): Icon {
        return Icon(R.drawable.pay_fast_pay_wallet_icon)
    }

    /**
     * Never limited, whatever the order amount, which is why limitAmountText is empty.
     */
    override fun isLimitAmount(): Boolean {
        return false
    }

    override fun isMaintenance(): Boolean {
        return false
    }

    override fun limitAmountText(): CharSequence {
        return ""
    }

    override fun maintenanceText(): CharSequence {
        return ""
    }

    /**
     * The wallet never carries a discount here, so callers must handle null.
     */
    override fun provideDiscount(): PDiscountInformationModel? {
        return null
    }

    override fun selectPayType(): Int {
        return 1
    }
}
