package ctrip.android.finance.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.widget.PopupWindow;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.finance.plugin.CustomCameraCRNPlugin;
import ctrip.android.pay.R;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.base.SplashActivity;
import ctrip.common.ResourceIds;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ID-card camera of a CRN page: the page asks for a photo, the user takes it, the page gets its file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CustomCameraActivityTest.DeviceCamera.class)
public class CustomCameraActivityTest {
    private final List<Object[]> answers = new ArrayList<>();
    private Screen screen;

    /** The device's back camera: a shot gives a 640x480 JPEG, as the camera's sensor would. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Before
    public void startAppAndAgree() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        StandInServer.start();
        screen = new Screen(SplashActivity.class);
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        screen.waitFor(3000);
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void photoTakenInTheCameraReachesThePage() {
        WritableNativeMap camera = new WritableNativeMap();
        camera.putString("imageType", "env");
        camera.putString("pageType", "front");
        camera.putString("tipMsg", "请将身份证人像面放入框内");
        WritableNativeMap params = new WritableNativeMap();
        params.putMap("camera", camera);
        new CustomCameraCRNPlugin().startIDCardCamera(screen.activity(), "startIDCardCamera", params, answers::add);
        screen.waitFor(0);

        // the menu asks: camera or album
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(ResourceIds.IdRes.btn_pop_camera).performClick();
        screen.waitFor(0);
        assertEquals(CustomCameraActivity.class, screen.activity().getClass());
        assertNotNull(screen.find("请将身份证人像面放入框内"));

        // the display gives the preview its surface, and the camera starts
        TextureView preview = screen.activity().findViewById(R.id.photo_shadow);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        screen.tap("take_photo");
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            screen.waitFor(100);
        }

        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        assertEquals(1, answers.size());
        Map<String, Object> result = ((ReadableMap) answers.get(0)[1]).toHashMap();
        assertEquals("0", result.get("resultCode"));
        Map<String, Object> data = (Map<String, Object>) result.get("resultData");
        assertEquals("env", data.get("sourceType"));
        File photo = new File((String) data.get("sourcePath"));
        assertTrue(photo.isFile());
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // the sensor's landscape shot is turned upright
        assertEquals(480, saved.getWidth());
        assertEquals(640, saved.getHeight());
    }
}
