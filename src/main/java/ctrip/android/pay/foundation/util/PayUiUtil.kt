/*
 * Shows a caller-supplied view as a CUSTOMER-type dialog fragment through CtripDialogManager. The
 * two shorter overloads fill in defaults and delegate to the full one: first no callbacks, then
 * statusBarTransparent set to true. The full overload picks a host activity and fragment manager
 * from either the explicit activity or the receiver fragment. It then builds the dialog model and
 * packs the view and callbacks into a container. Both go to the manager together.
 */
package ctrip.android.pay.foundation.util

import android.view.View

import androidx.fragment.app.Fragment

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.base.component.dialog.CtripDialogCallBackContainer
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.base.component.dialog.CtripDialogManager
import ctrip.base.component.dialog.CtripDialogType

fun Fragment?.showCustomDialog(activity: CtripBaseActivity?, customView: View?, tag: String,
                               isSpaceable: Boolean, isBackable: Boolean) {
    showCustomDialog(activity, customView, tag, isSpaceable, isBackable, null, null, null)
}

fun Fragment?.showCustomDialog(activity: CtripBaseActivity?, customView: View?, tag: String,
                               isSpaceable: Boolean, isBackable: Boolean,
                               onStopCallBack: CtripDialogHandleEvent?,
                               onCancelCallBack: CtripDialogHandleEvent?,
                               onDismissCallback: CtripDialogHandleEvent? = null) {
    showCustomDialog(activity, customView, tag, isSpaceable, isBackable, onStopCallBack, onCancelCallBack, true, onDismissCallback)
}

fun Fragment?.showCustomDialog(activity: CtripBaseActivity?, customView: View?, tag: String,
                               isSpaceable: Boolean, isBackable: Boolean,
                               onStopCallBack: CtripDialogHandleEvent?,
                               onCancelCallBack: CtripDialogHandleEvent?,
                               statusBarTransparent: Boolean,
                               onDismissCallback: CtripDialogHandleEvent?) {
    // Returns silently when there is no view, or when neither a fragment nor an activity is given;
    // && binds tighter than ||, so an activity alone is enough.
    if (customView == null || this == null && activity == null) return

    /**CtripBaseActivity can not be nullable**/
    val baseActivity = activity ?: (this?.activity as CtripBaseActivity)
    // An explicit activity takes priority for both the host activity and the fragment manager;
    // otherwise both come from the receiver fragment.
    val fragmentManager = if (activity == null) this?.fragmentManager!! else activity.supportFragmentManager

    // Nothing is shown once the host activity is finishing.
    if (baseActivity.isFinishing) return

    val model = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag)
            .setSpaceable(isSpaceable)
            .setBackable(isBackable)
            .setStatusBarTransparent(statusBarTransparent)
            .creat()

    val callBackContainer = CtripDialogCallBackContainer().apply {
        this.customView = customView
        this.onStopCallBack = onStopCallBack
        this.onCancelCallBack = onCancelCallBack
        this.dismissCallBack = onDismissCallback
    }

    CtripDialogManager.showDialogFragment(fragmentManager, model, callBackContainer, this, baseActivity)
}
