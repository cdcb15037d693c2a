package ctrip.business.share.wxapi;

/**
 * The app's WeChat app id, read from the manifest (WX_APP_ID) by CTShare.
 */
public class WXAppConfig {
    public static String appId = "";
}
