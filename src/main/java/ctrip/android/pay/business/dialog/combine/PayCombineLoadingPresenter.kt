/*
 * Fills the custom dialog with a PayCombineLoading view. The "type" value from the bundle is
 * stored first, then applied to the new view in buildView, and the rotation is started there as
 * well.
 */
package ctrip.android.pay.business.dialog.combine

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.widget.RelativeLayout
import ctrip.android.pay.business.dialog.ipresenter.ICustomDialogPresenter

class PayCombineLoadingPresenter : ICustomDialogPresenter {
    companion object{
        private var TAG = "CUSTOM_COMBINE_LOADING"
        fun getTAG() = TAG
    }

    var loadingView: PayCombineLoading? = null
    var type = 1
    var callback : IBinder? = null

    override fun setBundleData(data: Bundle) {
        // A missing "type" key gives 1, the Alipay value in PayCombineLoading.
        this.type = data.getInt("type", 1)
    }

    override fun buildView(rootView: RelativeLayout) {
        val context: Context = rootView.context
        loadingView = PayCombineLoading(context)
        loadingView?.let {
            rootView.addView(it)
        }
        // This replaces the view's own Wechat default with the stored type.
        loadingView?.setType(this.type)

        startPresent()
    }

    override fun startPresent() {
        loadingView?.startAnimationByType()
    }
}
