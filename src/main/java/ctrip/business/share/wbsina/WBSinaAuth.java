package ctrip.business.share.wbsina;

/**
 * The app's Weibo keys, read from the manifest (XLWB_APP_ID, XLWB_APP_REDIRECT_URL) by CTShare.
 */
public class WBSinaAuth {
    public static String CONSUMER_KEY = "";
    public static String REDIRECTURL = "";
}
