package ctrip.android.view.scan.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.view.myctrip.views.passenger.LibScanPassport;
import ctrip.android.view.scan.CTScanParamsModel;
import ctrip.android.view.scan.CTScanResultModel;
import ctrip.android.view.scan.CTScanner;
import ctrip.android.view.scan.R;
import ctrip.android.view.scan.camera.CameraManager;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * Base of the card scan screens. Once the camera permission is held and the preview surface is
 * there, the camera runs and its frames go one at a time to a decode thread (a LibScanPassport
 * handler). The decode thread answers on this screen's handler: a result goes to handleResult, a
 * miss asks for the next frame.
 *
 * The subclass sets its layout (with scan_preview_view and scan_back_image) in onCreate, creates
 * time there, and ends the scan in completeAndFinish.
 */
public abstract class CaptureActivity extends CtripBaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureActivity";

    public enum CTScanResultStatus {
        NONE,
        COMPLETE,
        CANCEL
    }

    /** The scan's time limit; the subclass creates it. It starts with the camera. */
    protected TimeCount time;
    protected CTScanner scanner;
    protected String scanManagerID;
    protected String bizCode;
    /** 0 ID card, 1 passport. */
    protected int mCardType;
    protected CTScanParamsModel.CTScannerUI scannerUI;
    protected boolean isShouldShowConfirm;
    protected CTScanResultModel mScanResultModel;
    protected CTScanResultStatus resultStatus = CTScanResultStatus.NONE;
    protected CameraManager cameraManager;
    protected ImageView backImage;
    /** Frames decoded without a result since the last result. */
    protected int mCount;
    /** When the camera started, for the time a scan takes. */
    protected long startTime;

    private final CaptureHandler handler = new CaptureHandler();
    private DecodeThread decodeThread;
    private SurfaceHolder surfaceHolder;
    private boolean hasCameraPermission;

    /**
     * The camera starts once CAMERA is granted. Refusing it ends the scan as cancelled. When the
     * system advises explaining, the permissions are asked for again.
     */
    protected PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
            if (Arrays.asList(permissions).contains(Manifest.permission.CAMERA)) {
                hasCameraPermission = true;
                openCamera();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
            if (Arrays.asList(permissions).contains(Manifest.permission.CAMERA)) {
                resultStatus = CTScanResultStatus.CANCEL;
                completeAndFinish();
            }
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean shouldDisplayRationale, String... permissions) {
            PermissionsDispatcher.requestPermissions(CaptureActivity.this, requestCode, permissions);
        }
    };

    /** The subclass's answer to a decoded result. */
    public abstract void handleResult(CTScanResultModel resultModel);

    /** Ends the scan as resultStatus says. */
    protected abstract void completeAndFinish();

    /**
     * Reads the scan's parameters from the extras the scan provider sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        scanManagerID = intent.getStringExtra("ScanManagerID");
        bizCode = intent.getStringExtra("BusinessCode");
        mCardType = intent.getIntExtra("DefaultCardType", CTScanParamsModel.CTScanCardType.IDCARD.getValue());
        String ui = intent.getStringExtra("ScannerUI");
        scannerUI = ui == null ? CTScanParamsModel.CTScannerUI.DEFAULT : CTScanParamsModel.CTScannerUI.valueOf(ui);
        isShouldShowConfirm = intent.getBooleanExtra("ShouldShowConfirmView", true);
        cameraManager = new CameraManager();
    }

    /** The subclass's layout is set by now. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        backImage = findViewById(R.id.scan_back_image);
        SurfaceView previewView = findViewById(R.id.scan_preview_view);
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        closeCamera();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /** The handler the decode thread answers on. */
    public Handler getHandler() {
        return handler;
    }

    /** After delayMillis, (re)starts the preview and asks for a frame, if the camera is open. */
    public void restartPreviewAfterDelay(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraManager.isOpen()) {
                    cameraManager.startPreview();
                    requestFrame();
                }
            }
        }, delayMillis);
    }

    /** Opens the camera when the permission is held, the surface is there and it is not open yet. */
    private void openCamera() {
        if (!hasCameraPermission || surfaceHolder == null || cameraManager.isOpen() || isFinishing()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "camera not opened", e);
            return;
        }
        decodeThread = new DecodeThread();
        decodeThread.start();
        cameraManager.startPreview();
        startTime = System.currentTimeMillis();
        time.start();
        requestFrame();
    }

    private void closeCamera() {
        if (decodeThread != null) {
            Message.obtain(decodeThread.getHandler(), R.id.scan_quit).sendToTarget();
            decodeThread = null;
        }
        handler.removeMessages(R.id.scan_decode_succeeded);
        handler.removeMessages(R.id.scan_decode_failed);
        cameraManager.closeDriver();
    }

    private void requestFrame() {
        if (decodeThread != null) {
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.scan_decode);
        }
    }

    /**
     * The scan's time limit: when it runs out the scan ends as cancelled.
     */
    protected class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            resultStatus = CTScanResultStatus.CANCEL;
            cameraManager.stopPreview();
            completeAndFinish();
        }
    }

    /** Answers of the decode thread, on the main thread. */
    private class CaptureHandler extends Handler {
        CaptureHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.scan_decode_succeeded) {
                handleResult((CTScanResultModel) message.getData().getSerializable("result"));
            } else if (message.what == R.id.scan_decode_failed) {
                mCount++;
                requestFrame();
            }
        }
    }

    /** The thread frames are decoded on; its LibScanPassport handler is made on it. */
    private class DecodeThread extends Thread {
        private final CountDownLatch ready = new CountDownLatch(1);
        private Handler decodeHandler;

        DecodeThread() {
            super("scan_decode");
        }

        Handler getHandler() {
            try {
                ready.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return decodeHandler;
        }

        @Override
        public void run() {
            Looper.prepare();
            decodeHandler = new LibScanPassport(CaptureActivity.this, getApplicationContext());
            ready.countDown();
            Looper.loop();
        }
    }
}
