package ctrip.android.pay.business.bankcard.presenter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder
import ctrip.android.pay.business.fragment.go2HalfFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.imm.CtripInputMethodManager

/**
 * Opens the card half screen for a payment: the subclass gives the form's presenter (getIPayCardHalfPresenter)
 * and the submit (getIPaySubmitPresenter) that the screen's button runs.
 */
abstract class AbstractPayToCardHalfPresenter(context: Context?, cacheBean: CacheBean?) : PayCommonPresenter<Context>(context) {

    var mPayCardHalfPresenter: IPayCardHalfPresenter? = null

    abstract fun getIPayCardHalfPresenter(): IPayCardHalfPresenter?

    abstract fun getIPaySubmitPresenter(isHasInputItems: Boolean): IPaySubmitPresenter

    /**
     * Opens the card half screen (fromHeight: the height it grows from; bottomText: its button, else the
     * presenter's; successCallback: after the paid mark; removeNotifyCallback: when it is closed without paying;
     * isHome: it is the first half screen).
     */
    fun go2PayCardHalfFragment(fromHeight: Int, bottomText: String?, successCallback: CtripDialogHandleEvent?,
                               removeNotifyCallback: CtripDialogHandleEvent?, isHome: Boolean) {
        val activity = attached as? FragmentActivity ?: return
        val fragment = PayCardHalfFragment()
        fragment.setPresenters(getIPayCardHalfPresenter(), this)
        fragment.setBottomText(bottomText)
        fragment.setCallbacks(successCallback, removeNotifyCallback)
        fragment.isHomeFragment = isHome
        configFragment(fragment, fromHeight)
        go2HalfFragment(activity.supportFragmentManager, fragment)
    }

    open fun configFragment(payCardHalfFragment: PayCardHalfFragment, fromHeight: Int) {
        if (fromHeight > 0) {
            payCardHalfFragment.setFromHeight(fromHeight)
        }
    }

    /**
     * The SMS code check before a card submit: a code that must be fetched again (the card changed after it was
     * sent) stops the submit.
     */
    open fun getICardSmsVerifyPresenter(): ICardSmsVerifyPresenter {
        return object : ICardSmsVerifyPresenter {
            override fun smsHandle(smsCodeViewHolder: SmsCodeViewHolder?): Boolean {
                return smsCodeViewHolder?.requireResendIfNeeded() ?: false
            }

            override fun hideSoftInputFromWindow() {
                (attached as? Activity)?.let { CtripInputMethodManager.hideSoftInput(it) }
            }
        }
    }

    fun getAbstractPayCardInitPresenter(): AbstractPayCardInitPresenter<*>? {
        return mPayCardHalfPresenter as? AbstractPayCardInitPresenter<*>
    }
}
