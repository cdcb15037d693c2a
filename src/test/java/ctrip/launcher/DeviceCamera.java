package ctrip.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera (Robolectric's camera, with a shot and preview frames): a shot is the picture
 * that the run named with `camera <file>`, or until then a plain picture of the sensor's picture
 * size, as a JPEG. While it previews, a preview callback (one-shot or not) gets a frame every
 * {@link #FRAME_MILLIS} ms on the main looper: that picture scaled to the preview size, in NV21.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    private static final long FRAME_MILLIS = 100;
    private static Bitmap picture;

    @RealObject
    private Camera camera;
    private final Handler frames = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = this::giveFrame;
    private Camera.PreviewCallback callback;
    private boolean oneShot;

    /** What the camera sees from now on: the picture in the file. */
    public static void picture(String file) throws java.io.IOException {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            picture = BitmapFactory.decodeStream(in);
        }
        if (picture == null) {
            throw new IllegalArgumentException("no picture in " + file);
        }
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size sensor = camera.getParameters().getPictureSize();
        Bitmap shot = picture != null ? picture : Bitmap.createBitmap(sensor.width, sensor.height, Bitmap.Config.ARGB_8888);
        if (shutter != null) {
            shutter.onShutter();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback cb) {
        super.setPreviewCallback(cb);
        listen(cb, false);
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
        super.setOneShotPreviewCallback(cb);
        listen(cb, true);
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        listen(callback, oneShot);
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        frames.removeCallbacks(nextFrame);
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        frames.removeCallbacks(nextFrame);
    }

    private void listen(Camera.PreviewCallback cb, boolean once) {
        callback = cb;
        oneShot = once;
        frames.removeCallbacks(nextFrame);
        if (cb != null && isPreviewing()) {
            frames.postDelayed(nextFrame, FRAME_MILLIS);
        }
    }

    private void giveFrame() {
        Camera.PreviewCallback cb = callback;
        if (cb == null || !isPreviewing()) {
            return;
        }
        if (oneShot) {
            callback = null;
            super.setPreviewCallback(null);
        } else {
            frames.postDelayed(nextFrame, FRAME_MILLIS);
        }
        cb.onPreviewFrame(frame(), camera);
    }

    /** What the camera sees, scaled to the preview size, as NV21: the luminance, then V and U of each 2x2 block. */
    private byte[] frame() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        int width = size.width, height = size.height;
        int[] argb = new int[width * height];
        if (picture != null) {
            Bitmap.createScaledBitmap(picture, width, height, true).getPixels(argb, 0, width, 0, 0, width, height);
        }
        byte[] nv21 = new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = argb[y * width + x];
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                nv21[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = width * height + (y / 2) * width + x;
                    nv21[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }
}
