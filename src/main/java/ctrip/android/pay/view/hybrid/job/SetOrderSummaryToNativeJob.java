/*
 * Takes an order summary JSON from the H5 page and stores it in the static
 * H5PayAdapter.orderSummaryInfo field, so each call replaces the previous value. A non-null object
 * is also written to the payment file log; a null one only shows a toast outside production.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.foundation.util.H5Helper;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.pay.view.component.H5PayAdapter;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

public class SetOrderSummaryToNativeJob extends AbstractJob {
    public SetOrderSummaryToNativeJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public SetOrderSummaryToNativeJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, H5BusinessJob.BusinessResultListener businessResultListener) {
        if (jsonObject != null) {
            H5PayAdapter.orderSummaryInfo = jsonObject;
            PayFileLogUtilKt.payFileWritePaymentLog("HYBRID_LOG_TAG |  OrderSummayJsonValue :"+jsonObject.toString());
        } else {
            if (!Env.isProductEnv()) {
                CommonUtil.showToast("订单概要传入的Json为null");
            }
        }
        // H5 is answered with a null result on both branches, so the page gets a callback whether
        // or not a summary was stored.
        H5Helper.callBackToH5(null,businessResultListener);
    }
}
