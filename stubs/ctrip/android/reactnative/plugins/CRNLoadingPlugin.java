// Stand-in for the CRN container's loading plugin, ctrip.android.reactnative.plugins.CRNLoadingPlugin.
// The React Native container can't run on the JVM. Only the types the app's mask helper
// (ctrip.common.crn.CRNMaskViewHelper) takes.
package ctrip.android.reactnative.plugins;

public class CRNLoadingPlugin {

    /** What the page asks the loading mask to show. */
    public static class ProgressParams {
        /** Whether the mask offers a button that cancels the page's business. */
        public boolean cancelable;
        public String text;
    }

    /** Told when the user cancels the mask. */
    public interface OnMaskBackCallback {
        void onBack();
    }
}
