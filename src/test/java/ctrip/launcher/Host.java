package ctrip.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts that the device and other programs play: the system starting an activity or a link, a
 * page's script (H5 or CRN) calling the app, and the GPS.
 */
public class Host {

    /** The intent the system sends for the icon of a declared activity (its class or simple name). */
    public static Intent launchIntent(String name) throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        for (ActivityInfo info : packages.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(app, info.name))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        throw new IllegalArgumentException("the manifest declares no activity " + name);
    }

    /** A link opened on the device: ACTION_VIEW, delivered to the app's activity that takes it. */
    public static Intent viewIntent(String url) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> takers = app.getPackageManager().queryIntentActivities(intent, 0);
        if (takers.isEmpty()) {
            throw new IllegalArgumentException("no activity of the app takes " + url);
        }
        return intent.setComponent(new ComponentName(app, takers.get(0).activityInfo.name));
    }

    /** The page's script calls window.<object>.<method>(argument) on the interface the app added to the page. */
    public static void callPage(Activity activity, String object, String call) throws Exception {
        WebView page = findWebView(activity.getWindow().getDecorView());
        if (page == null) {
            throw new IllegalArgumentException("no web page shows");
        }
        Object bridge = shadowOf(page).getJavascriptInterface(object);
        if (bridge == null) {
            throw new IllegalArgumentException("the page has no window." + object);
        }
        String[] parts = call.split(" ", 2);
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(parts[0]) && method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                Object result = method.getParameterCount() == 0 ? method.invoke(bridge) : method.invoke(bridge, parts.length > 1 ? parts[1] : null);
                if (result != null) {
                    System.out.println("returned: " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("window." + object + " has no method " + parts[0]);
    }

    public static void printPageScripts() {
        for (String script : PageScripts.take()) {
            System.out.println("sent to the page: " + script);
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The CRN page's script calls a native plugin, as the React Native bridge does: through the
     * plugin manager, with the container activity, the JSON as the params map and a callback that
     * prints what it is invoked with.
     */
    public static void callNative(Activity activity, String plugin, String call) throws org.json.JSONException {
        String[] parts = call.split(" ", 2);
        // a page's script always passes an object, {} when it gives no params
        ReadableMap params = ReactNativeJson.convertJsonToMap(new JSONObject(parts.length > 1 ? parts[1] : "{}"));
        CRNPluginManager.get().callFunction(activity, plugin, parts[0], params, new Callback() {
            @Override
            public void invoke(Object... args) {
                System.out.println("callback: " + java.util.Arrays.toString(args));
            }
        });
    }

    private static Process appProcess;

    /**
     * The system lists the app's process under the app's package name, in the running processes
     * and in /proc/<pid>/cmdline, which the UBT agent's send loops read to send from the main
     * process only. The JVM's own entry names java, so a helper process named after the package
     * stands for it (Robolectric's Process.myPid() then gives its pid).
     */
    public static void startAppProcess() throws Exception {
        String name = ctrip.foundation.FoundationContextHolder.getContext().getPackageName();
        appProcess = new ProcessBuilder("bash", "-c", "exec -a " + name + " cat").start();
        java.nio.file.Path cmdline = java.nio.file.Paths.get("/proc/" + appProcess.pid() + "/cmdline");
        for (int i = 0; i < 100 && !new String(java.nio.file.Files.readAllBytes(cmdline)).trim().equals(name); i++) {
            Thread.sleep(10);
        }
        org.robolectric.shadows.ShadowProcess.setPid((int) appProcess.pid());
    }

    public static void stopAppProcess() {
        if (appProcess != null) {
            appProcess.destroy();
        }
    }

    /** The GPS gives the device's location. */
    public static void location(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }
}
