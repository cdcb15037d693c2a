package ctrip.android.pay.business.utils;

import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;

/**
 * Builds the trace facts (order id, request id, business type) of a payment for its logs.
 */
public class LogTraceUtil {

    public static LogTraceViewModel getLogTraceViewModel(PayBaseCacheBean cacheBean) {
        if (cacheBean == null || cacheBean.orderInfoModel == null) {
            return new LogTraceViewModel();
        }
        String requestId = cacheBean.orderInfoModel.payOrderCommModel == null ? "" : cacheBean.orderInfoModel.payOrderCommModel.getRequestId();
        return new LogTraceViewModel(cacheBean.orderInfoModel.orderID, requestId, cacheBean.busType);
    }
}
