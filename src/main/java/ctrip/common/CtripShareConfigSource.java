/*
 * Supplies the share module with app-side data and actions: building the single instance registers
 * it as the CTShareConfig source, and from then on share code calls back into it for IM state,
 * promotion config and image loading. IM requests go to the chat module through Bus path strings,
 * and images go through CtripImageLoader. The static helpers read switches from
 * CtripMobileConfigManager categories and parse the content string as JSON on every call. When a
 * category is missing or cannot be parsed, they return false, empty or null. shouldUseHttpToTcp
 * combines a local preference, the remote switch, a blacklist and a host and path check to decide
 * whether a request uses TCP.
 */
package ctrip.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import ctrip.android.bus.Bus;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.comm.CommConfig;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.util.CTShareConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP分享配置
 * <p>
 * 所有被CTShareConfig.IShareConfigSource接口中声明的方法都需要在这里实现
 */
public class CtripShareConfigSource implements CTShareConfig.IShareConfigSource {

    public static final String COMMON = "common";
    public static final String FLIGHT = "flight";
    public static final String HOTEL = "hotel";
    public static final String TRAIN = "train";

    public static final String DESTINATION = "destination";
    public static final String SCHEDULE = "schedule";

    // payment new pay
    public static final String PAYMENT_NEW = "payment_new";

    public static final String OVERSEA = "oversea";
    public static final String OVERSEA_DNS = "oversea_dns";

    public static final String BUSINESS_COOKIE_KEY = "comm_businessCookieKey";
    public static final String BUSINESS_COOKIE_JSON_KEY = "comm_businessCookieJsonKey";
    public static final String BUSINESS_COOKIE_SWITCH_KEY = "comm_businessCookieSwitchKey";


    /**
     * Volatile, so a thread that reads it without taking the lock in getInstance sees a fully
     * constructed object once another thread has published it.
     */
    private static volatile CtripShareConfigSource instance;

    private ArrayList<String> serverIpList = null;
    private HashMap<String, Object> objectConfigMap= null;
    private HashMap<String, String> stringConfigMap= null;
    private Context context;
    private CommConfig commConfig;
    private CTShareConfig shareConfig;

    /**
     * Registering itself with CTShareConfig here is what connects the share module to this class,
     * so getInstance must have run once before share code can reach these callbacks.
     */
    private CtripShareConfigSource(Context context){
        this.context = context;
        commConfig = CommConfig.getInstance();

        shareConfig = CTShareConfig.getInstance();
        shareConfig.setShareConfigSource(this);
    }

    /**
     * Double-checked locking: only the first caller's context is stored, and later calls return
     * the same object and ignore their argument.
     */
    public static CtripShareConfigSource getInstance(Context context){
        if (instance == null){
            synchronized (CtripShareConfigSource.class){
                if (instance == null){
                    instance = new CtripShareConfigSource(context);
                }
            }

        }
        return instance;
    }


    @Override
    public boolean isIMUser() {
        // Returns false when the bus answers null; any other answer is unboxed as a Boolean.
        Object result = Bus.callData(null, "chat/bIMUser");
        if(result != null){
            return (boolean)result;
        }
        return false;
    }

    @Override
    public JSONArray getIMList(int limit) {
        // Any answer that is not a JSONArray, including null, gives null; limit is passed to the
        // chat module unchanged.
        Object result = Bus.callData(null, "chat/getLatestConversationOnJson", limit);
        if(result != null && result instanceof JSONArray){
            return (JSONArray)result;
        }
        return null;
    }

    @Override
    public void doIMOnClick(Context context, CTShareModel shareModel, final CTShareConfig.CTIMShareResultListener listener, String config) {
        // The chat module receives the context, model, listener and config, and the bus result is
        // discarded.
        Bus.callData(context, "chat/jumpSharePage", shareModel, listener, config);
    }

    @Override
    public void doCustomOnClick(Context context, String path) {

    }

    @Override
    public void displayImage(String path, ImageView imageView) {

    }

    public String getAppSourceId() {
        return "5010";
    }

    @Override
    public JSONObject getPromoFromMobileConfig() {
        JSONObject promoJsonFromMobileConfig = null;
        // The result is null when the "CTShareActivity" category is missing, its content is null,
        // or the content is not a JSON object; the parse error is swallowed.
        CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager.getMobileConfigModelByCategory("CTShareActivity");

        if (config != null && config.configContent != null) {
            try {
                promoJsonFromMobileConfig = new JSONObject(config.configContent);
            } catch (JSONException e) {
            }
        }
        return promoJsonFromMobileConfig;
    }


    @Override
    public void loadBitmap(String path, final CTShareConfig.ImageLoadListener imageLoadListener) {
        // Adapts the image library's listener to the share module's listener by forwarding each of
        // the three callbacks with the same arguments. imageLoadListener is used in every
        // callback, so it must not be null.
        CtripImageLoader.getInstance().loadImage(path, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
                imageLoadListener.onLoadingStarted(imageUri, view);

            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable e) {
                imageLoadListener.onLoadingFailed(imageUri, view, e);
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                imageLoadListener.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    /*-------------------------------------------------服务器IP配置--------------------------------------------------*/
    private static final String BUSINESS_SERVER_IP_KEY = "comm_businessServerIPKey";
    private static final String BUSINESS_SERVER_IP_VALUE = "comm_businessServerIPValue";

    private static final String OVERSEA_MOBILE_AP_HOST = "OverseaMobileAP.example";
    private  static final String OVERSEA_SERVER_IP = "203.0.113.11";

    /**
     * Collects the non-empty "Ip" fields of the objects in the array stored under key in
     * "MobileServiceIDCIP". The list is created only on the first entry, so a missing category or
     * an empty array gives null, while an array whose entries all have an empty Ip gives an empty
     * list. A missing key, a non-object entry or an entry without "Ip" throws JSONException, which
     * is logged and makes the whole result null.
     */
    private ArrayList<String> getServerIpList(String key) {
        ArrayList<String> ips = null;
        CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileServiceIDCIP");
        if (config != null) {
            try {
                JSONObject result = new JSONObject(config.configContent);
                JSONArray allDomain = result.getJSONArray(key);
                if (allDomain != null) {
                    for (int i = 0; i < allDomain.length(); i++) {
                        if (ips == null) {
                            ips = new ArrayList<>();
                        }

                        JSONObject dObj = allDomain.getJSONObject(i);
                        String Ip = dObj.getString("Ip");
                        if (!StringUtil.emptyOrNull(Ip)) {
                            ips.add(Ip);
                        }

                    }
                }
            } catch (JSONException e) {
                LogUtil.e("CtripMobileConfigManager.getServerIPConfigForCategory", e.fillInStackTrace());
                return null;
            }

        }
        return ips;
    }

    /**
     * Three outcomes: "" when "TcpHeadVersionConfig" is missing or cannot be parsed, "0" when it
     * parses but has no "OpenNewHeadSwitch", and otherwise that field as a string.
     */
    public static String getTcpHeadVersion() {
        String IpList = "";
        CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager.
                getMobileConfigModelByCategory("TcpHeadVersionConfig");
        if (config != null) {
            try {
                JSONObject result = new JSONObject(config.configContent);
                IpList = result.optString("OpenNewHeadSwitch", "0");
            } catch (JSONException ignored) { }
        }
        return IpList;
    }

    /**
     * 判断是否需要海外禁止请求内地加速
     */
    public static boolean isOverseaAcceleration() {

        boolean mobileResult = false;

        CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileServiceOSAcc");
        if (config != null) {
            try {
                JSONObject result = new JSONObject(config.configContent);
                // Only the value "1" turns the switch on; optString also turns a JSON number 1
                // into "1".
                mobileResult = result.optString("IsOverSeaAcce", "0").equals("1");
            } catch (JSONException e) {
            }
        }

        if (mobileResult) {
            // Needs both a valid cached coordinate and a non-mainland one, so with no cached
            // location the method returns false even when the remote switch is on.
            if (CTLocationUtil.isValidLocation(CTLocationUtil.getCachedCoordinate())
                    && !CTLocationUtil.isMainlandLocation(CTLocationUtil.getCachedCoordinate())) {//不是大陆用户
                return true;
            }
        }

        return false;
    }


    public static boolean isHttpToTcpEnabledForSoa() {
        CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager.getMobileConfigModelByCategory("NativeMobileHttpToTcpSW");
        // The if has no braces and governs the whole try statement, so a null config goes straight
        // to the final return false.
        if (config != null)
            try {
                JSONObject result = new JSONObject(config.configContent);
                LogUtil.d("isHttpToTcpEnabledForSoa", "isHttpToTcpEnabledForSoa=" + result);
                // optBoolean also accepts the strings "true" and "false"; a missing key or any
                // other value gives false.
                return result.optBoolean("IsHttpToTcpEnable", false);
            } catch (JSONException e) {

            }
        return false;

    }

    public static boolean isHttpToTcpEnabledByMobileConfig() {
        // Parses the same way as isHttpToTcpEnabledForSoa, but reads the "MobileHttpToTcpSW"
        // category and does not log.
        CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileHttpToTcpSW");
        if (config != null) {
            try {
                JSONObject result = new JSONObject(config.configContent);
                return result.optBoolean("IsHttpToTcpEnable", false);
            } catch (JSONException e) {

            }
        }
        return false;
    }

    private static boolean isSoaOverHttpEnabled() {
        String disable = SharedPreferenceUtil.getString("disable_sotp_over_http", "");
        // A non-empty local preference can only narrow the remote switch: the result is true only
        // when the preference is exactly "false" and the switch is on. For example, "true" gives
        // false, "false" with the switch on gives true, and an unset preference leaves the remote
        // switch as it is.
        if (!StringUtil.isEmpty(disable)) {
            boolean disableIt = StringUtil.equals("false", disable);
            return isHttpToTcpEnabledForSoa() && disableIt;
        }
        return isHttpToTcpEnabledForSoa();
    }

    /**
     * Never returns null. isNative picks the native or the general category, blank entries of
     * "BlackListForAndroid" are dropped, and a missing or unparsable config gives an empty list.
     */
    public static List<String> getHttpToTcpBlackList(boolean isNative) {
        List<String> BlackList = new ArrayList<>();
        CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager.getMobileConfigModelByCategory(
                isNative ? "NativeMobileHttpToTcpSW" : "MobileHttpToTcpSW");
        if (config != null) {
            try {
                JSONObject result = new JSONObject(config.configContent);
                LogUtil.d("getHttpToTcpBlackList", "isNative:" + isNative + " jsonData:" + result.toString());
                JSONArray blackList = result.optJSONArray("BlackListForAndroid");
                for (int i = 0; blackList != null && i < blackList.length(); i++) {
                    String key = blackList.optString(i, "");
                    if (!TextUtils.isEmpty(key)) {
                        BlackList.add(key);
                    }
                }
            } catch (JSONException e) {
                LogUtil.e("errhr when parse BlackListForAndriod", e);
            }
        }
        return BlackList;
    }

    public static boolean isInHttpToTcpBlackList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        List<String> blackKeyList = getHttpToTcpBlackList(true);
        for (String key : blackKeyList) {
            if (!TextUtils.isEmpty(key) && url.toLowerCase().contains(key.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isExcludedApiUrl(String url) {
        if (url == null) {
            return false;
        }
        // Both the URL and each fixed path are lowercased, so matching ignores case and can hit
        // anywhere in the URL, including the query string.
        url = url.toLowerCase();
        boolean in = url.contains("/restapi/soa2/10290/abtest.json".toLowerCase())
                || url.contains("/restapi/soa2/10290/GetAppConfig.json".toLowerCase())
                || url.contains("/restapi/soa2/10919/GetHomepageNotification.json".toLowerCase())
                || url.contains("/restapi/h5api/searchapp/search".toLowerCase());
        return in;

    }

    public static boolean shouldUseHttpToTcp(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        try {
            Uri uri = Uri.parse(url);
            return isSoaOverHttpEnabled() && !isInHttpToTcpBlackList(url) && "m.app.example".equals(uri.getHost()) && uri.getPath().startsWith("/restapi/soa2");
        } catch (Exception e) {
            LogUtil.e("error when parse http tp tcp url", e);
            return false;
        }
    }

}
