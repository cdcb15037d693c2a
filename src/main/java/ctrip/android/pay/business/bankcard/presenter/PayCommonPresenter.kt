package ctrip.android.pay.business.bankcard.presenter

import java.lang.ref.WeakReference

/**
 * Base of the card presenters: holds (weakly) what it was made for.
 */
open class PayCommonPresenter<T>(attached: T?) {

    private val mAttached: WeakReference<T>? = if (attached == null) null else WeakReference(attached)

    val attached: T?
        get() = mAttached?.get()

    val isAttached: Boolean
        get() = attached != null
}
