package ctrip.android.view.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.ctrip.izuche.fuli.R;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.hybrid3.view.Hybridv3Fragment;
import ctrip.common.hybrid.HybridRouter;
import ctrip.common.hybrid.plugin.AppInfoPlugin;
import ctrip.common.hybrid.plugin.H5LocatePlugin;
import ctrip.common.hybrid.plugin.StoragePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class H5ContainerTest {
    private static final String PAGE = "https://m.example.com/izuche/order.html";

    @Before
    public void givePagesTheirPlugins() {
        // Until HybridInitializer comes into the build, the plugins that are built are put on
        // each page as its addPlugins does.
        HybridConfig.init(null, new BuiltPluginsConfig(), null);
    }

    @Test
    public void pageCallsHyAppGetAppInfoAndGetsTheAnswer() throws Exception {
        H5Container page = openPage();
        assertEquals("订单", ((TextView) page.findViewById(R.id.h5_title)).getText().toString());
        assertEquals(PAGE, ((TextView) page.findViewById(R.id.h5_load_url)).getText().toString());
        H5WebView webView = page.findViewById(R.id.h5_webview);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        callFromPage(webView, "HyApp_a", "getAppInfo", "{\"tagname\":\"app_info_1\",\"param\":{}}");

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.app.callback("));
        JSONObject answer = new JSONObject(script.substring("window.app.callback(".length(), script.length() - 1));
        assertEquals("app_info_1", answer.getString("tagname"));
        assertEquals("", answer.getString("error_code"));
        assertEquals("5010", answer.getJSONObject("param").getJSONObject("data").getString("appID"));
    }

    @Test
    public void badCommandStringIsRefused() throws Exception {
        H5WebView webView = openPage().findViewById(R.id.h5_webview);

        callFromPage(webView, "Storage_a", "save", "key=city&value=Shanghai");

        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals("", CTStorage.getInstance().get("", "city", ""));
    }

    @Test
    public void locateWithPermissionRefusedAnswersNotEnabled() throws Exception {
        H5Container page = openPage();
        H5WebView webView = page.findViewById(R.id.h5_webview);

        callFromPage(webView, "Locate_a", "locate", "{\"tagname\":\"locate_1\",\"param\":{\"sequenceId\":\"7\"}}");
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        page.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"tagname\":\"locate_1\"") && script.contains("(-201)定位未开启"));
    }

    private static H5Container openPage() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(HybridRouter.openUrl(app, PAGE, "订单"));
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(H5Container.class, started).setup().get();
    }

    /** What the page's script does: window.<object>.<method>(argument), then the page's thread runs on. */
    private static void callFromPage(H5WebView webView, String object, String method, String argument) throws Exception {
        Object plugin = shadowOf(webView).getJavascriptInterface(object);
        Method entry = plugin.getClass().getMethod(method, String.class);
        assertTrue(entry.isAnnotationPresent(JavascriptInterface.class));
        entry.invoke(plugin, argument);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plugins in the build, put on the page as HybridInitializer.addPlugins does. */
    static class BuiltPluginsConfig extends HybridDefaultBusinessConfig {
        @Override
        public void addPlugins(Object attachView, H5WebView webView, List<H5Plugin> pluginList) {
            AppInfoPlugin appInfo = new AppInfoPlugin();
            StoragePlugin storage = new StoragePlugin();
            H5LocatePlugin locate = new H5LocatePlugin();
            webView.addJavascriptInterface(appInfo, "HyApp_a");
            webView.addJavascriptInterface(storage, StoragePlugin.STORAGE_PREFIX);
            webView.addJavascriptInterface(locate, H5LocatePlugin.locateTag);
            pluginList.clear();
            pluginList.add(appInfo);
            pluginList.add(storage);
            pluginList.add(locate);
            webView.addPluginAttachedView(attachView, webView);
        }

        @Override public Activity getCurrentActivity() { return null; }
        @Override public void downloadFile(String url, String contentDescription, String mimeType) { }
        @Override public void putUserData(Context viewContext, String key, String value) { }
        @Override public void commonShare(Activity activity, String share, String title, String subTitle, String url) { }
        @Override public boolean getEnableWebviewZoom() { return false; }
        @Override public boolean isMemberLogin() { return true; }
        @Override public boolean isHomeCreated() { return true; }
        @Override public String getUserId() { return ""; }
        @Override public Class getH5TestClazz() { return null; }
        @Override public void initHybridv3ViewPlugins(Hybridv3Fragment f, ArrayList<H5Plugin> plugins, Map<String, H5Plugin> map) { }
        @Override public void initHybridv3Plugins(ArrayList<H5Plugin> plugins, Map<String, H5Plugin> map) { }
        @Override public String getExtSourceId() { return ""; }
        @Override public void clearMessageBoxMsg() { }
        @Override public void getMessageBoxMsgStatus(Context context, boolean isScroll, HybridConfig.MessageBoxStatusCallback cb) { }
        @Override public void checkToSetCookie() { }
        @Override public void openImageChooser(Activity activity, ValueCallback<Uri[]> callback) { }
        @Override public H5BusinessJob getBusinessJob(int type) { return null; }
        @Override public boolean defaultHideNavBar() { return false; }
    }
}
