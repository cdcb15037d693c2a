/*
 * Base for pay-way providers that can also return a bound card's model.
 */
package ctrip.android.pay.fastpay.provider

import ctrip.android.pay.foundation.server.model.BindCardInformationModel

abstract class CardProvider : FastPayWayProvider(){
    abstract fun getCardModel(): BindCardInformationModel
}
