/*
 * Points pay on a bind-required card goes out to the wallet and comes back to this object.
 * `handlePoint` stores the card in `mCard` and shows the bind alert. Its confirm button opens the
 * bind page and registers this object as a new-intent listener of the hosting
 * `CtripOrdinaryPayActivity`. `onNewIntent` then unregisters, moves the returned id onto the
 * stored card and runs the two callbacks. `handlePoint` therefore has to succeed before
 * `onNewIntent` has a card to update.
 */
package ctrip.android.pay.bankcard.presenter

import android.content.Intent

import androidx.fragment.app.Fragment

import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.IBindCardCallback
import ctrip.android.pay.foundation.listener.NewIntentListener
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CreditCardUtil
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.presenter.PayPointPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * Points pay on a card the wallet must bind first: before the card's phone number is changed, the
 * user is sent to the wallet's bind-card page. The bound card comes back through a new intent.
 */
class HandlePointPresenter(private val fragment: Fragment?,
                           private val clearEvent: CtripDialogHandleEvent?,
                           private val bindCardCallback: IBindCardCallback?) : NewIntentListener {

    private var mCard: CreditCardViewItemModel? = null

    /**
     * @return true when the card needs binding for points pay; the bind alert is then shown.
     */
    fun handlePoint(cacheBean: PaymentCacheBean?, isPointChecked: Boolean?, card: CreditCardViewItemModel?): Boolean {
        // A null `isPointChecked` counts as unchecked, and a missing card or fragment also leaves
        // the caller to go on with its usual flow.
        if (isPointChecked != true || card == null || fragment == null) {
            return false
        }
        val pointModel = card.pointInfo
        // Only cards whose point info both supports points and needs a bind id go to the wallet.
        if (pointModel == null || !pointModel.pointSupported || !pointModel.bindIdRequired) {
            return false
        }
        // Kept for `onNewIntent`, which rewrites this same card object after binding.
        mCard = card
        // The confirm handler opens the bind page, and the cancel handler does nothing.
        AlertUtils.showExcute(fragment, "", getString(R.string.pay_point_bind_card_to_modify_phone),
                getString(R.string.pay_foundation_bind_bank_card), getString(R.string.pay_cancel),
                TAG_DIALOG_POINT, false, false, false,
                CtripDialogHandleEvent {
                    // The merchant number comes from the server text list; registering as listener
                    // after opening the page lets the returning intent reach this object.
                    PayPointPresenter.go2H5BindCardPageForNewCard(fragment.context,
                            cacheBean?.getStringFromTextList("31000101-Point-GotoWallet-MerchantNo"), card.mCardNoRefID.toString())
                    (fragment.activity as? CtripOrdinaryPayActivity)?.addOnNewIntentListener(this)
                },
                CtripDialogHandleEvent { })
        return true
    }

    /**
     * Unregistering first means each bind round is handled once, and a missing extra becomes an
     * empty string.
     */
    override fun onNewIntent(intent: Intent?) {
        (fragment?.activity as? CtripOrdinaryPayActivity)?.removeOnNewIntentListener(this)
        val pointCardInfo = intent?.getStringExtra("point_params_info_id") ?: ""
        mCard?.let {
            // An id that `CreditCardUtil` calls illegal leaves both ids untouched, yet the
            // callbacks below still run.
            if (!CreditCardUtil.isIllegalsCardinfoId(pointCardInfo)) {
                // The old id is saved before it is overwritten.
                it.origCardInfoId = it.cardInfoId
                it.cardInfoId = pointCardInfo
            }
        }
        // The clear event runs before the success callback, which gets `mCard` as stored, or null
        // if none was kept.
        clearEvent?.callBack()
        bindCardCallback?.onBindCardSuccess(mCard)
    }

    companion object {
        const val TAG_DIALOG_POINT = "handle.point.dialog.bind"
    }
}
