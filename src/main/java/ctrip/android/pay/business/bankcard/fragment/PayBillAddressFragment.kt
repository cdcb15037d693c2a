/*
 * A half screen whose content is one EditText with the bill address hint, titled for the bill
 * address. requireContext() means the content must be built while the fragment is attached.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.view.View
import android.widget.EditText
import ctrip.android.pay.business.R
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment

/**
 * The bill address half screen of a card: the address typed.
 */
class PayBillAddressFragment : PayBaseHalfScreenFragment() {

    override fun initContentView(): View {
        return EditText(requireContext()).apply {
            setHint(R.string.pay_bill_address_hint)
        }
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(getString(R.string.pay_bill_address))
    }
}
