// Stand-in for the CRN container's plugin contract, ctrip.android.reactnative.plugins.CRNPlugin.
// The React Native container can't run on the JVM. A plugin is registered with CRNPluginManager
// under its name; its methods carry @CRNPluginMethod.
package ctrip.android.reactnative.plugins;

public interface CRNPlugin {
    /** The name the page's script calls the plugin by, as in callNativePluginMethod('Call', ...). */
    String getPluginName();
}
