package ctrip.android.pay.refund

import android.content.Context
import ctrip.android.view.h5.CtripH5Manager
import ctrip.android.view.h5.url.H5URL
import ctrip.business.pay.IOnReundCallback

/**
 * The refund page of an order (payment/showRefund): the wallet's H5 refund page, opened in the app's H5 container.
 */
object RefundManager {

    fun goRefundPage(context: Context?, orderId: String, callback: IOnReundCallback?) {
        CtripH5Manager.openUrl(context, H5URL.getHybridModuleURL("wallet") + "index.html#refund?orderid=" + orderId, null)
    }
}
