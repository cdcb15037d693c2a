/*
 * Wraps one PasswordInputView for a presenter. go2PasswordFragment remembers the activity and puts
 * a PayPasswordFragment holding that view on the half screen stack. The setters, the keyboard
 * calls and the loading listener then all act on that same view. The fragment and activity are
 * kept so removePasswordFragment and closePasswordFragment can take the page off again, and both
 * do nothing until a page has been opened. The back listener is read when back is pressed, so it
 * may be set before or after opening.
 */
package ctrip.android.pay.business.risk.verify.pwd.delegate

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.business.fragment.getTopHalfScreenFragment
import ctrip.android.pay.business.fragment.go2HalfFragment
import ctrip.android.pay.business.fragment.removeFragment
import ctrip.android.pay.business.risk.verify.pwd.PasswordInputView
import ctrip.android.pay.business.risk.verify.pwd.PayPasswordFragment
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.view.fragment.IPayPasswordCallback
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * Drives one pay password half screen for a presenter: opens it, and shows what the presenter says on it
 * (description, error, loading, link).
 */
class PayPasswordDelegate(private val passwordInputView: PasswordInputView) {

    private var mFragment: PayPasswordFragment? = null

    private var mActivity: FragmentActivity? = null

    private var mLoadingText: String = ""

    private var mOnBackClickListener: CtripDialogHandleEvent? = null

    /**
     * Opens the password half screen (type 0 verify, 1 set; text: the link below the input, else the default).
     */
    fun go2PasswordFragment(context: Context?, title: String?, cacheBean: CacheBean?, callback: IPayPasswordCallback?,
                            isHome: Boolean, type: Int, text: String?) {
        // A context that is not a FragmentActivity, or a null callback, opens nothing and leaves
        // the earlier activity and fragment unchanged.
        val activity = context as? FragmentActivity ?: return
        val payCallback = callback ?: return
        mActivity = activity
        // Only a non-null text replaces the view's bottom text; null keeps whatever it has.
        if (text != null) {
            passwordInputView.setBottomText(text)
        }
        // The callback is wrapped by delegation, so every method goes to the caller's callback
        // except backPressed, which first runs the listener from setOnBackClickListener.
        val fragment = PayPasswordFragment.newInstance(isHome, title, passwordInputView, object : IPayPasswordCallback by payCallback {
            override fun backPressed() {
                mOnBackClickListener?.callBack()
                payCallback.backPressed()
            }
        }, type)
        // Remembered so the remove and close calls know which page is this delegate's; opening
        // again replaces it.
        mFragment = fragment
        go2HalfFragment(activity.supportFragmentManager, fragment, cacheBean)
    }

    fun setDescription(description: String?) {
        passwordInputView.setDescription(description)
    }

    fun setDescriptionShow(show: Boolean) {
        passwordInputView.setDescriptionShow(show)
    }

    fun setBottomText(text: String?) {
        passwordInputView.setBottomText(text)
    }

    fun setOnBackClickListener(listener: CtripDialogHandleEvent?) {
        mOnBackClickListener = listener
    }

    fun showErrorMessage(message: String?) {
        passwordInputView.showErrorMessage(message)
    }

    fun clearPassword() {
        passwordInputView.clearPassword()
    }

    fun showKeyboard() {
        val input = passwordInputView.getPasswordInput()
        input.requestFocus()
        (input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(input, 0)
    }

    fun hideKeyboard() {
        val input = passwordInputView.getPasswordInput()
        (input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(input.windowToken, 0)
    }

    fun setLoadingText(text: String?) {
        // Null is kept as empty. The text is read each time showProgress runs, so a change applies
        // to the next loading shown.
        mLoadingText = text ?: ""
    }

    fun getLoadingListener(): LoadingProgressListener? {
        // Each call returns a new listener, all bound to the same view.
        return object : LoadingProgressListener {
            override fun showProgress() {
                passwordInputView.setLoading(true, mLoadingText)
            }

            override fun dismissProgress() {
                passwordInputView.setLoading(false, null)
            }
        }
    }

    fun removePasswordFragment() {
        val fragment = mFragment ?: return
        removeFragment(mActivity?.supportFragmentManager, fragment)
        // Cleared so a second remove, or a close afterwards, returns at once.
        mFragment = null
    }

    /**
     * Closes the password half screen when it is on top; true when it was the first half screen.
     */
    fun closePasswordFragment(): Boolean {
        val fragment = mFragment ?: return false
        // This is an identity check: if another half screen lies over the password page, nothing
        // is removed and false comes back.
        if (getTopHalfScreenFragment(mActivity?.supportFragmentManager) !== fragment) {
            return false
        }
        // The result is the page's home flag, not whether anything was removed, so a non-home page
        // that is closed still returns false.
        val isHome = fragment.isHomeFragment
        removePasswordFragment()
        return isHome
    }
}
