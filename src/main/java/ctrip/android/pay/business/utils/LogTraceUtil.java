package ctrip.android.pay.business.utils;

import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/**
 * Builds the trace facts (order id, request id, business type) of a payment for its logs.
 */
public class LogTraceUtil {

    public static LogTraceViewModel getLogTraceViewModel(PaymentCacheBean cacheBean) {
        if (cacheBean == null) {
            return new LogTraceViewModel();
        }
        return new LogTraceViewModel(cacheBean.orderInfoModel.orderID, cacheBean.requestID, cacheBean.busType);
    }
}
