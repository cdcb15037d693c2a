/*
 * A half-screen page with no bottom button, whose content is a PasswordInputView, either passed to
 * newInstance or created fresh. Six typed digits go to the callback's commitPassword and the link
 * goes to forgetPassword. The page being shown, the back key and the close icon are also reported
 * to the callback, the last two before the base class handles them. The type given at creation is
 * only stored and read back through getType.
 */
package ctrip.android.pay.business.risk.verify.pwd

import android.view.View
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.view.fragment.IPayPasswordCallback

/**
 * The pay password half screen: its PasswordInputView, the password typed handed to the callback, back and close
 * told to it too. Type 0 verifies a password, type 1 sets one (its link resets).
 */
class PayPasswordFragment : PayBaseHalfScreenFragment() {

    private var mTitle: String = ""

    private var mPasswordInputView: PasswordInputView? = null

    private var mCallback: IPayPasswordCallback? = null

    private var mType = 0

    override fun initParams() {
        super.initParams()
        mIsHaveBottom = false
    }

    override fun initContentView(): View {
        // A passed-in view may still be attached to an earlier parent. It is detached first,
        // because adding a view that already has a parent throws.
        val view = mPasswordInputView ?: PasswordInputView(requireContext())
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        view.setOnPasswordCompleteListener(object : PasswordInputView.OnPasswordCompleteListener {
            override fun onPasswordComplete(password: String) {
                mCallback?.commitPassword(password)
            }
        })
        view.setOnBottomTextClickListener(View.OnClickListener { mCallback?.forgetPassword() })
        return view
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(mTitle)
        // Tells the callback the password page is showing, after the title has been set.
        mCallback?.passwordPage()
        mPasswordInputView?.getPasswordInput()?.requestFocus()
    }

    override fun clickKeyBack() {
        // The callback hears the back press before the base class acts on it.
        mCallback?.backPressed()
        super.clickKeyBack()
    }

    override fun clickCloseIcon() {
        // The callback hears the cancel before the base class closes the page.
        mCallback?.cancel()
        super.clickCloseIcon()
    }

    fun getType(): Int = mType

    companion object {
        @JvmStatic
        fun newInstance(isHome: Boolean, title: String?, passwordInputView: PasswordInputView?, callback: IPayPasswordCallback?, type: Int): PayPasswordFragment {
            val fragment = PayPasswordFragment()
            fragment.isHomeFragment = isHome
            // A null title becomes an empty string, so setTitle in initView always gets a non-null
            // text.
            fragment.mTitle = title ?: ""
            fragment.mPasswordInputView = passwordInputView
            fragment.mCallback = callback
            fragment.mType = type
            return fragment
        }
    }
}
