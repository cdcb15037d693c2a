package ctrip.android.pay.business.risk.verify.sms

import android.text.InputType
import android.view.View
import android.widget.EditText
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.util.getString

/**
 * The half screen where the card's phone is typed anew (from the SMS check page): the number, checked against the
 * server's phone pattern, goes back to the callback and the page closes.
 */
class PhoneModificationHalfFragment : PayBaseHalfScreenFragment() {

    private var mPhone: String? = null

    private var mPhoneRegularExpression: String? = null

    private var mCallback: RichVerificationCallback? = null

    private var mInput: EditText? = null

    override fun initContentView(): View {
        val context = requireContext()
        val padding = resources.getDimensionPixelOffset(R.dimen.DP_15)
        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_PHONE
        input.hint = getString(R.string.pay_phone_hint)
        input.setText(mPhone ?: "")
        input.setPadding(padding, padding, padding, padding)
        mInput = input
        return input
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(getString(R.string.pay_sms_verify_modify_phone))
        mRootView?.bottomView?.setBottomClickListener(View.OnClickListener {
            val phone = mInput?.text?.toString()?.trim() ?: ""
            if (phone.isEmpty() || (!mPhoneRegularExpression.isNullOrBlank() && !Regex(mPhoneRegularExpression!!).matches(phone))) {
                CommonUtil.showToast(getString(R.string.pay_phone_hint))
                return@OnClickListener
            }
            mCallback?.onResult(phone)
            ctrip.android.pay.business.fragment.removeFragment(fragmentManager, this)
        })
    }

    companion object {
        /**
         * @param phone the phone the card has now, shown to edit
         * @param phoneRegularExpression the pattern a phone must match (none: any number)
         */
        @JvmStatic
        fun newInstance(phone: String?, phoneRegularExpression: String?, callback: RichVerificationCallback?): PhoneModificationHalfFragment {
            val fragment = PhoneModificationHalfFragment()
            fragment.mPhone = phone
            fragment.mPhoneRegularExpression = phoneRegularExpression
            fragment.mCallback = callback
            return fragment
        }
    }
}
