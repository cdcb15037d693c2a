/*
 * Holds the user's added-card list and the selected card, deletes that card from the list by id,
 * and then picks a replacement for the view. refreshAfterDeletingCard works on the list as
 * deleteCard leaves it. It chooses the first card that is not switched and whose limit covers the
 * amount due, or resets the view to default pay info.
 */
package ctrip.android.pay.presenter

import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.viewmodel.PayInfoModel
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.view.OnBankSelectListener
import ctrip.android.pay.view.fragment.PayTypeFragment
import ctrip.business.handle.PriceType

class InvalidCardPresenter : CommonPresenter<PayTypeFragment>() {

    // 当前已添加卡列表
    var bankListOfUsed: MutableList<CreditCardViewItemModel>? = null
    // 当前选中的卡
    var currentCard: CreditCardViewItemModel? = null

    /**
     * Stops at the first card whose cardInfoId matches, so later duplicates stay in the list. A
     * null selection or a null list changes nothing.
     */
    fun deleteCard() {
        if (currentCard == null) return
        val currentCardId = currentCard?.cardInfoId
        val cardList = bankListOfUsed?.iterator()
        cardList?.forEach {
            if (currentCardId == it.cardInfoId) {
                // Removing through the iterator itself keeps the traversal valid.
                cardList.remove()
                return
            }
        }
    }

    fun refreshAfterDeletingCard(stillNeedToPay: PriceType?) {
        val usedCardList = bankListOfUsed?: return
        val iterator = usedCardList.iterator()
        var selectedCard: CreditCardViewItemModel? = null
        while (iterator.hasNext()) {
            val iteratorCardModel = iterator.next()
            val limit = iteratorCardModel.maxPayLimitAmount.priceValue
            // a limit of 0 means the card has no payment limit
            val overLimit = limit != 0L && (stillNeedToPay?.priceValue?:0L) > iteratorCardModel.maxPayLimitAmount.priceValue
            if (!iteratorCardModel.isCardSwitch && !overLimit) {
                selectedCard = iteratorCardModel
                break
            }
        }
        if (selectedCard == null) {
            view?.updateSelectPayData(PayInfoModel())
            view?.initDefaultPayInfoLayout()
        } else {
            view?.onBankSelected(selectedCard, true, null)
        }
    }

}
