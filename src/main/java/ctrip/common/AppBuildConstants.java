/*
 * Compile-time constants for a release build; as static finals, they are inlined into any code
 * that reads them.
 */
package ctrip.common;

public final class AppBuildConstants {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "ctrip.common";
    public static final int VERSION_CODE = 1804;
    public static final String VERSION_NAME = "1.0";

    public static final String BUILD_TYPE = "release";

    public static final String EMPTY_SUFFIX = "";


}
