package ctrip.android.pay.presenter

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.OnBankSelectListener
import ctrip.android.pay.view.PaySelectInfoBar
import ctrip.android.pay.view.commonview.ListChoiceFragment
import ctrip.android.pay.view.fragment.CardBinFragment
import ctrip.android.pay.view.viewholder.DiscountViewHolder
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * Takes the user from the cashier to the card BIN page, where a new bank card's number is typed.
 * The card recognised there becomes the cashier's selected card and its card form opens; leaving
 * the page without a card puts the cashier's discount and pay way back as they were.
 */
class GoToCardBinPresenter(private val fragment: Fragment?,
                           private val discountViewHolder: DiscountViewHolder?,
                           private val cacheBean: PaymentCacheBean?,
                           private val bankSelectListener: OnBankSelectListener?,
                           private val paySelectInfoBar: PaySelectInfoBar?) : CardBinFragment.CardBinCallback {

    private var mCardBinPresenter: CardBinPresenter? = null

    /**
     * @param isCredit a credit card, else a debit card
     * @param cancelCallback told when the user leaves the card BIN page without a card
     */
    fun selectBankCard(isCredit: Boolean, cancelCallback: ResultCallback<*, *>?, isAgreeLoan: Boolean,
                       finishClickListener: CardBinFragment.OnCardbinFinishClickListener?) {
        go2CardBin(!isCredit, null, null, false, cancelCallback, finishClickListener)
    }

    /**
     * The card BIN page for a recommended bank or a discount: only the cards it is for take it.
     *
     * @param bankName the bank the page asks a card of
     * @param isDeposit a debit (deposit) card is asked for
     */
    fun go2CardBinWithDiscount(discount: PDiscountInformationModel?, bankName: CharSequence?, cardTypeId: Int, isDeposit: Boolean) {
        go2CardBin(isDeposit, discount, bankName, true, null, fragment as? CardBinFragment.OnCardbinFinishClickListener)
    }

    /**
     * A bank picked from the cashier's bank list: the card BIN page asks for a card of that bank.
     */
    fun go2CardBinWithPromptListener(): ListChoiceFragment.ChoiceListener<CreditCardViewItemModel> {
        return ListChoiceFragment.ChoiceListener { card ->
            go2CardBin(card.cardTypeCategory == PaymentCardTypeCategoryEnum.DC, null, card.cardTypeName, false, null,
                    fragment as? CardBinFragment.OnCardbinFinishClickListener)
        }
    }

    private fun go2CardBin(isDebit: Boolean, discount: PDiscountInformationModel?, bankName: CharSequence?, fromRecommend: Boolean, cancelCallback: ResultCallback<*, *>?,
                           finishClickListener: CardBinFragment.OnCardbinFinishClickListener?) {
        val manager = fragment?.fragmentManager ?: return
        val presenter = CardBinPresenter(cacheBean, this, discount, fromRecommend)
        mCardBinPresenter = presenter
        val cardBinFragment = CardBinFragment.newInstance(cacheBean, presenter, isDebit, bankName)
        cardBinFragment.setOnCardbinFinishClickListener(finishClickListener)
        cardBinFragment.setCancelCallback(CtripDialogHandleEvent {
            discountViewHolder?.setClickedItemViewChecked(false)
            paySelectInfoBar?.refreshView(cacheBean?.selectPayInfo, cacheBean, false)
            cancelCallback?.onResult(null)
        })
        CtripFragmentExchangeController.addFragment(manager, cardBinFragment, "CardBinFragment")
    }

    /**
     * The card recognised on the card BIN page: selected in the cashier, then its card form opens.
     */
    override fun onResult(card: CreditCardViewItemModel?, isDebit: Boolean, discount: PDiscountInformationModel?, resultCode: Int) {
        bankSelectListener?.onBankSelected(card, false, discount, true)
    }

    fun onDestroy() {
        mCardBinPresenter?.detachView()
        mCardBinPresenter = null
    }
}
