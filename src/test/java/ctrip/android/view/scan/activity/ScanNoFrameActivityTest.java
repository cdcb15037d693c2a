/*
 * Draws a passport page, hands it to the shadowed camera, opens the OCR module's scan screen from
 * the module list, and waits for the demo activity that shows the results. The native graphics
 * mode lets the drawing and the PNG encoding produce real pixels for the scan to read. The demo
 * must show the two lines read on the device and the name returned by the OCR service.
 */
package ctrip.android.view.scan.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import ctrip.base.MainActivity;
import ctrip.base.OCRModuleEntry;
import ctrip.launcher.DeviceCamera;
import ctrip.launcher.DeviceYuvImage;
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

import static org.junit.Assert.assertEquals;

/** The card scan from the module list's OCR demo: the camera sees a passport, the demo shows what was read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceCamera.class, DeviceYuvImage.class})
public class ScanNoFrameActivityTest {
    // The two lines drawn across the scan band; the device read must return them joined with
    // nothing in between.
    private static final String LINE1 = "P<CHNZHANG<<WEI<<<<<<<<<<<<<<<<<<<<<<<<<<<<<";
    private static final String LINE2 = "E123456782CHN9001011M3001019<<<<<<<<<<<<<<02";

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void passportReadOnTheScanScreenReachesTheDemo() throws Exception {
        // The picture is set before the screen opens, so the camera has it ready when the scan
        // screen starts its preview.
        DeviceCamera.picture(passport().getPath());
        Screen screen = new Screen(MainActivity.class);
        screen.tap("OCR");
        screen.tap("扫描证件");
        assertEquals(ScanNoFrameActivity.class, screen.activity().getClass());

        // Polls up to 100 times at 100 ms, about 10 s, because the device read and the service
        // call finish some time after the scan screen opens.
        for (int i = 0; i < 100 && !(screen.activity() instanceof OCRModuleEntry.OCRDemoActity); i++) {
            screen.waitFor(100);
        }
        assertEquals(OCRModuleEntry.OCRDemoActity.class, screen.activity().getClass());
        // the zone read on the device, the Chinese name from the OCR service
        assertEquals(LINE1 + LINE2, ((TextView) screen.find("ocr_result")).getText().toString());
        assertEquals("张伟", ((TextView) screen.find("ocr_server_result")).getText().toString());
    }

    /** A passport page of the preview's shape: the name in its upper part, the zone across the scan frame's band. */
    private static File passport() throws Exception {
        Bitmap page = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        // The name is drawn large at baseline 120, well above the band, so it is read from the
        // upper part of the page rather than from the band.
        canvas.drawText("张伟", 260, 120, paint);
        // A monospace face at a smaller size lets each long line fit across the 640-pixel width
        // from x 34, with the two baselines 30 px apart.
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(21);
        canvas.drawText(LINE1, 34, 232, paint);
        canvas.drawText(LINE2, 34, 262, paint);
        // Saved under the app's external files directory, and the file is returned for the camera
        // shadow to read by path.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "passport.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
