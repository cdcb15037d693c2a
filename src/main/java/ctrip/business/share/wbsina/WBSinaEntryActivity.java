package ctrip.business.share.wbsina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ctrip.business.share.CTShare;
import ctrip.business.share.R2;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.FileUtil;

import java.io.File;

/**
 * Weibo share: hands the text (and the picture, when its file is there) to the Weibo app, then
 * tells the static listener. As with SMS, the app's outcome is not known, so any return reports
 * CTShareResultNone.
 */
public class WBSinaEntryActivity extends Activity {
    public static final String EXTRA_PIC_URL_KEY = "weibo_share_pic_url";
    public static final String EXTRA_CONTENT_KEY = "weibo_share_content";
    public static final String EXTRA_SHOW_TOAST_KEY = "weibo_show_result_toast";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int REQUEST_SHARE = 65523;
    public static CTShare.CTShareResultListener resultListener;
    private boolean showResultToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showResultToast = getIntent().getBooleanExtra(EXTRA_SHOW_TOAST_KEY, true);
        String picUrl = getIntent().getStringExtra(EXTRA_PIC_URL_KEY);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(EXTRA_CONTENT_KEY));
        if (!CTUtil.emptyOrNull(picUrl) && new File(picUrl).exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getFileUri(new File(picUrl)));
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        startActivityForResult(intent, REQUEST_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CTLocLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
        CTLocLogUtil.logMetrics("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
        if (resultListener != null) {
            resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone, CTShare.CTShareType.CTShareTypeSinaWeibo, getString(R2.ShareString.share_sdk_none));
        }
        if (showResultToast) {
            CTUtil.showToast(this, getString(R2.ShareString.share_sdk_finish));
        }
        finish();
    }
}
