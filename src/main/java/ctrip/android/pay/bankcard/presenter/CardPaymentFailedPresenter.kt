package ctrip.android.pay.bankcard.presenter

import androidx.fragment.app.Fragment

import ctrip.android.pay.presenter.InvalidCardPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.fragment.PayTypeFragment
import ctrip.android.pay.business.fragment.removeHalfScreenAllFragment

/**
 * A card pay the server refused: the user picks another way to pay, and a card the server calls
 * invalid leaves the cashier's used cards.
 */
class CardPaymentFailedPresenter(private val fragment: Fragment?, private val cacheBean: PaymentCacheBean?) {

    private var mInvalidCardPresenter: InvalidCardPresenter? = null

    /**
     * Closes the card half pages and opens the pay type choice.
     */
    fun chagePayType() {
        val owner = fragment ?: return
        removeHalfScreenAllFragment(owner.fragmentManager)
        PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", owner.fragmentManager, owner, owner.activity)
    }

    /**
     * Drops the selected card from the used cards and selects the next card that can pay.
     */
    fun handleInvalidCard() {
        val payTypeFragment = fragment as? PayTypeFragment ?: return
        val presenter = mInvalidCardPresenter ?: InvalidCardPresenter().also { mInvalidCardPresenter = it }
        presenter.attachView(payTypeFragment)
        presenter.bankListOfUsed = cacheBean?.bankListOfUsed
        presenter.currentCard = cacheBean?.selectPayInfo?.selectCardModel
        presenter.deleteCard()
        presenter.refreshAfterDeletingCard(cacheBean?.giftCardViewPageModel?.stillNeedToPay)
    }

    fun onDestroy() {
        mInvalidCardPresenter?.detachView()
    }
}
