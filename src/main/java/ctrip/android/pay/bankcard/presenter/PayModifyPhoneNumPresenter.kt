package ctrip.android.pay.bankcard.presenter

import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel
import ctrip.android.pay.business.bankcard.ivew.ModifyPhoneNumberView
import ctrip.android.pay.business.bankcard.presenter.IModifyPhoneNumPresenter
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.presenter.ModifyPhoneNumberPresenter
import ctrip.business.ViewModel

/**
 * Changing the phone number of a used card in the ordinary pay card form. Unless the card's
 * update-phone policy already allows it, the card's second route is asked first; after that the
 * card is paid as UPDATEPHONE.
 */
class PayModifyPhoneNumPresenter(private val cardSecondRouteModel: CardSecondRouteModel?,
                                 private val card: CreditCardViewItemModel?) : IModifyPhoneNumPresenter<ViewModel> {

    override val mCardPolicySubBitMap: Int = card?.inputCtrl_UpdatePhone?.cardPolicySubBitMap ?: 0

    override fun sendUsedCardSecondRequest(view: ModifyPhoneNumberView<ViewModel>) {
        ModifyPhoneNumberPresenter(view).getCardInfo(cardSecondRouteModel, card)
    }

    override fun onSuccess(model: ViewModel?) {
        (model as? CreditCardViewItemModel)?.operateEnum = PayCardOperateEnum.UPDATEPHONE
    }
}
