package ctrip.android.pay.business.bankcard.presenter

import android.view.View
import ctrip.android.pay.business.bankcard.ivew.IPayCardHalfView
import ctrip.android.pay.business.bankcard.view.PayCreditCardView
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum

/**
 * What the card half screen asks of its presenter: the form to show, the button's texts and its tap.
 */
interface IPayCardHalfPresenter {
    fun attachCardHalfView(view: IPayCardHalfView?)

    /**
     * The form (with the save-card and agreement rows below it); null without a context.
     */
    fun createCardInfoView(): View?

    /**
     * Builds the shown form anew from the presenter's card.
     */
    fun refreshCardInfoView()

    fun getPayCreditCardView(): PayCreditCardView?

    fun getBottomText(): String

    fun getBottomViewLoadingText(): String

    fun onBottomClickListener(v: View)

    fun onUpdate(operateEnum: PayCardOperateEnum)
}
