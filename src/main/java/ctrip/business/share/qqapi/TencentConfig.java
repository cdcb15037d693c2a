/*
 * Static settings for the Tencent SDK share: TencentEntryActivity passes appId to
 * Tencent.createInstance, and the rest are package names, a version number, an auth scheme and
 * result-code constants.
 */
package ctrip.business.share.qqapi;

/**
 * Tencent平台配置
 *         开放平台申请的appid、appkey
 */
public class TencentConfig {
    //QQApp的appId
    public static String appId = "";

    public static String appKey = "";

    //QQ的包名
    public static final String qqPackageName = "com.tencent.mobileqq";
    //腾讯微博的包名
    public static final String weiboPackageName = "com.tencent.WBlog";

    //QQapi的版本号
    public static final int sdkVersionCode = 44;

    //微博用户授权的Scheme
    public static final String weiboAuthScheme = "TencentAuth://weibo";

    //SDK返回的结果码
    public static final int resultOk = 0;
    public static final int resultError = -1;
    public static final int resultCancel = -2;
}
