/*
 * Wraps one discount model and an icon URL as a DiscountInfoProvider, deriving its display text
 * and icon from the model's card type and bank code.
 */
package ctrip.android.pay.fastpay.provider.impl

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.DiscountInfoProvider
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.CharsHelper

class FastPayDiscountInfoProviderImpl(
    val discount: PDiscountInformationModel,
    val url: String
) : DiscountInfoProvider {
    override fun iconURL(): String {
        return url
    }

    override fun getDiscountModel(): PDiscountInformationModel {
        return discount
    }

    override fun getCardTypeID(): Int {
        return discount.cardTypeID
    }

    override fun getIcon(): FastPayWayProvider.Icon {
        // A null or blank bank code falls back to the generic bank-card drawable; otherwise the
        // icon is built from the code.
        var icon = if (discount.bankCode.isNullOrBlank()) FastPayWayProvider.Icon(R.drawable.pay_business_bank_card_icon) else FastPayWayProvider.Icon(discount.bankCode.orEmpty())
        return  icon
    }

    override fun getDiscountPayWayName(): CharSequence {

        // A cardTypeID of zero or below shows the discount title as the name with an empty
        // description. A positive one shows the bank name and moves the title into the styled
        // description.
        return if (discount.cardTypeID <= 0) {
            discount.discountTitle
        } else {
            discount.bankName
        }
    }

    override fun getDiscountDes(): CharSequence {
        return if(discount.cardTypeID <= 0){
            ""
        }else{
            CharsHelper.MultiSpanBuilder()
                .appendAppearance(discount.discountTitle, R.style.pay_text_12_ee8011)
                .build()
        }
    }

}
