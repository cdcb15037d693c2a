package ctrip.android.basebusiness.env;

import com.ctrip.izuche.fuli.BuildConfig;

/**
 * What kind of build this package is: DEV for a debug build, MCD for a release build.
 */
public class Package {
    public enum ePackageBuildType {
        DEV, MCD, UNITTEST
    }

    public static boolean isDEVPackage() {
        return BuildConfig.DEBUG;
    }

    public static boolean isMCDPackage() {
        return !BuildConfig.DEBUG;
    }

    public static boolean isMCDReleasePackage() {
        return isMCDPackage();
    }

    /** The build time stamp that the package carries; this build carries none. */
    public static String getPackageBuildTime() {
        return "";
    }

    /** The build ID that the package carries; this build carries none. */
    public static String getPackageBuildID() {
        return "";
    }
}
