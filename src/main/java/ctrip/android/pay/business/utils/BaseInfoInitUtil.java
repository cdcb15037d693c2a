/*
 * Asks DeviceInfos for the device facts and writes them into the cache bean's device model when
 * the listener answers, then calls the optional callback. The bean is filled later, not by the
 * time the call returns.
 */
package ctrip.android.pay.business.utils;

import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * Fills a payment's cache bean with the device facts its requests carry.
 */
public class BaseInfoInitUtil {

    public static void initDeviceInfo(PayBaseCacheBean cacheBean) {
        // Same as the two-argument form, with no callback.
        initDeviceInfo(cacheBean, null);
    }

    /**
     * Puts the device facts into the cache bean, then calls back.
     */
    public static void initDeviceInfo(final PayBaseCacheBean cacheBean, final CtripDialogHandleEvent callback) {
        DeviceInfos.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
            @Override
            public void onGetDeviceInfos(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, boolean isSuccess) {
                // A null model leaves the bean's earlier value in place. isSuccess is not checked,
                // so a model that comes with a failure is still stored.
                if (cacheBean != null && ctripPaymentDeviceInfosModel != null) {
                    cacheBean.ctripPaymentDeviceInfosModel = ctripPaymentDeviceInfosModel;
                }
                // The callback runs whether or not anything was stored.
                if (callback != null) {
                    callback.callBack();
                }
            }
        });
    }
}
