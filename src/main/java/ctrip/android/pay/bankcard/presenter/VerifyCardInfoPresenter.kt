package ctrip.android.pay.bankcard.presenter

import androidx.fragment.app.Fragment

import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.bankcard.callback.IVerifyCardInfoCallback
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * Checks what the user typed into the ordinary pay card form (none when the card needs no input). What passes goes into the card page
 * model of the pay data, which the SMS code request and the submit read.
 */
class VerifyCardInfoPresenter(private val fragment: Fragment?,
                              private val cacheBean: PaymentCacheBean?,
                              private val cardHalfPresenter: OrdinaryPayCardHalfPresenter?) : IVerifyCardInfoCallback {

    /**
     * @param hasInputItems false when the card needs no input: there is no form, and the card is
     * ready as it is
     */
    override fun verifyCardInfos(smsTag: Boolean, hasInputItems: Boolean): BankCardPageModel? {
        if (!hasInputItems) {
            return BankCardPageModel()
        }
        val cardView = cardHalfPresenter?.getPayCreditCardView()
        val pageModel = BusinessCardUtil.verifyCardInputItems(fragment?.fragmentManager, smsTag, cardView, cardView?.savePageData(), cacheBean)
                ?: return null
        cacheBean?.cardViewPageModel?.let {
            CardUtil.fillCardViewPageModel(it, pageModel)
            if (!smsTag) {
                it.verifyNo = pageModel.verifyCode
                it.saveAsUsedCard = cardHalfPresenter?.isSaveUseCard() ?: false
            }
        }
        return pageModel
    }

    /**
     * The SMS code field, only when the form asks for a code.
     */
    override fun getSmsCodeViewHolder(): SmsCodeViewHolder? {
        val presenter = cardHalfPresenter ?: return null
        return if (presenter.getCardInputItemModel().isNeedPhoneVerifyCode()) presenter.getPayCreditCardView()?.getSmsCodeViewHolder() else null
    }
}
