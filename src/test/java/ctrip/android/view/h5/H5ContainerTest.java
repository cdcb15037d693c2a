/*
 * Opens a web page through HybridRouter, builds the H5Container activity from the intent the
 * router started, and plays the page's script side by calling the bridge objects registered on the
 * web view by reflection. Each answer is read back from the last JavaScript the web view
 * evaluated. Setup registers the hybrid plugins before each test. The tests cover the app info
 * call, an argument that is not JSON, a refused location permission, and the routing of an address
 * that contains "container".
 */
package ctrip.android.view.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.ctrip.izuche.fuli.R;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.common.HybridInitializer;
import ctrip.common.hybrid.HybridRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class H5ContainerTest {
    /**
     * Used both as the address handed to the router and as the text expected in the load-url view
     * and in the web view's last loaded URL.
     */
    private static final String PAGE = "https://m.example.com/izuche/order.html";

    @Before
    public void givePagesTheirPlugins() {
        // As the app's start (BaseLibInit.init2) does.
        HybridInitializer.initHybridView();
    }

    @Test
    public void pageCallsHyAppGetAppInfoAndGetsTheAnswer() throws Exception {
        H5Container page = openPage();
        // The title shown is the third argument that openPage passes to openUrl.
        assertEquals("订单", ((TextView) page.findViewById(R.id.h5_title)).getText().toString());
        assertEquals(PAGE, ((TextView) page.findViewById(R.id.h5_load_url)).getText().toString());
        H5WebView webView = page.findViewById(R.id.h5_webview);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // The tagname sent here must come back in the answer, which is how the page matches the
        // answer to its call.
        callFromPage(webView, "HyApp_a", "getAppInfo", "{\"tagname\":\"app_info_1\",\"param\":{}}");

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.app.callback("));
        // Strips the "window.app.callback(" prefix and the closing parenthesis, leaving the JSON
        // argument; for example "window.app.callback({...})" becomes "{...}".
        JSONObject answer = new JSONObject(script.substring("window.app.callback(".length(), script.length() - 1));
        assertEquals("app_info_1", answer.getString("tagname"));
        assertEquals("", answer.getString("error_code"));
        assertEquals("5010", answer.getJSONObject("param").getJSONObject("data").getString("appID"));
    }

    @Test
    public void badCommandStringIsRefused() throws Exception {
        H5WebView webView = openPage().findViewById(R.id.h5_webview);

        // The argument is form-encoded rather than JSON. The plugin must evaluate no script and
        // store nothing, so "city" reads back as the given default.
        callFromPage(webView, "Storage_a", "save", "key=city&value=Shanghai");

        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("", CTStorage.getInstance().get("", "city", ""));
    }

    @Test
    public void locateWithPermissionRefusedAnswersNotEnabled() throws Exception {
        H5Container page = openPage();
        H5WebView webView = page.findViewById(R.id.h5_webview);

        callFromPage(webView, "Locate_a", "locate", "{\"tagname\":\"locate_1\",\"param\":{\"sequenceId\":\"7\"}}");
        // The locate call asks for location permission before it answers; the first permission
        // asked must be fine location.
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // The denial is delivered by hand with request code 1, and the main looper is idled so
        // that the answer posted to the page runs before it is read.
        page.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The answer must carry the call's tagname and the -201 "location not enabled" text.
        assertTrue(script, script.contains("\"tagname\":\"locate_1\"") && script.contains("(-201)定位未开启"));
    }

    /** A web page whose address merely contains "container" (no container parameter) still opens in the H5 container. */
    @Test
    public void webPageWithContainerInItsAddressOpensInTheH5Container() {
        String url = "https://m.example.com/webapp/container/index.html";
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(HybridRouter.openUrl(app, url, ""));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), started.getComponent().getClassName());
        // The router passes the address to the container under the "load url" extra.
        assertEquals(url, started.getStringExtra("load url"));
    }

    /**
     * Takes the intent that HybridRouter started with the application, rather than an intent built
     * here, and builds that activity through create, start and resume.
     */
    private static H5Container openPage() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(HybridRouter.openUrl(app, PAGE, "订单"));
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(H5Container.class, started).setup().get();
    }

    /** What the page's script does: window.<object>.<method>(argument), then the page's thread runs on. */
    private static void callFromPage(H5WebView webView, String object, String method, String argument) throws Exception {
        // Returns the object the web view registered under that name. getMethod throws
        // NoSuchMethodException if the object has no method of that name that takes a single
        // String.
        Object plugin = shadowOf(webView).getJavascriptInterface(object);
        Method entry = plugin.getClass().getMethod(method, String.class);
        // Page script can only reach methods marked @JavascriptInterface, so a method without it
        // would not match what the page does.
        assertTrue(entry.isAnnotationPresent(JavascriptInterface.class));
        entry.invoke(plugin, argument);
        // Lets anything the plugin posted to the main thread run before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
