/*
 * Single-method callback that receives the card operation enum to apply.
 */
package ctrip.android.pay.business.bankcard.callback

import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum

interface IUpdateCardEnumAndView {
    fun onUpdate(operateEnum: PayCardOperateEnum);
}
