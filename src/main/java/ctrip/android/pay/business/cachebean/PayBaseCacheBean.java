package ctrip.android.pay.business.cachebean;

import java.util.ArrayList;
import java.util.Calendar;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel;
import ctrip.android.pay.foundation.viewmodel.TextItemModel;

/**
 * What every payment's cache bean holds: the order, its business and pay use types, the texts the server sent and
 * the device facts.
 */
public class PayBaseCacheBean extends CacheBean {

    public PayOrderInfoViewModel orderInfoModel = new PayOrderInfoViewModel();

    public int busType = 0;

    public int useEType = 0;

    public Calendar lastGuranteeDay = null;

    public ArrayList<TextItemModel> textList = new ArrayList<>();

    public CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel = new CtripPaymentDeviceInfosModel();

    /**
     * The text the server sent under the key; "" when there is none.
     */
    public String getStringFromTextList(String key) {
        if (textList != null && key != null) {
            for (TextItemModel item : textList) {
                if (item != null && key.equals(item.key)) {
                    return item.value == null ? "" : item.value;
                }
            }
        }
        return "";
    }

    /**
     * Whether the bean lacks what the payment needs; subclasses say.
     */
    public boolean isInvailed() {
        return false;
    }
}
