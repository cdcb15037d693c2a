/*
 * Turns a pay business code from an H5 page into a native job and runs it. handle first lets the
 * base class do its own handling, then asks getJob for a fresh job for the code and passes the
 * page's JSON to it. An unknown code is answered at once with BusinessCode_Not_Exist. Otherwise
 * the page is answered only when the job calls its listener, and always with a success code.
 */
package ctrip.android.pay.view.hybrid;

import android.app.Activity;

import ctrip.android.pay.qrcode.scan.job.ScanPaymentWalletCallback;
import ctrip.android.pay.view.hybrid.job.AbstractJob;
import ctrip.android.pay.view.hybrid.job.SetOrderSummaryToNativeJob;
import ctrip.android.pay.view.hybrid.job.SetPasswordResult;
import ctrip.android.pay.view.hybrid.job.SetPayDataToNativeJob;
import ctrip.android.pay.view.hybrid.job.StartFingerIdentifyJob;
import ctrip.android.pay.view.hybrid.job.StartMiniPayJob;
import ctrip.android.pay.view.hybrid.job.ThirdPayJob;
import ctrip.android.pay.view.hybrid.job.WeChatAuthCallBackJob;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

/**
 * The payment's doBusinessJob handler (businessType 4, bus payment/hybridBusinessJob): runs the pay job of the
 * business code on the page, and hands the job's result back to the page.
 */
public class H5PaymentBusinessJob extends H5BusinessJob {
    /**
     * Business codes the page's JavaScript sends; getJob matches them exactly and
     * case-sensitively, so a null or misspelt code matches none.
     */
    private static final String SET_ORDER_SUMMARY_TO_NATIVE = "setOrderSummaryToNative";
    private static final String SET_PASSWORD_RESULT = "setPasswordResult";
    private static final String SET_PAY_DATA_TO_NATIVE = "setPayDataToNative";
    private static final String START_FINGER_IDENTIFY = "startFingerIdentify";
    private static final String START_MINI_PAY = "startMiniPay";
    private static final String THIRD_PAY = "thirdPay";
    private static final String SCAN_PAYMENT_WALLET_CALLBACK = "scanPaymentWalletCallback";
    private static final String WECHAT_AUTH_CALLBACK = "weChatAuthCallBack";

    @Override
    public void handle(String businessCode, H5Fragment h5Fragment, JSONObject jsonObject, final ResultCallback2 callback) {
        // Base handling runs before the job is built; activity below is the inherited field, not a
        // local.
        super.handle(businessCode, h5Fragment, jsonObject, callback);
        AbstractJob job = getJob(businessCode, h5Fragment, activity);
        // An unknown code gives no job, and the page hears BusinessCode_Not_Exist with no result
        // object.
        if (job == null) {
            callback.onResult(eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist, null, null);
            return;
        }
        // The job decides when, and whether, it answers; a job that never calls its listener
        // leaves the page without a reply.
        job.doJob(jsonObject, new BusinessResultListener() {
            @Override
            public void onResult(JSONObject result) {
                // Whatever JSON the job hands over, null included, goes back under the success
                // code; a job reports failure inside that JSON.
                callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, result, null);
            }
        });
    }

    /** The job of the business code, on the page's fragment or else on the activity; null for an unknown code. */
    private AbstractJob getJob(String businessCode, H5Fragment h5Fragment, Activity activity) {
        // Each call builds a new job, and the fragment wins over the activity when both exist; for
        // example, "thirdPay" with a fragment gives ThirdPayJob(h5Fragment), which takes its
        // activity from that fragment.
        if (SET_ORDER_SUMMARY_TO_NATIVE.equals(businessCode)) {
            return h5Fragment != null ? new SetOrderSummaryToNativeJob(h5Fragment) : new SetOrderSummaryToNativeJob(activity);
        } else if (SET_PASSWORD_RESULT.equals(businessCode)) {
            return h5Fragment != null ? new SetPasswordResult(h5Fragment) : new SetPasswordResult(activity);
        } else if (SET_PAY_DATA_TO_NATIVE.equals(businessCode)) {
            return h5Fragment != null ? new SetPayDataToNativeJob(h5Fragment) : new SetPayDataToNativeJob(activity);
        } else if (START_FINGER_IDENTIFY.equals(businessCode)) {
            return h5Fragment != null ? new StartFingerIdentifyJob(h5Fragment) : new StartFingerIdentifyJob(activity);
        } else if (START_MINI_PAY.equals(businessCode)) {
            return h5Fragment != null ? new StartMiniPayJob(h5Fragment) : new StartMiniPayJob(activity);
        } else if (THIRD_PAY.equals(businessCode)) {
            return h5Fragment != null ? new ThirdPayJob(h5Fragment) : new ThirdPayJob(activity);
        } else if (WECHAT_AUTH_CALLBACK.equals(businessCode)) {
            return h5Fragment != null ? new WeChatAuthCallBackJob(h5Fragment) : new WeChatAuthCallBackJob(activity);
        } else if (SCAN_PAYMENT_WALLET_CALLBACK.equals(businessCode)) {
            return h5Fragment != null ? new ScanPaymentWalletCallback(h5Fragment) : new ScanPaymentWalletCallback(activity);
        }
        // Reached for any code not listed above, including null.
        return null;
    }
}
