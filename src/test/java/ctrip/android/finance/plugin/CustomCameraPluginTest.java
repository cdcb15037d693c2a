/*
 * Drives the app from the agreed start screen into an H5 container, has the page call the
 * IDCardCamera_a plugin's startIDCardCamera, and takes the photo through the DeviceCamera shadow.
 * It then reads the last script the web view evaluated and checks several things: that the JSON
 * answer echoes the tagname, that resultCode is "0", that sourceType echoes the imageType sent,
 * and that the sourcePath file decodes as a bitmap.
 */
package ctrip.android.finance.plugin;

import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.ctrip.izuche.fuli.R;

import ctrip.android.finance.camera.CustomCameraActivity;
import ctrip.android.pay.PayTestApp;
import ctrip.android.view.h5.view.H5Container;
import ctrip.common.hybrid.HybridRouter;
import ctrip.launcher.DeviceCamera;
import ctrip.launcher.Host;
import ctrip.launcher.Screen;
import ctrip.launcher.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ID-card camera of an H5 page (window.IDCardCamera_a): the page asks for a photo, the user takes it, the page gets its file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class CustomCameraPluginTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void photoTakenForAnH5PageIsSentToThePage() throws Exception {
        Screen screen = PayTestApp.startAndAgree();
        assertTrue(HybridRouter.openUrl(screen.activity(), "https://m.example.com/webapp/payment/index.html", "支付"));
        screen.waitFor(0);
        assertEquals(H5Container.class, screen.activity().getClass());

        // The call text is the plugin method name, a space, then its JSON argument; tagname cam_1
        // must come back in the callback, imageType "env" must come back as sourceType, and tipMsg
        // must show on the camera screen.
        Host.callPage(screen.activity(), "IDCardCamera_a", "startIDCardCamera {\"tagname\":\"cam_1\",\"param\":{\"camera\":"
                + "{\"imageType\":\"env\",\"pageType\":\"front\",\"tipMsg\":\"请将身份证人像面放入框内\"},\"album\":{}}}");
        screen.waitFor(0);
        screen.tap("btn_pop_camera");
        assertEquals(CustomCameraActivity.class, screen.activity().getClass());
        assertNotNull(screen.find("请将身份证人像面放入框内"));
        screen.tap("take_photo");
        // The photo returns to the page asynchronously, so this polls up to 50 × 100 ms = 5 s
        // until the H5 container is in front again.
        for (int i = 0; i < 50 && screen.activity().getClass() != H5Container.class; i++) {
            screen.waitFor(100);
        }

        assertEquals(H5Container.class, screen.activity().getClass());
        WebView page = screen.activity().findViewById(R.id.h5_webview);
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The script itself is the failure message, so a wrong or null callback is visible in the
        // report.
        assertTrue(String.valueOf(script), script != null && script.startsWith("window.app.callback("));
        // Drops the "window.app.callback(" prefix and the closing ")" (length − 1) to leave the
        // JSON object argument.
        JSONObject answer = new JSONObject(script.substring("window.app.callback(".length(), script.length() - 1));
        assertEquals("cam_1", answer.getString("tagname"));
        JSONObject result = answer.getJSONObject("param");
        assertEquals("0", result.getString("resultCode"));
        assertEquals("env", result.getJSONObject("resultData").getString("sourceType"));
        File photo = new File(result.getJSONObject("resultData").getString("sourcePath"));
        // decodeFile gives null for a missing or non-image file, so a non-null bitmap shows a real
        // image was written at that path.
        assertNotNull(photo.getPath(), BitmapFactory.decodeFile(photo.getPath()));
    }
}
