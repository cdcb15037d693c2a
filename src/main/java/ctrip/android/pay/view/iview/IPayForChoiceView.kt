/*
 * Declares the view contract for a two-button choice screen: a description image, main and sub
 * texts, negative and positive buttons with click listeners, and an operation callback; the
 * positive button can also be fetched as a TextView.
 */
package ctrip.android.pay.view.iview

import android.view.View
import android.widget.TextView

import ctrip.android.pay.view.fragment.PayForChoiceFragment

interface IPayForChoiceView {

    var operationCallback: PayForChoiceFragment.OperationCallback?

    fun setDsecriptionImg(type: Int = 0)

    fun setDescription(description: String)

    fun setSubDescription(description: CharSequence, visibility: Int)

    fun setNegativeButton(text: String, listener: View.OnClickListener)

    fun setPositiveButton(text: String, listener: View.OnClickListener)

    fun getPositiveButton(): TextView
}
