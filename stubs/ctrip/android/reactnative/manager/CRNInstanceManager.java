// Stand-in for the CRN container's React instance manager, ctrip.android.reactnative.manager.CRNInstanceManager.
// React Native can't run on the JVM, so there is no instance to preload.
package ctrip.android.reactnative.manager;

import ctrip.android.reactnative.CRNURL;

public class CRNInstanceManager {

    /** Would warm a React instance for the bundle; there is no engine here, so it does nothing. */
    public static void preloadReactInstanceBusiness(CRNURL crnurl) {
    }
}
