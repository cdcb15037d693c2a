package ctrip.android.basebusiness.env;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

/**
 * The server environment the app talks to, kept in the preferences.
 */
public class Env {
    private static final String PREFS = "ctrip_env";
    private static final String KEY = "network_env";

    public enum eNetworkEnvType {
        NONE("NONE"), PRD("PRD"), FAT("FAT"), UAT("UAT"), BAOLEI("BAOLEI");

        private final String name;

        eNetworkEnvType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static void saveNetworkEnv(eNetworkEnvType type) {
        FoundationContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY, type.name()).apply();
    }

    /** The saved environment; PRD when none is saved. */
    public static eNetworkEnvType getNetworkEnvType() {
        Context context = FoundationContextHolder.getContext();
        if (context == null) {
            return eNetworkEnvType.PRD;
        }
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, eNetworkEnvType.PRD.name());
        return eNetworkEnvType.valueOf(saved);
    }

    public static boolean isProductEnv() {
        return getNetworkEnvType() == eNetworkEnvType.PRD;
    }

    public static boolean isProEnv() {
        return isProductEnv();
    }

    public static boolean isFAT() {
        return getNetworkEnvType() == eNetworkEnvType.FAT;
    }

    public static boolean isUAT() {
        return getNetworkEnvType() == eNetworkEnvType.UAT;
    }

    public static boolean isBaolei() {
        return getNetworkEnvType() == eNetworkEnvType.BAOLEI;
    }

    public static boolean isTestEnv() {
        return isFAT() || isUAT();
    }
}
