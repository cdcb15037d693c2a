package ctrip.android.pay.bankcard.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController

/**
 * Shows who "my account" is (the name the cards must belong to) over the card form. A tap outside
 * the account view closes it.
 */
class PayMyAccountHelpFragment(private val myAccountInfoView: View? = null) : DialogFragment() {

    private var onClose: View.OnClickListener? = null

    fun setOnClose(onClose: View.OnClickListener?) {
        this.onClose = onClose
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(activity)
        root.gravity = Gravity.CENTER
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Recreated by the system, the fragment has no account view, and a tap still closes it.
        myAccountInfoView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            root.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        root.setOnClickListener {
            CtripFragmentExchangeController.removeFragment(fragmentManager, this@PayMyAccountHelpFragment)
            onClose?.onClick(it)
        }
        return root
    }
}
