/*
 * Supplies the two builders that `AbstractPayToCardHalfPresenter` calls for ordinary card pay.
 * `getIPayCardHalfPresenter` makes the card form presenter for the selected card and keeps it in
 * `mPayCardHalfPresenter`. `getIPaySubmitPresenter` later reuses that stored presenter's update
 * callback, so the form presenter should be built first; otherwise that argument is null. The
 * submit's card check comes from the init presenter when there is one, else from a new
 * `VerifyCardInfoPresenter`.
 */
package ctrip.android.pay.bankcard.presenter

import android.content.Context

import androidx.fragment.app.Fragment

import ctrip.android.pay.bankcard.callback.IBindCardCallback
import ctrip.android.pay.bankcard.callback.ICardAVerisonCallback
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback
import ctrip.android.pay.business.bankcard.presenter.AbstractPayToCardHalfPresenter
import ctrip.android.pay.business.bankcard.presenter.IPayCardHalfPresenter
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.CardSubmitPayPresenter

/**
 * Ordinary pay with a bank card: opens the card half page with the card form of the selected
 * card, and builds the card submit.
 */
class OrdianryPayToCardHalfPresenter(context: Context?,
                                     private val fragment: Fragment?,
                                     private val cacheBean: PaymentCacheBean?,
                                     private val smsCodeCallback: ISmsCodeCallback?,
                                     private val ordinayPaySmsCodeCallback: IOrdinayPaySmsCodeCallback?,
                                     private val cardAVerisonCallback: ICardAVerisonCallback?,
                                     private val bindCardCallback: IBindCardCallback?)
    : AbstractPayToCardHalfPresenter(context, cacheBean) {

    /**
     * Each call builds a fresh form presenter and replaces the stored one.
     */
    override fun getIPayCardHalfPresenter(): IPayCardHalfPresenter? {
        val presenter = OrdinaryPayCardHalfPresenter(attached, fragment, cacheBean, smsCodeCallback, ordinayPaySmsCodeCallback, bindCardCallback)
        // The form starts on the card held in the card page model of the pay data.
        presenter.setSelectCreditCard(cacheBean?.cardViewPageModel?.selectCreditCard)
        // Stored so the submit presenter built later can take its update callback.
        mPayCardHalfPresenter = presenter
        return presenter
    }

    /**
     * The `isHasInputItems` flag is handed to the submit through `setDatas`.
     */
    override fun getIPaySubmitPresenter(isHasInputItems: Boolean): IPaySubmitPresenter {
        // The fallback `VerifyCardInfoPresenter` has no form presenter, so with input items it
        // reads no card view and gives no SMS code field.
        val submitPresenter = CardSubmitPayPresenter(fragment, cacheBean, getICardSmsVerifyPresenter(), cardAVerisonCallback,
                getAbstractPayCardInitPresenter()?.getVerifyCardInfoCallbcak()
                        ?: VerifyCardInfoPresenter(fragment, cacheBean, null),
                (mPayCardHalfPresenter as? OrdinaryPayCardHalfPresenter)?.updateCardViewCallback())
        submitPresenter.setDatas(isHasInputItems)
        return submitPresenter
    }
}
