/*
 * These top-level helpers show and remove pay dialogs. Each builds an outer Bundle holding a
 * presenter class name, a cancelable flag and an inner "data" bundle, passes it to
 * PayCustomDialogFragment.getInstance, and adds the resulting fragment under a tag. The loading
 * and success-toast helpers both use the PayCustomLoadingPresenter tag, so removal by that tag
 * reaches either one. Combine loading has its own tag and its own show and dismiss pair. Callbacks
 * travel as a CallBackBinder stored in the inner bundle under "callback".
 */
package ctrip.android.pay.business.dialog.util

import android.os.Bundle
import android.os.Parcel

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.PayCustomDialogFragment
import ctrip.android.pay.business.dialog.combine.PayCombineLoadingPresenter
import ctrip.android.pay.business.dialog.loading.PayCustomLoadingPresenter
import ctrip.android.pay.foundation.binder.CallBackBinder
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.base.component.dialog.CtripDialogHandleEvent

// region PayCustomDialogFragment相关使用。
fun addCustomDialog(
    fragmentManager: FragmentManager, data: Bundle,
    presenterName: String, isCancelable: Boolean, callBack: ResultCallback<Parcel, Void>? = null
) {
    val bundle = Bundle()
    callBack?.let {
        val callBackBinder = CallBackBinder(it)
        // The binder goes into the caller's own data bundle, which is changed in place, and
        // reaches the dialog through the "data" entry.
        data.putBinder("callback", callBackBinder)
    }
    bundle.putString("className", presenterName)
    bundle.putBoolean("isCancelable", isCancelable)
    bundle.putBundle("data", data)
    val payCustomDialogFragment = PayCustomDialogFragment.getInstance(bundle)
    val transaction = fragmentManager.beginTransaction()
    transaction.add(payCustomDialogFragment, "TAG_DIALOG_PAY_CUSTOM")
    // commitAllowingStateLoss lets the add go through even after the host has saved its state,
    // though the dialog may then be lost when that state is restored.
    transaction.commitAllowingStateLoss()
}
// endregion

// region PayCustomDialogFragment新样式
fun showCustomLoading(fragmentManager: FragmentManager?, loadingText: String? = "正在支付") {
    // Returns early so a second loading is not stacked over one already attached under this tag; a
    // null manager skips this check, and the null-safe calls below then show nothing.
    val loading = fragmentManager?.findFragmentByTag(PayCustomLoadingPresenter.TAG)
    if (loading != null) {
        return
    }
    val bundle = Bundle()
    bundle.putString("text", loadingText)
    bundle.putInt("type", 0)
    bundle.putInt("icon", R.raw.pay_take_spend_stage_loading)
    val totalBundle = Bundle()
    totalBundle.putString("className", PayCustomLoadingPresenter::class.java.name)
    totalBundle.putBoolean("isCancelable", false)
    totalBundle.putBundle("data", bundle)
    val payCustomDialogFragment = PayCustomDialogFragment.getInstance(totalBundle, false)
    val transition = fragmentManager?.beginTransaction()
    transition?.add(payCustomDialogFragment, PayCustomLoadingPresenter.TAG)
    transition?.commitAllowingStateLoss()
    // Running pending transactions right away makes the fragment findable by tag at once, so a
    // quick repeat call hits the early return and an immediate dismiss can find it.
    fragmentManager?.executePendingTransactions()
}

fun dismissCustomLoading(fragmentManager: FragmentManager?) {
    CtripFragmentExchangeController.removeFragment(fragmentManager, PayCustomLoadingPresenter.TAG)
}

/**
 * There is no existing-tag check here, so a loading still attached stays alongside this toast
 * under the same tag.
 */
fun showPaymentSuccessToast(fragmentManager: FragmentManager?, callback: CtripDialogHandleEvent?) {
    val bundle = Bundle()
    bundle.putString("text", "支付成功")
    bundle.putInt("type", 1)
    bundle.putInt("icon", R.raw.pay_idcard_select)
    val totalBundle = Bundle()
    // Removes the toast and notifies the caller once the dialog reports back
    val callbackBinder = CallBackBinder(object : ResultCallback<Parcel, Void> {
        override fun onResult(result: Result<Parcel>?): Void? {
            // Removes by the shared loading tag, which takes away this toast and not a separate
            // combine loading.
            CtripFragmentExchangeController.removeFragment(fragmentManager, PayCustomLoadingPresenter.TAG)
            callback?.callBack()
            return null
        }
    })
    bundle.putBinder("callback", callbackBinder)
    totalBundle.putString("className", PayCustomLoadingPresenter::class.java.name)
    totalBundle.putBoolean("isCancelable", false)
    totalBundle.putBundle("data", bundle)
    val payCustomDialogFragment = PayCustomDialogFragment.getInstance(totalBundle, false)
    val transition = fragmentManager?.beginTransaction()
    transition?.add(payCustomDialogFragment, PayCustomLoadingPresenter.TAG)
    transition?.commitAllowingStateLoss()
    fragmentManager?.executePendingTransactions()
}
// endregion

// region 多项组合，新版loading
fun dismissCombineLoading(fragmentManager: FragmentManager?) {
    CtripFragmentExchangeController.removeFragment(fragmentManager, PayCombineLoadingPresenter.getTAG())
}

/**
 * The caller's type is passed to the presenter unchanged, and no existing-tag check guards against
 * duplicates.
 */
fun showPaymentCombineLoading(fragmentManager: FragmentManager?, type: Int) {
    val bundle = Bundle()
    bundle.putInt("type", type)
    val totalBundle = Bundle()
    totalBundle.putString("className", PayCombineLoadingPresenter::class.java.name)
    totalBundle.putBoolean("isCancelable", false)
    totalBundle.putBundle("data", bundle)
    val payCustomDialogFragment = PayCustomDialogFragment.getInstance(totalBundle, false)
    val transition = fragmentManager?.beginTransaction()
    transition?.add(payCustomDialogFragment, PayCombineLoadingPresenter.getTAG())
    transition?.commitAllowingStateLoss()
    fragmentManager?.executePendingTransactions()
}
// endregion
