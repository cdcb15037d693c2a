package ctrip.android.pay.view.listener

import android.view.View
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel

/**
 * Told when a discount row, or its rule, is clicked. A rule click with no row view at hand counts
 * as a click on the row's item.
 */
interface IDiscountRuleClickListener {
    fun onClick(view: View?, itemModel: IPayDiscountItemModel?)

    fun onRuleClick(itemModel: IPayDiscountItemModel?) {
        onClick(null, itemModel)
    }
}
