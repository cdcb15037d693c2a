package ctrip.android.pay.view.listener

import android.view.View
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel
import ctrip.base.component.CtripServiceFragment

/**
 * Told when a discount row is chosen, on the page that shows it. A row chosen by its place in a
 * list counts as a click on its item.
 */
interface OnDiscountItemClickListener {
    fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: IPayDiscountItemModel?)

    fun onItemClick(itemModel: IPayDiscountItemModel?, position: Int) {
        onClick(null, null, itemModel)
    }
}
