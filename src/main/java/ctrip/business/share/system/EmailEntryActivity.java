/*
 * Opens a mail composer through a chooser with a subject, body text and an optional image
 * attachment taken from intent extras, and reports the outcome to the static resultListener.
 * onCreate starts the flow only when resultListener is set. shareByEmail copies the image to a
 * fixed file, builds the mailto intent and starts it for a result, and onActivityResult then logs,
 * notifies, may toast and finishes. Failures while the mail is being prepared are reported as
 * CTShareResultFail from shareByEmail itself.
 */
package ctrip.business.share.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ctrip.business.share.CTShare;
import ctrip.business.share.R2;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 用于接收邮件回调
 */
public class EmailEntryActivity extends Activity {

    /**
     * Extras keys read in onCreate; the image extra is treated as a local file path, and the toast
     * extra defaults to true when absent.
     */
    public static final String EXTRA_TITLE_KEY = "email_share_title";
    public static final String EXTRA_CONTENT_KEY = "email_share_content";
    public static final String EXTRA_WEBPAGE_URL_KEY = "email_share_webpage_url";
    public static final String EXTRA_IMAGE_URL_KEY = "email_share_image_url";
    public static final String EXTRA_SHOW_TOAST_KEY = "email_show_result_toast";
    private boolean showResultToast;
    /**
     * Static channel and listener set by the caller before this activity starts and shared by all
     * instances; resultListener is checked for null before each use here.
     */
    public static CTShare.CTShareType shareType;
    public static CTShare.CTShareResultListener resultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE_KEY);
        String content = getIntent().getStringExtra(EXTRA_CONTENT_KEY);
        String shareUrl = getIntent().getStringExtra(EXTRA_WEBPAGE_URL_KEY);
        String imageTitle = getIntent().getStringExtra(EXTRA_IMAGE_URL_KEY);
        showResultToast = getIntent().getBooleanExtra(EXTRA_SHOW_TOAST_KEY, true);

        // With no listener, no mail intent starts and the activity stays open. The image extra
        // becomes the attachment path, content the body, and title the subject.
        if (resultListener != null) {
            shareByEmail(imageTitle, content, title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 65522 is the request code passed to startActivityForResult in shareByEmail. Sent and
        // cancelled results are handled alike: both log the finish trace and the success metric
        // and report CTShareResultNone, so the listener learns only that the mail flow ended.
        if (requestCode == 65522) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    //分享成功
                    CTLocLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
                    CTLocLogUtil.logMetrics("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
                    if (resultListener != null) {
                        resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone, shareType, getString(R2.ShareString.share_sdk_none));
                    }
                    if (showResultToast) {
                        CTUtil.showToast(EmailEntryActivity.this, getString(R2.ShareString.share_sdk_finish));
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
                        CTUtil.showToast(EmailEntryActivity.this, getString(R2.ShareString.share_sdk_finish));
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
                CTUtil.showToast(EmailEntryActivity.this, getString(R2.ShareString.share_sdk_finish));
            }
            finish();
        }
    }

    /*
     * 通过邮件应用分享
     */
    private void shareByEmail(final String image, final String content, final String sendSubject) {
        File file = null;
        try {
            // A null image path or a path to a missing file skips the attachment, and the mail
            // still opens with only subject and body.
            if (image != null) {
                File oldFile = new File(image);
                if (oldFile.exists()) {
                    // The root path is concatenated directly, so it must end with a separator; the
                    // fixed name means each share overwrites the previous copy.
                    String newPath = CTUtil.getShareRootPath(this) + "qrcode.png";
                    File newFile = new File(newPath);
                    FileInputStream input = new FileInputStream(oldFile);
                    FileOutputStream output;
                    try {
                        // If the output file cannot be created, the already-open input stream is
                        // closed before the exception is rethrown to the outer catch, which
                        // reports failure.
                        output = new FileOutputStream(newFile);
                    } catch (FileNotFoundException e) {
                        input.close();
                        throw e;
                    }
                    boolean copySuccess = CTUtil.copyFile(input, output);
                    LogUtil.d("tag", "copy sucess:" + copySuccess);

                    // Attached only when the copy succeeded.
                    if (copySuccess) {
                        file = newFile;
                    }
                }
            }

            // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle mailto
            // links; no recipient is filled in.
            Uri uri = Uri.parse("mailto:"); //设置邮件格式
            final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, sendSubject);
            intent.putExtra(Intent.EXTRA_TEXT, content);

            //附加图片
            if (file != null) {
                // The attachment is passed as a URI built by FileUtil.getFileUri from the copied
                // file, not from the original path.
                intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getFileUri(file));
            }
            startActivityForResult(Intent.createChooser(intent, "请选择邮件发送系统"), 65522);
        } catch (Exception e) {
            // Failures such as an unreadable image file are logged, a failure is sent to the
            // listener, and the activity finishes.
            LogUtil.d("tag", "share email exception:" + e);
            if (resultListener != null) {
                resultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareType, getString(R2.ShareString.share_sdk_failure));
            }
            finish();
        }
    }
}
