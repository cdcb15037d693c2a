package ctrip.common.pic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import ctrip.common.pic.imagepick.CameraActivity;
import ctrip.common.pic.imagepick.ImagePickListener;
import ctrip.common.pic.imagepick.ImagePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    private final List<ArrayList<ImagePicker.ImageInfo>> picked = new ArrayList<>();
    private int cancels;
    private final ImagePickListener listener = new ImagePickListener() {
        @Override
        public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> list) {
            picked.add(list);
        }

        @Override
        public void onPickCancel() {
            cancels++;
        }
    };
    private Activity page;
    private CameraActivity cameraActivity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device has a camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void photoFromTheCameraAppReachesTheListener() throws Exception {
        ShadowActivity.IntentForResult outside = openCamera();
        Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()));

        shadowOf(cameraActivity).receiveResult(outside.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, picked.size());
        ImagePicker.ImageInfo image = picked.get(0).get(0);
        assertEquals(output.getPath(), image.originImagePath);
        assertTrue(new File(image.thumbnailPath).isFile());
        assertTrue(new File(image.imagePath).length() <= ImagePicker.DEFAULT_MAX_FILE_SIZE);
        assertEquals(0, cancels);
        assertTrue(cameraActivity.isFinishing());
    }

    @Test
    public void cameraAppCancelledIsAPickCancelled() {
        ShadowActivity.IntentForResult outside = openCamera();

        shadowOf(cameraActivity).receiveResult(outside.intent, Activity.RESULT_CANCELED, null);

        assertEquals(1, cancels);
        assertTrue(picked.isEmpty());
        assertTrue(cameraActivity.isFinishing());
    }

    /** The app's picker opens its camera screen, which hands the photo to the camera app. */
    private ShadowActivity.IntentForResult openCamera() {
        new ImagePicker(page).openCamera(false, listener);
        Intent toCamera = shadowOf(page).getNextStartedActivityForResult().intent;
        cameraActivity = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        ShadowActivity.IntentForResult outside = shadowOf(cameraActivity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, outside.intent.getAction());
        return outside;
    }

    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
