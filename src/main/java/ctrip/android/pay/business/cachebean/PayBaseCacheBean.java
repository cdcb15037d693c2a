package ctrip.android.pay.business.cachebean;

import java.util.Calendar;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel;

/**
 * What every payment's cache bean holds: the order, its business and pay use types, the guarantee's last day and
 * the device facts.
 */
public class PayBaseCacheBean extends CacheBean {

    public PayOrderInfoViewModel orderInfoModel = new PayOrderInfoViewModel();

    public int busType = 0;

    public int useEType = 0;

    public Calendar lastGuranteeDay = null;

    public CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel = new CtripPaymentDeviceInfosModel();

    /**
     * Whether the bean lacks what the payment needs; subclasses say.
     */
    public boolean isInvailed() {
        return false;
    }
}
