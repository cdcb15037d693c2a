package ctrip.android.pay.business.initpay;

/**
 * What a fast payment starts from: the order as JSON, the result callback, who calls (1 native, 2 hybrid, 3 CRN)
 * and the operation asked for.
 */
public class FastPayEntryModel {

    private final String cacheBean;

    private final IOnPayCallBack callBack;

    private final int caller;

    private final int operateCode;

    public FastPayEntryModel(String cacheBean, IOnPayCallBack callBack, int caller, int operateCode) {
        this.cacheBean = cacheBean;
        this.callBack = callBack;
        this.caller = caller;
        this.operateCode = operateCode;
    }

    public String getCacheBean() {
        return cacheBean;
    }

    public IOnPayCallBack getCallBack() {
        return callBack;
    }

    public int getCaller() {
        return caller;
    }

    public int getOperateCode() {
        return operateCode;
    }
}
