/*
 * Static pass-throughs to the payment module over the Bus: one shows a refund widget for an order
 * and reports through the given callback, the other forwards an H5 page's SOTP pipe request and
 * converts the returned object to SenderResultModel.
 */
package ctrip.business.pay.bus;

import android.content.Context;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.business.pay.IOnReundCallback;
import ctrip.common.hybrid.plugin.PageCacheItem;

public class PayPublicProxy {

    public static void showRefundWidget(Context activity, String orderId, IOnReundCallback onReundCallback) {
        Bus.callData(activity, "payment/showRefund", orderId, onReundCallback);
    }

    public static SenderResultModel sendGetH5PayServiceMap(PageCacheItem pageCacheItem, String requestName,
                                                     int requestType, String requestData,
                                                     String requestExtensionData){
        // No context is passed; the arguments go in the order the "payment/sendSOTPPipeRequest"
        // handler receives them.
        return ProxyUtil.transObjectToT(Bus.callData(null,
                "payment/sendSOTPPipeRequest",pageCacheItem,requestName,requestType,requestData,requestExtensionData), SenderResultModel.class);
    }
}
