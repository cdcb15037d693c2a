package ctrip.business.util;

/**
 * The device's screen measures for business code (as ctrip.common.util.DeviceInfoUtil gives them).
 */
public class DeviceInfoUtil {

    public static int getPixelFromDip(float dip) {
        return ctrip.common.util.DeviceInfoUtil.getPixelFromDip(dip);
    }
}
