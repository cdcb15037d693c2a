// Stand-in for the CRN container's plugin manager, ctrip.android.reactnative.manager.CRNPluginManager.
// The React Native bridge can't run on the JVM. This one holds the registered plugins and delivers
// a call from a page's script, callNativePluginMethod(plugin, method, params), to the plugin's
// @CRNPluginMethod method, as the bridge would. Its static helpers build the maps a plugin answers
// with: {"functionName", "statusCode", "statusMessage"}, statusCode 0 for success.
package ctrip.android.reactnative.manager;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRNPluginManager {
    private static final String TAG = "CRNPluginManager";
    private static final CRNPluginManager instance = new CRNPluginManager();

    private final Map<String, CRNPlugin> plugins = new HashMap<>();

    public static CRNPluginManager get() {
        return instance;
    }

    /** Registers each plugin under its getPluginName(); a later plugin of the same name replaces the earlier. */
    public void registFunctions(List<CRNPlugin> pluginList) {
        if (pluginList == null) {
            return;
        }
        for (CRNPlugin plugin : pluginList) {
            if (plugin != null) {
                plugins.put(plugin.getPluginName(), plugin);
            }
        }
    }

    /**
     * Delivers a page's call, as the bridge does: finds the plugin by name and its method by
     * {@code @CRNPluginMethod} value, and invokes it with (activity, methodName, params, callback)
     * on the calling thread. An unknown plugin or method, or a method that throws, is answered with
     * a failed map through the callback.
     */
    public void callFunction(Activity activity, String pluginName, String methodName, ReadableMap params, Callback callback) {
        CRNPlugin plugin = plugins.get(pluginName);
        Method method = plugin == null ? null : findMethod(plugin, methodName);
        if (method == null) {
            gotoCallback(callback, buildFailedMap(methodName, "no native method " + pluginName + "." + methodName));
            return;
        }
        try {
            method.invoke(plugin, activity, methodName, params, callback);
        } catch (InvocationTargetException e) {
            LogUtil.e(TAG, pluginName + "." + methodName + " failed", e.getCause());
            gotoCallback(callback, buildFailedMap(methodName, String.valueOf(e.getCause())));
        } catch (IllegalAccessException | IllegalArgumentException e) {
            LogUtil.e(TAG, pluginName + "." + methodName + " can't be called", e);
            gotoCallback(callback, buildFailedMap(methodName, String.valueOf(e)));
        }
    }

    private static Method findMethod(CRNPlugin plugin, String methodName) {
        for (Method method : plugin.getClass().getMethods()) {
            CRNPluginMethod mark = method.getAnnotation(CRNPluginMethod.class);
            if (mark != null && mark.value().equals(methodName)) {
                return method;
            }
        }
        return null;
    }

    public static WritableNativeMap buildSuccessMap(String functionName) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("functionName", functionName);
        map.putInt("statusCode", 0);
        map.putString("statusMessage", "success");
        return map;
    }

    /** A failed map with status code -1. */
    public static WritableNativeMap buildFailedMap(String functionName, String message) {
        return buildFailedMap(-1, functionName, message);
    }

    public static WritableNativeMap buildFailedMap(int statusCode, String functionName, String message) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("functionName", functionName);
        map.putInt("statusCode", statusCode);
        map.putString("statusMessage", message);
        return map;
    }

    /** Invokes the callback with the arguments as given; a null callback is skipped. */
    public static void gotoCallback(Callback callback, Object... args) {
        if (callback != null) {
            callback.invoke(args);
        }
    }

    /** The string under key, or "" when the map or the key is missing. */
    public static String checkValidString(ReadableMap map, String key) {
        if (map == null || !map.hasKey(key)) {
            return "";
        }
        String value = map.getString(key);
        return value == null ? "" : value;
    }
}
