package ctrip.business.share.util;

/**
 * Values of the share SDK.
 */
public class CTConstantValue {
    /** The longer side, in pixels, of the thumbnail sent to WeChat; set for each kind of share. */
    public static int THUMB_SIZE;
}
