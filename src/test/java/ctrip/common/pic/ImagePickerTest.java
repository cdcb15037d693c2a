/*
 * Robolectric tests that drive the app's image picker end to end: each test starts the application
 * with the agreement flag set and the three permissions granted, then opens the picker from a bare
 * activity and follows each recorded startActivityForResult intent into a real activity built from
 * it. The album tests fill the DeviceImages media store with JPEGs written to disk, then tap album
 * rows and grid cells. The camera tests register an outside capture app and feed its result back.
 * Every outcome is read from the shared listener, which records delivered lists in picked and
 * cancellations in cancels.
 */
package ctrip.common.pic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.common.MainApplication;
import ctrip.common.ResourceIds;
import ctrip.common.pic.imagepick.CameraActivity;
import ctrip.common.pic.imagepick.ImagePickListener;
import ctrip.common.pic.imagepick.ImagePicker;
import ctrip.common.pic.imagepick.ImagePickerActivity;
import ctrip.foundation.util.FileUtil;
import ctrip.launcher.DeviceImages;
import ctrip.launcher.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /**
     * One entry per onPickSuccess call, in arrival order, so a test can check both that a pick
     * arrived and how many times.
     */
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
    /**
     * Set up again before each test by startApp; page hosts the picker, and cameraActivity is
     * filled in only by openCamera.
     */
    private MainApplication app;
    private Activity page;
    private CameraActivity cameraActivity;

    /**
     * Order matters: the library folder and the agreement flag must be in place before
     * doBaseInitIfNeed runs, and the server must already be listening when the base libraries
     * start.
     */
    @Before
    public void startApp() throws Exception {
        // Fresco's loader looks for the app's native library folder, which the JVM host has not.
        app = MainApplication.getInstance();
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        // A later run: the agreement was given, so the base libraries (and the image loader) start.
        StandInServer.start();
        // commit() writes synchronously, so the flag is stored before the next line initialises
        // the base libraries.
        app.getSharedPreferences("global_app_boot", 0).edit().putBoolean("checkAppBootAgreement", true).commit();
        app.doBaseInitIfNeed();
        // Granted on the application's shadow, so permission checks for the camera and storage
        // pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain activity is enough as the caller: its shadow records the intents the picker
        // starts for a result.
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void pictureChosenInTheAlbumReachesTheListener() throws Exception {
        // The device's MediaStore holds one picture.
        DeviceImages.install();
        File photo = writePicture(new File(app.getExternalFilesDir(null), "Camera/a.jpg"));
        DeviceImages.add(photo.getPath());

        // The picker's screen is not started for real; the next line reads the intent it asked
        // for, and the line after builds the picker activity from it.
        new ImagePicker(page).pickImage(1, listener);
        Intent toPicker = shadowOf(page).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker).setup().get();
        ListView albums = picker.findViewById(ResourceIds.IdRes.lv_album);
        // The album list fills from background scanning, so the test polls instead of asserting at
        // once.
        waitUntil(() -> albums.getCount() == 2);       // all pictures, then "Camera"
        // Position 0 is the all-pictures row, which holds the single picture.
        albums.performItemClick(null, 0, 0);
        waitUntil(() -> grid(picker) != null && grid(picker).getAdapter().getItemCount() == 1);
        RecyclerView grid = grid(picker);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(ResourceIds.IdRes.album_pic_select_panel).performClick();
        picker.findViewById(ResourceIds.IdRes.album_done_btn).performClick();
        // Done hands the choice over asynchronously, so the test waits for the listener before
        // reading picked.
        waitUntil(() -> !picked.isEmpty());

        ImagePicker.ImageInfo image = picked.get(0).get(0);
        // originImagePath is the file the user chose; imagePath is the file handed on, which must
        // fit within DEFAULT_MAX_FILE_SIZE.
        assertEquals(photo.getPath(), image.originImagePath);
        assertTrue(new File(image.imagePath).length() <= ImagePicker.DEFAULT_MAX_FILE_SIZE);
        assertTrue(picker.isFinishing());
    }

    /** Tapping a folder's row in the album list opens that folder, not the row the album cursor was left on. */
    @Test
    public void tappedAlbumRowOpensThatFolder() throws Exception {
        // Two pictures in "Trips" (the newest, so its row comes first after all pictures) and one in "Camera".
        DeviceImages.install();
        // Modification times step back one minute per file: a.jpg at now, b.jpg at now minus 60 s,
        // c.jpg at now minus 120 s, so "Trips" holds the newest picture.
        long now = System.currentTimeMillis();
        File[] photos = {new File(app.getExternalFilesDir(null), "Trips/a.jpg"),
                new File(app.getExternalFilesDir(null), "Trips/b.jpg"),
                new File(app.getExternalFilesDir(null), "Camera/c.jpg")};
        for (int i = 0; i < photos.length; i++) {
            // setLastModified must come before DeviceImages.add, which copies the file's current
            // modification time into date_modified.
            writePicture(photos[i]).setLastModified(now - i * 60_000L);
            DeviceImages.add(photos[i].getPath());
        }

        new ImagePicker(page).pickImage(1, listener);
        Intent toPicker = shadowOf(page).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker).setup().get();
        ListView albums = picker.findViewById(ResourceIds.IdRes.lv_album);
        waitUntil(() -> albums.getCount() == 3);       // all pictures, "Trips", "Camera"
        // Row 1 is "Trips" only because of the date order set up above; row 0 is all pictures and
        // row 2 is "Camera".
        albums.performItemClick(null, 1, 1);

        // Waiting for any items, not exactly two, lets the wait end even if the wrong folder
        // opens, so the next assertion reports the wrong count instead of a timeout.
        waitUntil(() -> grid(picker) != null && grid(picker).getAdapter().getItemCount() > 0);
        assertEquals(2, grid(picker).getAdapter().getItemCount());     // the two pictures in "Trips"
    }

    @Test
    public void photoFromTheCameraAppReachesTheListener() throws Exception {
        ShadowActivity.IntentForResult outside = openCamera();
        // The uri the app asks the capture app to write to; the test plays the capture app and
        // writes a 400x300 JPEG there.
        Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo to the uri it was handed
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // Delivers RESULT_OK to CameraActivity as if the capture app had returned, and the idle
        // that follows runs work the activity posted to the main looper.
        shadowOf(cameraActivity).receiveResult(outside.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, picked.size());
        ImagePicker.ImageInfo image = picked.get(0).get(0);
        // The original file must be the one behind the output uri, identified by its last path
        // segment.
        assertEquals(output.getLastPathSegment(), new File(image.originImagePath).getName());
        assertTrue(new File(image.originImagePath).length() > 0);
        assertTrue(new File(image.thumbnailPath).isFile());
        assertEquals(0, cancels);
        assertTrue(cameraActivity.isFinishing());
    }

    @Test
    public void cameraAppCancelledIsAPickCancelled() {
        ShadowActivity.IntentForResult outside = openCamera();

        // The looper is not idled here, so the cancel and the finish must already have happened
        // inside receiveResult.
        shadowOf(cameraActivity).receiveResult(outside.intent, Activity.RESULT_CANCELED, null);

        assertEquals(1, cancels);
        assertTrue(picked.isEmpty());
        assertTrue(cameraActivity.isFinishing());
    }

    /** The app's picker opens its camera screen, which hands the photo to the camera app. */
    private ShadowActivity.IntentForResult openCamera() {
        // as on a device, the camera's folder (DCIM) lies on the external storage, which stays the same
        Path storage = new File(FileUtil.FOLDER).getParentFile().toPath();
        // Both directories are set to the parent of FileUtil.FOLDER, so the app's own folder and
        // the public camera folder share one storage root.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Without a resolve entry for ACTION_IMAGE_CAPTURE the package manager would report no
        // camera app to hand the photo to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        new ImagePicker(page).openCamera(false, listener);
        Intent toCamera = shadowOf(page).getNextStartedActivityForResult().intent;
        cameraActivity = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // CameraActivity's own started intent is the one aimed at the outside camera app, checked
        // to be an image-capture request before it is returned.
        ShadowActivity.IntentForResult outside = shadowOf(cameraActivity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, outside.intent.getAction());
        return outside;
    }

    /**
     * Returns null until the picker has shown the picture grid, which is why callers check for
     * null before using it.
     */
    private static RecyclerView grid(Activity picker) {
        return picker.findViewById(ResourceIds.IdRes.album_pic_recycler);
    }

    /** Runs the main looper (and lets the scan threads work) until the condition holds. */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds, each advancing the main looper's clock by 100 ms and sleeping 20 ms of
        // real time for the scan threads: about 10 s of looper time and 2 s of wall time at most.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that never holds fails the test here
        // instead of letting it go on.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Writes a blank 400x300 bitmap as a quality-90 JPEG, creating the parent folder, which
     * becomes the picture's bucket once it is added to DeviceImages; it returns the file so calls
     * can be chained.
     */
    private static File writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
