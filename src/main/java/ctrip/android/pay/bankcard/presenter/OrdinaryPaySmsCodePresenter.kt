package ctrip.android.pay.bankcard.presenter

import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.bankcard.callback.IPaySmsCodePresenter
import ctrip.android.pay.business.bankcard.callback.ISmsViewRole
import ctrip.android.pay.business.bankcard.presenter.IPayCardHalfPresenter
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel
import ctrip.android.pay.presenter.SmsSendPresenter

/**
 * The SMS code step of the ordinary pay card form: the typed card data goes into the card page
 * model, then the bank's code is sent for it.
 *
 * @param updateCardEnumAndView the card form, told when the card's operation changes
 */
class OrdinaryPaySmsCodePresenter(private val smsViewRole: ISmsViewRole?,
                                  private val cardModel: CreditCardViewPageModel?,
                                  private val smsCodeCallback: IOrdinayPaySmsCodeCallback?,
                                  private val updateCardEnumAndView: IPayCardHalfPresenter?) : IPaySmsCodePresenter {

    override fun sendVerifyCodeCallback(bankCardPageModel: BankCardPageModel?) {
        smsCodeCallback?.updateUsedPointAmount()
        if (bankCardPageModel != null && cardModel != null) {
            CardUtil.fillCardViewPageModel(cardModel, bankCardPageModel)
        }
        val presenter = SmsSendPresenter(smsCodeCallback?.getCurrentDiscountInformationModel(),
                smsCodeCallback?.getPaymentCacheBean(), cardModel, cardModel?.operateEnum)
        smsViewRole?.let { presenter.attachView(it) }
        presenter.sendSmsCode()
    }

    override fun clearReferenceIDCallback() {
        cardModel?.selectCreditCard?.referenceID = ""
    }
}
