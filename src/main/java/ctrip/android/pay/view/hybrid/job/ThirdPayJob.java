/*
 * Routes an H5 request for a third-party payment into the native payment bus. doJob logs a trace
 * and passes the request as a JSON string to PaymentBusProxy.buildThirdPay, along with a
 * ThirdPayHybridCallback that wraps the listener. When the payment reports back, the callback
 * parses the result string as JSON and forwards it to H5.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.util.Pair;

import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.H5Helper;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.view.bus.PaymentBusProxy;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPayJob extends AbstractJob {
    public ThirdPayJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public ThirdPayJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject jsonObject, H5BusinessJob.BusinessResultListener businessResultListener) {
        // Without a request or a listener the job returns at once, with no trace and no callback.
        if (jsonObject == null || businessResultListener == null)
            return;
        PayLogTraceUtil.logTrace("o_pay_call_third_pay_via_hybrid");
        PaymentBusProxy.buildThirdPay(h5Container,jsonObject.toString(), new ThirdPayHybridCallback(businessResultListener));
    }

    /**
     * Keeps the listener of its own call until onResult fires.
     */
    private class ThirdPayHybridCallback implements ThirdPayResultCallback {

        private H5BusinessJob.BusinessResultListener listener;

        private ThirdPayHybridCallback(H5BusinessJob.BusinessResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(int status, String result) {
            LogUtil.e("status:" + status + ", result:" + result);
            PayLogTraceUtil.logTrace("o_pay_callback_third_pay_via_hybrid", Pair.create("result",result));
            // The result string has to parse as JSON. If it does not, the error is traced and
            // logged, and H5 receives no callback for this payment.
            try {
                JSONObject jsonObj = new JSONObject(result);
                H5Helper.callBackToH5(jsonObj, listener);
            } catch (JSONException e) {
                PayLogTraceUtil.logTrace("o_pay_callback_third_pay_via_hybrid_json_error");
                PayLogUtil.logException(e, null);
                e.printStackTrace();
            }

        }
    }
}
