/*
 * Setup starts StandInServer, passes the agreement if it is shown, and expects the CRN container
 * as the first screen. askThePageForAPhoto calls the plugin on that activity with camera and album
 * options, and its callback stores each reply in answers. Each test then drives the camera
 * (through the DeviceCamera shadow or a direct onPictureTaken) or the album (with a picture added
 * to DeviceImages). It waits until one reply arrives, checks that the container is back in front,
 * and reads the reply's code and data through result.
 */
package ctrip.android.finance.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.finance.plugin.CustomCameraCRNPlugin;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.base.SplashActivity;
import ctrip.launcher.DeviceCamera;
import ctrip.launcher.DeviceImages;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The ID-card camera of a CRN page: the page asks for a photo, the user takes it or picks it in the album, the page gets its file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class CustomCameraActivityTest {
    /**
     * Each entry is the array of arguments of one callback call; element 1 is the map holding
     * resultCode and resultData.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private Screen screen;

    @Before
    public void startAppAndAgree() throws Exception {
        StandInServer.start();
        screen = new Screen(SplashActivity.class);
        // Tapped only when found, so the setup works whether or not the agreement screen shows.
        if (screen.find("同意") != null) {
            screen.tap("同意");
        }
        screen.waitFor(3000);
        // The container must be in front, as askThePageForAPhoto hands this activity to the
        // plugin.
        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void photoTakenInTheCameraReachesThePage() throws Exception {
        // the camera sees a landscape 640x480 picture
        DeviceCamera.picture(picture("scene.jpg", 640, 480).getPath());
        askThePageForAPhoto();
        screen.tap("拍照");
        assertEquals(CustomCameraActivity.class, screen.activity().getClass());
        // The tip text is the tipMsg passed in the camera options, so finding it shows the options
        // reached the camera screen.
        assertNotNull(screen.find("请将身份证人像面放入框内"));

        screen.tap("take_photo");
        waitUntil(() -> !answers.isEmpty());

        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        // "0" is success, and sourceType echoes the imageType "env" that was sent.
        Map<String, Object> data = result("0");
        assertEquals("env", data.get("sourceType"));
        Bitmap saved = BitmapFactory.decodeFile((String) data.get("sourcePath"));
        // the sensor's landscape shot is turned upright
        assertEquals(480, saved.getWidth());
        // Only the sides are compared (640x480 in, 480x640 out), so the direction of the turn is
        // not checked.
        assertEquals(640, saved.getHeight());
    }

    /** Camera data that is no picture is a failed save ("3") for the page, not a success with an empty file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as on the device: bytes that are no image do not decode
    public void shotThatIsNoPictureIsAFailedSave() throws Exception {
        // No picture is set on DeviceCamera here; the bytes come straight into onPictureTaken
        // below.
        askThePageForAPhoto();
        screen.tap("拍照");
        assertEquals(CustomCameraActivity.class, screen.activity().getClass());

        // the camera hands over bytes that do not decode as an image
        ((CustomCameraActivity) screen.activity()).onPictureTaken("not a picture".getBytes(), Camera.open());
        waitUntil(() -> !answers.isEmpty());

        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        // Besides the code, this checks there is exactly one reply; resultData is not looked at.
        result("3");
    }

    @Test
    public void pictureChosenInTheAlbumReachesThePage() throws Exception {
        // The picture lies in a Screenshots subfolder, and that name is what the album's folder
        // list is searched for below.
        DeviceImages.add(picture("Screenshots/ticket.jpg", 600, 400).getPath());
        askThePageForAPhoto();
        screen.tap("从相册选择");
        waitUntil(() -> screen.find("Screenshots") != null);
        screen.tap("Screenshots");
        waitUntil(() -> screen.find("album_pic_select_panel") != null);
        screen.tap("album_pic_select_panel");
        screen.tap("album_done_btn");
        waitUntil(() -> !answers.isEmpty());

        assertEquals(CRNBaseActivity.class, screen.activity().getClass());
        File chosen = new File((String) result("0").get("sourcePath"));
        assertTrue(chosen.isFile());
        // Only the ending of the name is checked, so a returned file in another folder, or one
        // with a prefix, still passes.
        assertTrue(chosen.getName().endsWith("ticket.jpg"));
    }

    /** The page asks for a photo from the camera or the album; the menu asks which. */
    private void askThePageForAPhoto() {
        WritableNativeMap camera = new WritableNativeMap();
        camera.putString("imageType", "env");
        camera.putString("pageType", "front");
        camera.putString("tipMsg", "请将身份证人像面放入框内");
        WritableNativeMap params = new WritableNativeMap();
        params.putMap("camera", camera);
        params.putMap("album", new WritableNativeMap());
        // answers::add takes the argument array of each callback call, so the test sees every
        // reply, in order.
        new CustomCameraCRNPlugin().startIDCardCamera(screen.activity(), "startIDCardCamera", params, answers::add);
        screen.waitFor(0);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> result(String code) {
        assertEquals(1, answers.size());
        // toHashMap turns the ReadableMap into plain Java values, which is why resultCode compares
        // equal to a String.
        Map<String, Object> result = ((ReadableMap) answers.get(0)[1]).toHashMap();
        assertEquals(code, result.get("resultCode"));
        return (Map<String, Object>) result.get("resultData");
    }

    private void waitUntil(BooleanSupplier condition) {
        // At most 50 waits of 100 ms, about 5 s. The condition is checked again in the assert, so
        // it passes if it turns true on the last try.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            screen.waitFor(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static File picture(String name, int width, int height) throws Exception {
        // The file goes in the app's external files folder; mkdirs creates a subfolder such as
        // Screenshots from the name. A blank ARGB bitmap is compressed to JPEG at quality 90.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
