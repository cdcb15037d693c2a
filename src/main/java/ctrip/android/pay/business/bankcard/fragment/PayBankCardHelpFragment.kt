/*
 * Shows a modal help card for a bank card field: the expiry date, a three-digit CVV or a
 * four-digit CVV. The field is chosen by the VIEW_TYPE argument read in onCreate. The card is
 * centred in a full-screen frameless dialog. The back key and outside taps cannot dismiss it, so
 * only the card's close action removes the fragment, and it then notifies onClose.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.view.PayCardInfoTipView
import ctrip.common.util.DeviceInfoUtil
import ctrip.foundation.FoundationContextHolder

class PayBankCardHelpFragment : DialogFragment() {

    private var view_type = 0
    var onClose: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.help_fragment_style)
        val args = arguments
        // A missing arguments bundle or key leaves view_type at 0, which matches no branch in
        // initView.
        if (args != null) view_type = args.getInt(VIEW_TYPE, 0)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        window?.setWindowAnimations(R.style.help_fragment_animate)
        return initView()
    }

    fun initView(): View {
        val root = LinearLayout(activity)
        val tipView = PayCardInfoTipView(activity)
        // A view_type outside 1 to 3 leaves the tip view without any image or text. The CVV
        // branches pass no example text, only a title and description.
        when (view_type) {
            Type_CardExpireDate -> tipView.initializeInfo(R.drawable.pay_card_date,
                    FoundationContextHolder.context.getString(R.string.pay_bank_card_date),
                    FoundationContextHolder.context.getString(R.string.pay_bank_card_date_example),
                    FoundationContextHolder.context.getString(R.string.pay_bank_card_date_desc))
            Type_CVVThree -> tipView.initializeInfo(R.drawable.pay_card_cvv_three,
                    FoundationContextHolder.context.getString(R.string.pay_bank_card_cvv),
                    desc = FoundationContextHolder.context.getString(R.string.pay_bank_card_cvv_desc))
            Type_CVVFour -> tipView.initializeInfo(R.drawable.pay_card_cvv_four,
                    FoundationContextHolder.context.getString(R.string.pay_bank_card_cvv),
                    desc = FoundationContextHolder.context.getString(R.string.pay_bank_card_cvv_desc))
        }
        tipView.setCloseClick(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The fragment is removed first, then onClose is called with the fragment's root
                // view.
                CtripFragmentExchangeController.removeFragment(fragmentManager, this@PayBankCardHelpFragment)
                onClose?.onClick(this@PayBankCardHelpFragment.view)
            }
        })
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The 38 dp side margins keep the card from touching the screen edges, and root.gravity
        // centres it vertically in the full-screen root.
        params.leftMargin = DeviceInfoUtil.getPixelFromDip(38f)
        params.rightMargin = DeviceInfoUtil.getPixelFromDip(38f)
        root.addView(tipView, params)
        root.gravity = Gravity.CENTER
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return root
    }

    companion object {
        const val VIEW_TYPE = "VIEW_TYPE"
        const val Type_CVVThree = 2
        const val Type_CVVFour = 3
        const val Type_CardExpireDate = 1
    }
}
