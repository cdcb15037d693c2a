/*
 * Resizes and center-crops bitmaps to a target size, rotates bitmaps, maps the display rotation to
 * degrees, closes streams without throwing, and runs a background job behind a modal progress
 * dialog. For the job, showProgressAndRun creates the dialog and starts a thread running a
 * ProgressTask, which registers itself with the MonitoredActivity when it is built. When the job
 * ends, the dismissal is posted to the given Handler. Until then, stop and start events hide and
 * show the dialog, and a destroy event dismisses it at once.
 */
package ctrip.common.pic.cropimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

import java.io.Closeable;

public class BitmapUtil2 {
    private static final String TAG = "db.Util";

    /**
     * Private so the class is used only through its static methods.
     */
    private BitmapUtil2() {
    }

    /**
     * Returns a width x height bitmap cut from the middle of src, scaling first when needed. The
     * passed matrix is overwritten by setScale whenever scaling happens, and recycle only decides
     * whether the unscaled path below may be taken.
     */
    public static Bitmap cropAndScaleBitmap(Matrix matrix, Bitmap src, int width, int height, boolean recycle) {
        Bitmap scaledSrc = src;
        float screenRatio;
        float imgRatio;
        float ratio;

        int deltaX = src.getWidth() - width;
        int deltaY = src.getHeight() - height;
        // case that the actual size of src bitmap is smaller than the required
        // size: draw it centered on a new bitmap without scaling
        if (!recycle && (deltaX < 0 || deltaY < 0)) {
            // Example with recycle false: src 100x300 into 200x200 gives deltaX -100 and deltaY
            // 100, so srcRect is (0,50)-(100,250), a 100x200 strip from the vertical middle. It is
            // drawn at (50,0)-(150,200), and the uncovered margins of the new bitmap stay
            // transparent.
            Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dst);
            int sCropRectSrcLeft = Math.max(0, deltaX / 2);
            int sCropRectSrcTop = Math.max(0, deltaY / 2);
            Rect srcRect = new Rect(sCropRectSrcLeft, sCropRectSrcTop,
                    Math.min(width, src.getWidth()) + sCropRectSrcLeft,
                    Math.min(height, src.getHeight()) + sCropRectSrcTop);
            int dstLeft = (width - srcRect.width()) / 2;
            int dstTop = (height - srcRect.height()) / 2;
            canvas.drawBitmap(src, srcRect, new Rect(dstLeft, dstTop, width - dstLeft, height - dstTop), null);
            return dst;
        }

        // scale the bitmap for a suitable size
        screenRatio = (float) width / (float) height;
        // The image is scaled so one side matches the target: a wider image is scaled to the
        // target height, a taller or equal one to the target width, and the overflow is cropped
        // below. For example, 400x300 into 200x200 gives imgRatio 1.33 > 1, so ratio = 200/300 =
        // 0.67.
        imgRatio = (float) src.getWidth() / (float) src.getHeight();
        if (imgRatio > screenRatio) {    // if image is wider, crop width
            ratio = (float) height / (float) src.getHeight();
            // Ratios from 0.9 to 1.0 inclusive skip scaling, so the raw image is only cropped; for
            // example, 210 px high into 200 gives 0.95, so no scaling is done.
            if (ratio < 0.9f || ratio > 1.0f) { // mean bad quality
                matrix.setScale(ratio, ratio);
            }
            else {
                // use raw and do a crop only
                matrix = null;
            }
        }
        else {  // crop height
            ratio = (float) width / (float) src.getWidth();
            if (ratio < 0.9f || ratio > 1.0f) { // mean bad quality
                matrix.setScale(ratio, ratio);
            }
            else {
                // use raw and do a crop only
                matrix = null;
            }
        }

        if (matrix != null) {
            // Filtering smooths the scaled pixels; the 400x300 example becomes about 267x200.
            scaledSrc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                    matrix, true);
        }

        // the offset of the centered crop in the scaled source
        int sCropRectSrcLeft = Math.max(0, scaledSrc.getWidth() - width);
        int sCropRectSrcTop = Math.max(0, scaledSrc.getHeight() - height);
        // Half the overflow on each side centers the crop: 267 - 200 = 67, so x starts at 33 and y
        // at 0.
        Bitmap dst = Bitmap.createBitmap(scaledSrc, sCropRectSrcLeft / 2, sCropRectSrcTop / 2, width, height);
        if (scaledSrc != src) {
            // The scaled copy is only an intermediate and is freed once dst has been cut from it.
            scaledSrc.recycle();
        }

        return dst;
    }

    /**
     * Closes the specified stream.
     *
     * @param c The stream to close.
     */
    public static void closeQuietly(Closeable c) {
        // Null is accepted and ignored, and any Throwable from close is swallowed, so this can sit
        // in finally blocks.
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * The dialog is indeterminate and not cancelable. The task runs on a new thread, and the
     * dismissal runs on handler, which therefore needs the looper that owns the dialog's views.
     */
    public static void showProgressAndRun(MonitoredActivity activity, String title, String message, Runnable task, Handler handler) {
        Runnable job = task;
        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new ProgressTask(activity, job, dialog, handler)).start();
    }

    public static BitmapFactory.Options createDecodeOptions() {
        // Plain defaults, with no sampling or config fields set.
        return new BitmapFactory.Options();
    }

    /**
     * Rotates around the origin and lets createBitmap size the result to the rotated bounds, so 90
     * degrees swaps width and height. Filtering is on, and the input bitmap is not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * Get the current rotation of the display from original degree
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        // Maps the Surface constants to degrees; any other value keeps the default 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    private static class ProgressTask extends MonitoredActivity.LifeCycleAdapter implements Runnable {
        private final MonitoredActivity activity;
        private final ProgressDialog dialog;
        private final Runnable task;
        private final Handler handler;
        /**
         * Shared by the normal finish path and onActivityDestroyed. It unregisters this listener
         * and dismisses the dialog only while the dialog still has a window.
         */
        private final Runnable dismissAction = new Runnable() {
            @Override
            public void run() {
                activity.removeLifeCycleListener(ProgressTask.this);
                if (dialog.getWindow() == null)
                    return;
                dialog.dismiss();
            }
        };

        public ProgressTask(MonitoredActivity activity, Runnable task, ProgressDialog dialog, Handler handler) {
            this.activity = activity;
            this.dialog = dialog;
            this.task = task;
            // Registration happens here, before the thread starts, so lifecycle events during the
            // job reach this task.
            this.activity.addLifeCycleListener(this);
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                // Posted from finally, so the dialog is closed even when the task throws.
                handler.post(dismissAction);
            }
        }

        @Override
        public void onActivityDestroyed(MonitoredActivity activity) {
            // Dismisses right away, then drops any copy that run has already posted so it does not
            // run again on the handler.
            dismissAction.run();
            handler.removeCallbacks(dismissAction);
        }

        @Override
        public void onActivityStopped(MonitoredActivity activity) {
            // The dialog is hidden, not dismissed, so onActivityStarted can show the same dialog
            // again while the job is still registered.
            dialog.hide();
        }

        @Override
        public void onActivityStarted(MonitoredActivity activity) {
            dialog.show();
        }
    }
}
