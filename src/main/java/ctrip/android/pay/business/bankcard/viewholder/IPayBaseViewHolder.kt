package ctrip.android.pay.business.bankcard.viewholder

import android.view.View

/**
 * A part of a pay page that builds its view and shows its data again when asked.
 */
interface IPayBaseViewHolder {
    fun initView(): View?

    fun getView(): View?

    fun refreshView()
}
