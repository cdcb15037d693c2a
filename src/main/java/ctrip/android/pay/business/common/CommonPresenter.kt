package ctrip.android.pay.business.common

import java.lang.ref.WeakReference

/**
 * Base of the pay presenters: holds the view it is attached to (weakly unless a subclass says otherwise).
 */
open class CommonPresenter<V> {

    private var mWeakView: WeakReference<V>? = null

    private var mView: V? = null

    val view: V?
        get() = if (isWeakReference()) mWeakView?.get() else mView

    fun attachView(view: V) {
        if (isWeakReference()) {
            mWeakView = WeakReference(view)
        } else {
            mView = view
        }
        onAttach()
    }

    open fun detachView() {
        mWeakView?.clear()
        mWeakView = null
        mView = null
    }

    open fun onAttach() {
    }

    open fun isWeakReference(): Boolean {
        return true
    }
}
