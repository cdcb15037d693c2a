/*
 * Passes the result icon, the main and sub text, and the OK button's label and click listener to
 * the content and bottom views of the attached result view. Each call does nothing while no view
 * is attached or the view lacks that part.
 */
package ctrip.android.pay.presenter

import android.view.View
import androidx.annotation.DrawableRes
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.view.commonview.PayResultView
import ctrip.android.pay.view.iview.IPayResultView

class OperateResultPresenter : CommonPresenter<IPayResultView>() {

    fun setResultIcon(@DrawableRes resId: Int) {
        view?.contentView?.setResultIcon(resId)
    }

    fun setResultText(text: CharSequence) {
        view?.contentView?.setResultText(text)
    }

    fun setOkButton(text: String, listener: View.OnClickListener) {
        view?.bottomView?.setTextView(text)
        view?.bottomView?.setBottomClickListener(listener)
    }

    fun setSubResultText(text: CharSequence?) {
        view?.contentView?.setSubResultText(text)
    }
}
