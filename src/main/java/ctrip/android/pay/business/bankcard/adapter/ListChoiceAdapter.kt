/*
 * Feeds a list from data, turning each item into a row through textOf. An item's id is its
 * position. After data is assigned, notifyDataSetChanged() must be called for the list to redraw.
 */
package ctrip.android.pay.business.bankcard.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import ctrip.android.pay.business.R

/**
 * The rows of a choice list: each item shown by its text.
 */
class ListChoiceAdapter<T>(private val context: Context?, private val textOf: (T) -> String) : BaseAdapter() {

    var data: List<T> = ArrayList()

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): T = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused only when it is a TextView. A new row gets its height, padding,
        // centring and text style once, and a reused row keeps them.
        val textView = convertView as? TextView ?: TextView(context).apply {
            minHeight = resources.getDimensionPixelOffset(R.dimen.DP_50)
            val padding = resources.getDimensionPixelOffset(R.dimen.DP_15)
            setPadding(padding, 0, padding, 0)
            gravity = android.view.Gravity.CENTER_VERTICAL
            setTextAppearance(context, R.style.pay_text_16_333333)
        }
        textView.text = textOf(data[position])
        return textView
    }
}
