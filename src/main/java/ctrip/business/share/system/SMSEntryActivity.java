/*
 * Opens the device's SMS composer with body text from an intent extra and reports the outcome to
 * the static resultListener. onCreate picks an intent form by platform version, starts it for a
 * result, and reports failure at once if no app can handle it. onActivityResult then logs a trace
 * and an elapsed-time metric, notifies the listener, may show a toast, and finishes.
 */
package ctrip.business.share.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import ctrip.business.share.CTShare;
import ctrip.business.share.R2;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;

public class SMSEntryActivity extends Activity {
    public static final String EXTRA_CONTENT_KEY = "sms_share_content";
    public static final String EXTRA_SHOW_TOAST_KEY = "sms_show_result_toast";
    /**
     * Static values set by the caller before the activity starts and shared across instances;
     * resultListener is null-checked before each use.
     */
    public static CTShare.CTShareType shareType;
    public static CTShare.CTShareResultListener resultListener;
    private boolean showResultToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("tag", "sdk int:" + CTUtil.getSDKVersionInt());
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Below KITKAT the intent is ACTION_VIEW with the mms-sms MIME type; from KITKAT on it is
        // replaced by ACTION_SENDTO to the smsto: URI, so uri is used only in that branch.
        if (CTUtil.getSDKVersionInt() < Build.VERSION_CODES.KITKAT) {
            intent.setType("vnd.android-dir/mms-sms");
        } else {
            intent = new Intent(Intent.ACTION_SENDTO, uri);
        }


        showResultToast = getIntent().getBooleanExtra(EXTRA_SHOW_TOAST_KEY, true);
        // The body extra is put after the branch because the KITKAT path replaces the intent
        // object, and an extra set earlier would be lost.
        intent.putExtra("sms_body", getIntent().getStringExtra(EXTRA_CONTENT_KEY));
        try {
            // The request code must match the 65521 checked in onActivityResult. A device with no
            // matching app throws ActivityNotFoundException, which is reported as
            // CTShareResultFail before finishing.
            startActivityForResult(intent, 65521);
        } catch (ActivityNotFoundException e) {
            LogUtil.d("tag", "no sms app:" + e.getMessage());
            if (resultListener != null) {
                resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareType, getString(R2.ShareString.share_sdk_failure));
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Sent, cancelled and other request codes all log the finish trace with the success metric
        // and report CTShareResultNone, so the listener never learns whether a message was
        // actually sent.
        if (requestCode == 65521) {


            switch (resultCode) {
                case Activity.RESULT_OK:
                    //分享成功
                    CTLocLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
                    CTLocLogUtil.logMetrics("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
                    if (resultListener != null) {
                        resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone, shareType, getString(R2.ShareString.share_sdk_none));
                    }
                    if (showResultToast) {
                        CTUtil.showToast(SMSEntryActivity.this, getString(R2.ShareString.share_sdk_finish));
                    }
                    finish();
                    break;
                case Activity.RESULT_CANCELED:
                    //取消分享
                    CTLocLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
                    CTLocLogUtil.logMetrics("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
                    if (resultListener != null) {
                        resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone, shareType, getString(R2.ShareString.share_sdk_none));
                    }
                    if (showResultToast) {
                        CTUtil.showToast(SMSEntryActivity.this, getString(R2.ShareString.share_sdk_finish));
                    }
                    finish();
                    break;
            }
        } else {
            //其他请求码
            CTLocLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
            CTLocLogUtil.logMetrics("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
            if (resultListener != null) {
                resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone, shareType, getString(R2.ShareString.share_sdk_none));
            }
            if (showResultToast) {
                CTUtil.showToast(SMSEntryActivity.this, getString(R2.ShareString.share_sdk_finish));
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
