package ctrip.android.pay.view.utils

import androidx.fragment.app.Fragment
import ctrip.android.pay.R
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.presenter.PayDiscountPresenter
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * The alert when the discount of a payment can't be used (message: why). With a discount to offer instead (the
 * selected one, else the first of discounts) the user takes it (onChooseDiscount) or pays on without one
 * (onContinue); with none the user pays on (onContinue) or stops (onCancel).
 */
fun showDiscountAlert(fragment: Fragment?, discounts: ArrayList<PDiscountInformationModel>?, selected: PDiscountInformationModel?,
                      message: String?, callback: PayDiscountPresenter.DiscountCallback?) {
    val offered = selected ?: discounts?.firstOrNull()
    if (offered != null) {
        AlertUtils.showExcute(fragment, message, getString(R.string.pay_discount_alert_use, offered.discountTitle),
                getString(R.string.pay_discount_alert_without), "TAG_DISCOUNT_ALERT",
                CtripDialogHandleEvent { callback?.onChooseDiscount(offered) },
                CtripDialogHandleEvent { callback?.onContinue() })
    } else {
        AlertUtils.showExcute(fragment, message, getString(R.string.pay_discount_alert_continue),
                getString(R.string.pay_discount_alert_cancel), "TAG_DISCOUNT_ALERT",
                CtripDialogHandleEvent { callback?.onContinue() },
                CtripDialogHandleEvent { callback?.onCancel() })
    }
}
