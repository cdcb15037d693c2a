package ctrip.android.pay.foundation.util;

import ctrip.android.pay.foundation.init.CtripPayInit;

/**
 * What every pay request says of the pay SDK that sends it.
 */
public class RequestUtils {

    /** The SDK's service version: the whole part of its inner version ("824" for "824.000"). */
    public static String getServiceVersion() {
        String version = CtripPayInit.INSTANCE.getINNER_VERSION();
        int point = version.indexOf('.');
        return point >= 0 ? version.substring(0, point) : version;
    }
}
