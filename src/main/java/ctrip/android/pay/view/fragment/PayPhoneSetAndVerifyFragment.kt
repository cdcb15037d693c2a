/*
 * Collects a phone number and an SMS verify code on a half screen with an OK bar. The get-code
 * text beside the phone field asks the server to send a code to the typed number, showing progress
 * on that field and a failure in the error line or a toast. The OK bar checks both fields and,
 * when neither is empty, hands code and phone to the listener with this page as its error and
 * loading listeners. The back key only tells the listener of the cancel.
 */
package ctrip.android.pay.view.fragment

import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.component.PayPhoneView
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.service.SendVerifyCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.listener.PaySetErrorListener
import ctrip.android.pay.view.listener.PaySetPhoneListener
import ctrip.business.comm.SotpClient

/**
 * The half screen where the user gives the phone number of the payment account and the verify code sent to
 * it by SMS. Confirming hands both to the listener, with this page to show an error and the loading on;
 * leaving the page tells the listener it was cancelled.
 */
class PayPhoneSetAndVerifyFragment : PaymentBaseFragment(), PaySetErrorListener, LoadingProgressListener {

    private var mDescription: String? = null

    private var mListener: PaySetPhoneListener? = null

    private var mPhoneView: PayPhoneView? = null

    private var mCodeView: EditText? = null

    private var mErrorView: TextView? = null

    override fun initParams() {
        super.initParams()
        // Unlike the list half screens, this page keeps its bottom bar, labelled OK; initView
        // wires it to submit.
        mBottomText = getString(R.string.ok)
    }

    override fun initContentView(): View {
        val context = requireContext()
        val padding = resources.getDimensionPixelOffset(R.dimen.DP_15)
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.setPadding(padding, padding, padding, padding)
        // With a null or empty description no text row is added, so the phone field sits at the
        // top.
        if (!TextUtils.isEmpty(mDescription)) {
            container.addView(TextView(context).apply {
                text = mDescription
                setTextAppearance(context, R.style.pay_text_14_666666)
            })
        }
        val phoneView = PayPhoneView(context, getString(R.string.pay_phone_num))
        phoneView.setEditTextHint(R.string.pay_phone_hint)
        phoneView.setRightText(true, R.string.pay_sms_obtain)
        // Each tap sends the SMS for whatever number is in the field at that moment.
        phoneView.setRightTextClickListener(View.OnClickListener { sendVerifyCode() })
        mPhoneView = phoneView
        container.addView(phoneView)
        mCodeView = EditText(context).apply {
            hint = getString(R.string.pay_input_verify_code)
            // Digits-only keyboard for the code; submit reads it back as text.
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        container.addView(mCodeView)
        mErrorView = TextView(context).apply {
            setTextAppearance(context, R.style.pay_text_14_ff6600)
            // Hidden until showErrorMessage gets a non-empty message.
            visibility = View.GONE
        }
        container.addView(mErrorView)
        return container
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(getString(R.string.pay_phone_num))
        mRootView?.bottomView?.setBottomClickListener(View.OnClickListener { submit() })
    }

    private fun sendVerifyCode() {
        val phone = mPhoneView?.editTextValue ?: ""
        // An empty number never reaches the server; the error line asks for the phone instead.
        if (TextUtils.isEmpty(phone)) {
            showErrorMessage(getString(R.string.pay_error_no_phone))
            return
        }
        // Clears an error left from an earlier try before the new request.
        showErrorMessage("")
        mPhoneView?.showProgressVersionB()
        PaymentSOTPClient.sendVerifyCode(phone, object : PaySOTPCallback<SendVerifyCodeResponse> {
            override fun onSucceed(response: SendVerifyCodeResponse) {
                mPhoneView?.dissmissProgress()
                // A non-zero result shows the server's message in the error line; with 0 nothing
                // more is shown.
                if (response.result != 0) {
                    showErrorMessage(response.resultMessage)
                }
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                mPhoneView?.dissmissProgress()
                // With no error text, the fallback message needs getString, which needs the page
                // attached, so the toast is skipped when it is not; server error text is toasted
                // either way.
                if (error?.errorInfo == null && !isAdded) return
                CommonUtil.showToast(error?.errorInfo ?: getString(R.string.pay_network_not_available_sms))
            }
        })
    }

    private fun submit() {
        val phone = mPhoneView?.editTextValue ?: ""
        val verifyCode = mCodeView?.text?.toString() ?: ""
        // The phone is checked before the code, so with both empty only the phone error shows.
        // Otherwise the listener gets the code first, then the phone, then this page twice: as its
        // error listener and as its loading listener.
        when {
            TextUtils.isEmpty(phone) -> showErrorMessage(getString(R.string.pay_error_no_phone))
            TextUtils.isEmpty(verifyCode) -> showErrorMessage(getString(R.string.pay_error_no_verify_code))
            else -> mListener?.onSuccess(verifyCode, phone, this, this)
        }
    }

    /** An empty message hides the error. */
    override fun showErrorMessage(errorMessage: String) {
        mErrorView?.text = errorMessage
        mErrorView?.visibility = if (TextUtils.isEmpty(errorMessage)) View.GONE else View.VISIBLE
    }

    override fun showProgress() {
        showPayLoading()
    }

    override fun dismissProgress() {
        hidePayLoading()
    }

    /**
     * The listener is told of the cancel and super is not called, so closing the page is left to
     * the listener.
     */
    override fun clickKeyBack() {
        mListener?.onCancel()
    }

    companion object {
        /** The page sets the account's phone. */
        const val SET_PHONE = 1

        /**
         * @param type what the page sets ([SET_PHONE])
         * @param description the text over the phone number
         */
        @JvmStatic
        fun newInstant(type: Int, description: String?, listener: PaySetPhoneListener?): PayPhoneSetAndVerifyFragment {
            val fragment = PayPhoneSetAndVerifyFragment()
            fragment.mDescription = description
            fragment.mListener = listener
            return fragment
        }
    }
}
