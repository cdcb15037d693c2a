/*
 * Runs one QQ or Qzone share through the Tencent SDK and reports its outcome. Callers set the
 * static shareType and resultListener, then start the activity with the share parameters as intent
 * extras. onCreate creates the SDK instance and opens a web page instead when CTShareUtil says the
 * QQ option is not shown; otherwise it hands the extras bundle to shareToQQ or shareToQzone. The
 * SDK answers through uiListener, which logs a trace and an elapsed-time metric, notifies
 * resultListener, may show a toast and finishes the activity.
 */
package ctrip.business.share.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import ctrip.business.share.CTShare;
import ctrip.business.share.R2;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

/**
 * QQ分享
 *         基本流程：
 *         1、调起时会穿进来bundle，根据需要分享的平台进行传进相应参数
 *         2、通过回调返回分享结果
 */
public class TencentEntryActivity extends Activity {
    /**
     * Boolean extra that controls the result toasts; a missing extra counts as true.
     */
    public static final String RESULT_TOAST_KEY = "tencent_result_toast";
    /**
     * Static, so it is shared by every instance and must be set, and non-null, before a result
     * arrives; each callback and the null-bundle paths call it directly.
     */
    public static CTShare.CTShareResultListener resultListener;
    private boolean showResultToast;
    /**
     * Static channel set by the caller; onCreate uses it to choose the share call, and every
     * report passes it back to the listener.
     */
    public static CTShare.CTShareType shareType;  //分享内容渠道

    private static final String TAG = "TencentEntryActivity";
    private Tencent tencent;

    /**
     * Only CTShareTypeQQ and CTShareTypeQQZone start a share; for any other shareType onCreate
     * returns without sharing or finishing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate: " + this.toString());

        //appId
        tencent = Tencent.createInstance(TencentConfig.appId, this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        showResultToast = intent.getBooleanExtra(RESULT_TOAST_KEY, true);

        // When CTShareUtil reports the QQ share button as hidden, a fixed web page opens in a
        // viewer activity and this activity finishes without calling resultListener.
        if (!CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeQQ)) {
            Uri uri = Uri.parse("http://qzs.qq.com/open/mobile/login/qzsjump.html");
            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent1);
            finish();
            return;

        }
        if (shareType == CTShare.CTShareType.CTShareTypeQQ) {
            //qq分享
            qqShare(bundle);

        } else if (shareType == CTShare.CTShareType.CTShareTypeQQZone) {
            //qq空间分享
            qzoneShare(bundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * qq 分享
     */
    private void qqShare(Bundle bundle) {
        Log.i("TencentEntryActivity ", "qqShare");
        // A missing extras bundle is reported as a parameter error through resultListener and no
        // SDK call is made; qzoneShare does the same.
        if (null == bundle) {
            //参数异常
            CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            CTLocLogUtil.logMetrics("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
            resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareType, getString(R2.ShareString.share_sdk_param_error));
            return;
        }

        //分享
        tencent.shareToQQ(this, bundle, uiListener);
    }

    /**
     * Qzone 分享
     */
    private void qzoneShare(Bundle bundle) {
        LogUtil.d("TencentEntryActivity ", "qzoneShare");

        if (null == bundle) {
            //参数异常
            CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            CTLocLogUtil.logMetrics("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
            resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareType, getString(R2.ShareString.share_sdk_param_error));
            return;
        }

        //分享
        tencent.shareToQzone(this, bundle, uiListener);
    }

    /**
     * Shared by both share calls; each callback measures elapsed time as now minus
     * CTShare.shareStartTime, e.g. a share started at 10,000 ms and answered at 13,500 ms logs
     * 3,500, and each ends with finish().
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.i(TAG, "onCancel : " + TencentEntryActivity.this.toString());
            CTLocLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
            CTLocLogUtil.logMetrics("o_bbz_share_cancel", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
            resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareType, getString(R2.ShareString.share_sdk_cancel));
            if (showResultToast) {
                CTUtil.showToast(TencentEntryActivity.this, getString(R2.ShareString.share_sdk_cancel));
            }
            finish();
        }

        // The SDK's completion counts as success only if CTUtil.checkNetworkState passes at that
        // moment; otherwise the same completion is reported as a failure with the
        // connection-failure message.
        @Override
        public void onComplete(Object o) {
            Log.i(TAG, "onComplete values:" + (JSONObject) o);
            if (CTUtil.checkNetworkState(TencentEntryActivity.this)) {
                CTLocLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
                CTLocLogUtil.logMetrics("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
                resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareType, getString(R2.ShareString.share_sdk_success));
                if (showResultToast) {
                    CTUtil.showToast(TencentEntryActivity.this, getString(R2.ShareString.share_sdk_success));
                }
            } else {
                CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                CTLocLogUtil.logMetrics("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
                resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareType, getString(R2.ShareString.share_sdk_connect_fail));
                if (showResultToast) {
                    CTUtil.showToast(TencentEntryActivity.this, getString(R2.ShareString.share_sdk_connect_fail));
                }
            }
            finish();
        }

        // The listener gets the SDK's own error message, while the toast shows the generic failure
        // string.
        @Override
        public void onError(UiError uiError) {
            Log.i(TAG, "onError e:" + uiError);
            CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            CTLocLogUtil.logMetrics("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
            resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareType, uiError.errorMessage);
            if (showResultToast) {
                CTUtil.showToast(TencentEntryActivity.this, getString(R2.ShareString.share_sdk_failure));
            }
            finish();
        }
    };

    /**
     * Any returned activity result just closes this screen; no code is inspected and nothing is
     * reported from here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "TencentEntryActivity onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        finish();
    }

    /**
     * tencent is null only if createInstance returned null, so the check keeps onDestroy from
     * failing in that case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tencent != null) {
            tencent.releaseResource();
        }
    }
}
