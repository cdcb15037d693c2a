/*
 * Holds the app's identity as static values shared by the whole process. Each value starts as ""
 * and holds whatever its setter last stored, null included. packageName and appTagStr can be set
 * here but have no getter.
 */
package ctrip.foundation.config;

/**
 * The app's identity values, set once by FoundationLibConfig.init.
 */
public class AppInfoConfig {
    /**
     * Empty rather than null, so a read before init gives "" instead of null.
     */
    private static String appId = "";
    private static String packageName = "";
    private static String appVersionName = "";
    private static String appInnerVersionCode = "";
    private static String systemCode = "";
    private static String appTagStr = "";
    private static String sourceId = "";

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        AppInfoConfig.appId = appId;
    }

    /**
     * Stored only; this class offers no getter for it.
     */
    public static void setPackageName(String packageName) {
        AppInfoConfig.packageName = packageName;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static void setAppVersionName(String appVersionName) {
        AppInfoConfig.appVersionName = appVersionName;
    }

    public static String getAppInnerVersionCode() {
        return appInnerVersionCode;
    }

    public static void setAppInnerVersionCode(String appInnerVersionCode) {
        AppInfoConfig.appInnerVersionCode = appInnerVersionCode;
    }

    public static String getSystemCode() {
        return systemCode;
    }

    public static void setSystemCode(String systemCode) {
        AppInfoConfig.systemCode = systemCode;
    }

    public static void setAppTagStr(String appTagStr) {
        AppInfoConfig.appTagStr = appTagStr;
    }

    public static String getSourceId() {
        return sourceId;
    }

    public static void setSourceId(String sourceId) {
        AppInfoConfig.sourceId = sourceId;
    }
}
