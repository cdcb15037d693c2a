package ctrip.android.pay.view.giftcard

import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel
import ctrip.business.ViewModel
import ctrip.business.handle.PriceType

/**
 * The gift cards, cash balance and points of an order: what is available, what the user chose
 * (without the service fee), the password given for them, and what is still to pay.
 */
class GiftCardViewPageModel : ViewModel() {
    var travelTicketList: ArrayList<TravelTicketPaymentModel> = ArrayList()
    var travelMoneyOfTotal: PriceType = PriceType()
    var walletMoneyOfTotal: PriceType = PriceType()
    var travelMoneyOfUsedWithoutServiceFee: Long = 0
    var walletMoneyOfUsedWithoutServiceFee: Long = 0
    var stillNeedToPay: PriceType = PriceType()
    var travelMoneyOfPassword: String = ""
    var isGiftCardIntegralAvailable: Boolean = false
}
