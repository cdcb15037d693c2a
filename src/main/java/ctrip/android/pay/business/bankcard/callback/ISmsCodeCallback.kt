/*
 * Callback for the SMS code flow: one method shows discount details with a dialog handler for the
 * user's choice, and the other reports a bank association error with a message and phone.
 */
package ctrip.android.pay.business.bankcard.callback

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

import java.util.ArrayList

interface ISmsCodeCallback {
    /**
     * 展示优惠信息
     * @param msg 后端返回的优惠信息
     * @param discounts 优惠信息
     * @param callback 点击回调
     */
    fun showDiscountAlertHandler(msg: CharSequence?, discounts: ArrayList<PDiscountInformationModel>?,
                             callback: CtripDialogHandleEvent)

    fun associateWithBankOnError(msg: String?, phone: String?)
}
