/*
 * Shows one modal dialog at a time for an upload run. start binds the activity and the picture
 * total, then each update call closes the current dialog and shows a new one for the given stage,
 * wiring its buttons to the listener. The activity and the shown dialog are the shared state.
 * reset drops both, after which update does nothing until start is called again.
 */
package ctrip.common.pic.imagepick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The dialog that follows an upload of picked pictures. Stage 1 counts the uploaded pictures out
 * of the total, with a cancel button; stage 2 says all are uploaded and, once closed, finishes;
 * stage 3 says the upload failed and offers to retry or cancel.
 */
public class UploadProgressController {
    /**
     * These are the only stage values update tests for; any other value, 3 or 0 included, builds
     * the failed dialog with retry and cancel.
     */
    private static final int STAGE_UPLOADING = 1;
    private static final int STAGE_SUCCESS = 2;

    private ProgressListener listener;
    private AlertDialog dialog;
    private Activity activity;
    /**
     * The denominator of the stage-1 text: after start(a, 1, 5), update(1, 2) shows 2/5.
     */
    private int total;

    /** Hears the user's answer to the dialog. */
    public interface ProgressListener {
        void onCancel();

        void onRetry();

        void onFinish();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Must come before any update, since update returns at once without an activity; the first
     * dialog always counts 0 done.
     */
    public void start(Activity activity, int stage, int total) {
        this.activity = activity;
        this.total = total;
        update(stage, 0);
    }

    /** Shows the stage: 1 uploading (count of total done), 2 all uploaded, 3 failed. */
    public void update(int stage, int count) {
        // The activity is null before start and after reset, and a finishing activity should not
        // get a new window, so the call is skipped then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each stage builds a fresh dialog, so the old one is closed first; without this the
        // dialogs would pile up.
        dismiss();
        // Not cancelable, so the back key and outside taps leave it open and only its buttons
        // close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
        if (stage == STAGE_UPLOADING) {
            builder.setMessage("图片上传中 " + count + "/" + total)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // With no listener set, a tap only closes the dialog.
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    });
        } else if (stage == STAGE_SUCCESS) {
            builder.setMessage("图片上传成功")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }
                    });
        } else {
            builder.setMessage("图片上传失败")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onRetry();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    });
        }
        // show returns the dialog, kept so the next update or reset can close it.
        dialog = builder.show();
    }

    /** Closes the dialog. */
    public void reset() {
        dismiss();
        // Clearing the activity makes later update calls return early until start binds one again.
        activity = null;
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is already hidden, such as after its own button closed it,
        // so it is not dismissed twice.
        dialog = null;
    }
}
