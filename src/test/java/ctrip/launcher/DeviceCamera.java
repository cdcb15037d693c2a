package ctrip.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera (Robolectric's camera, with a shot): a shot is the picture that the run named
 * with `camera <file>`, or until then a plain picture of the sensor's picture size, as a JPEG.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    private static Bitmap picture;

    @RealObject
    private Camera camera;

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
}
