/*
 * Contract for discount entries: icon, pay-way name, description, card type, icon URL and model.
 */
package ctrip.android.pay.fastpay.provider

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

interface DiscountInfoProvider {

    fun getIcon(): FastPayWayProvider.Icon

    fun getDiscountPayWayName(): CharSequence

    fun getDiscountDes(): CharSequence

    fun getCardTypeID(): Int

    fun iconURL(): String

    fun getDiscountModel(): PDiscountInformationModel
}
