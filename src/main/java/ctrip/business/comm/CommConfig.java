/*
 * Holds process-wide communication settings in a lazily created singleton. It keeps plug-in
 * providers for switches, request params, client id, server IP and test endpoints, plus cache and
 * on-load handlers. Static lists of service codes decide, per request, whether the body is encoded
 * as UTF-8 or GBK and whether the special encryption applies; the encryption check also asks the
 * registered server IP provider. setServerIPProvider must be called before init(), which throws
 * otherwise, hands that provider to IPStrategyV2 and then fills in default handlers. Static
 * helpers also pick the connect timeout from the network type and classify business codes by
 * prefix.
 */
package ctrip.business.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.cache.CacheHandler;
import ctrip.business.cache.CachePolicy;
import ctrip.business.onload.OnLoadHandler;
import ctrip.business.ipstrategy.IPStrategyV2;
import ctrip.business.ipstrategy.OverseaHosts;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommConfig {
    static {
        // The static block runs before any static method can run, so isNeedUtf8Encode and
        // isNeedCtripEnc never see these lists as null. This list holds the codes isNeedUtf8Encode
        // matches exactly, on top of its prefix rules.
        utf8EncodeBusinessCodeArr = new ArrayList<>(
                Arrays.asList("17000701", "15100201", "17000101", "15102001", "15100001", "15101301", "15101801", "15002701", "90300101", "15101401", "17300301", "15101301", "15100102", "15100202", "30300101", "30300201", "30300302", "30300401", "30300402", "30300403", "22004701", "30301501", "30300601", "17100101", "17101201", "15101201", "17101001", "15101001", "17100201", "15002101", "15002103", "17100202", "15003201", "17003201", "15002201", "17002201", "17300301", "15000301", "17000301", "95007401", "90000801", "90000601"));

        // Codes for which isNeedCtripEnc returns true without asking the server IP provider.
        ctripEncArr = new ArrayList<>(
                Arrays.asList("11000102", "11000801", "10400103", "10400202", "15100102", "15100202", "15002902","17000101","24000101","24000301","24000501","31000301","90101102","31000701","31000702","95007701", "17100101", "17102601", "15102601", "17101201", "15101201", "17101001", "15101001", "17100201", "15002101", "95007801", "95007901", "95009201", "95008101", "95008201", "95008301", "95008401", "95008501", "95008601", "95008901", "95009101", "95009501", "95009601", "17000301", "15000301", "15020104", "17020104", "15030101", "17030101", "15101401", "17300301", "15101701", "15002103", "17100202", "15003201", "17003201", "15002201", "17002201", "17300301"));

        // The second exact-match list isNeedUtf8Encode checks, after utf8EncodeBusinessCodeArr.
        utf8_flightServices = new ArrayList<>(
                Arrays.asList("10001501", "10001601", "10001701", "10001801", "10001901", "10200101", "10200301", "10200602", "10200701", "10400101", "10400202", "10400702", "10400801", "10400902", "10401002", "11000102", "11000601", "11000802", "11000901", "12200101", "13001201", "13001301", "13001401", "13001502", "13001701", "10002102", "10400103","13006701","13009301"));
    }


    /**
     * DefaultSotpTestConfig.getSotpProductIP returns this for every file name.
     */
    public final static String MAIN_IP_SPECIAL_PRODUCT = "203.0.113.1";
    /**
     * Milliseconds; exposed only through getUnusedKeepAliveTime.
     */
    private final static int DEFAULT_KEEP_ALIVE_TIME = 45000;
    /**
     * Milliseconds; getConnectTimeOut falls back to this when the network is not 4G or WIFI, or
     * when the lookup fails.
     */
    private final static int DEFAULT_CONNECT_TIMEOUT = 5000;
    private final static int FAST_CONNECT_TIMEOUT = 3000;
    private final static int READ_TIMEOUT_INTERVAL = 15000;
    /**
     * The SharedPreferences file and key under which the server IP set is saved and loaded.
     */
    private final static String SERVER_IP_PREFS_NAME = "comm_businessServerIPKey";
    private final static String SERVER_IP_PREFS_KEY = "comm_businessServerIPValue";
    /**
     * UTF-8需要编码的业务码
     */
    public static ArrayList<String> utf8EncodeBusinessCodeArr;
    /**
     * 需要专用加密方式进行网络加密的业务码
     */
    public static ArrayList<String> ctripEncArr;
    /**
     * 机票服务码：需要UTF8格式编码
     */
    public static ArrayList<String> utf8_flightServices;
    private static CommConfig instance;
    /**
     * DefaultSotpTestConfig returns this value for both its plain and SSL test ports.
     */
    static int DEFAULT_HTTPS_PORT = 443;
    static int DEFAULT_SECURE_PORT = 995;
    /**
     * final fixes only the reference; the ArrayList contents can still be changed by any caller.
     */
    public final List<Integer> shortPorts = new ArrayList<>(Arrays.asList(995
            , 8080, 28749));
    public final List<Integer> asyncSocketPorts = new ArrayList<>(Arrays.asList(443, 80,
            8080));
    private SotpTestConfig sotpTestConfig;
    private CacheHandler cacheHandler;
    private OnLoadHandler onLoadHandler;
    private ServerCodeActionPolicy serverCodeActionPolicy;
    private SotpSwitchProvider sotpSwitchProvider;
    private SotpParamsProvider sotpParamsProvider;
    private ClientIDProvider clientIDProvider;
    private IPStrategyV2.ServerIpProvider serverIPProvider;
    private Map<String, String> customerSotpHeader;
    /**
     * Replaced only by a non-empty string through setDefaultServerIP.
     */
    private String defaultServerIP = "203.0.113.2";
    /**
     * Arrays.asList gives a fixed-size list, so callers of getDefaultGlobalServerList cannot add
     * or remove entries until setDefaultServerList swaps in another list.
     */
    private List<String> defaultServerList = Arrays.asList("203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6",
            "203.0.113.7", "203.0.113.8");

    /**
     * synchronized makes concurrent first calls create exactly one instance and share it.
     */
    public static synchronized CommConfig getInstance() {
        if (null == instance) {
            instance = new CommConfig();
        }
        return instance;
    }

    public void setSOTPSwitchProvider(SotpSwitchProvider sotpSwitchProvider) {
        this.sotpSwitchProvider = sotpSwitchProvider;
    }

    public void setServerCodeActionPolicy(ServerCodeActionPolicy actionPolicy) {
        this.serverCodeActionPolicy = actionPolicy;
    }

    public ServerCodeActionPolicy getServerCodeActionPolicy() {
        return serverCodeActionPolicy;
    }

    public void setSotpParamsProvider(SotpParamsProvider sotpParamsProvider) {
        this.sotpParamsProvider = sotpParamsProvider;
    }

    /**
     * Each call builds a new CacheHandler and drops any handler made earlier, including the
     * null-policy one from init or getCacheHandler.
     */
    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cacheHandler = new CacheHandler(cachePolicy);
    }

    /**
     * If neither setCachePolicy nor init has run, this creates a handler with a null policy on
     * first use.
     */
    public CacheHandler getCacheHandler() {
        if (cacheHandler == null) {
            cacheHandler = new CacheHandler(null);
        }
        return cacheHandler;
    }

    /**
     * Falls back to DefaultSotpTestConfig on first use; a later setSotpTestConfig replaces it.
     */
    public SotpTestConfig getSotpTestConfig() {
        if (sotpTestConfig == null) {
            this.sotpTestConfig = new DefaultSotpTestConfig();
        }
        return sotpTestConfig;
    }

    public SotpParamsProvider getSotpParamsProvider() {
        return this.sotpParamsProvider;
    }

    public SotpSwitchProvider getSOTPSwitchProvider() {
        return sotpSwitchProvider;
    }

    /**
     * A null or empty value is ignored and the current IP stays.
     */
    public void setDefaultServerIP(String defaultIP) {
        if (!TextUtils.isEmpty(defaultIP)) {
            this.defaultServerIP = defaultIP;
        }
    }

    /**
     * A null list is ignored; any other list is stored by reference, so later changes to it show
     * up here.
     */
    public void setDefaultServerList(List<String> serverList) {
        if (null != serverList) {
            this.defaultServerList = serverList;
        }
    }

    public String getDefaultServerIP() {
        return defaultServerIP;
    }

    public List<String> getDefaultGlobalServerList() {
        return defaultServerList;
    }

    public void setSotpTestConfig(SotpTestConfig config) {
        this.sotpTestConfig = config;
    }

    public void setClientIDProvider(ClientIDProvider clientIDProvider) {
        this.clientIDProvider = clientIDProvider;
    }

    public ClientIDProvider getClientIDProvider() {
        return clientIDProvider;
    }

    public void setServerIPProvider(IPStrategyV2.ServerIpProvider serverIPProvider) {
        this.serverIPProvider = serverIPProvider;
    }

    /**
     * The order matters: the provider check comes first, IPStrategyV2 gets the application context
     * and the provider, and only then are missing handlers created. onLoadHandler is created
     * nowhere else, so getOnLoadHandler returns null before init.
     */
    public void init() {
        if (serverIPProvider == null) {
            throw new RuntimeException("serverIPProvider must be init");
        }
        IPStrategyV2.getInstance().init(FoundationContextHolder.getContext(), serverIPProvider);
        if (cacheHandler == null) {
            cacheHandler = new CacheHandler(null);
        }
        if (onLoadHandler == null) {
            onLoadHandler = new OnLoadHandler();
        }

    }

    public OnLoadHandler getOnLoadHandler() {
        return onLoadHandler;
    }

    public IPStrategyV2.ServerIpProvider getServerIPProvider() {
        return serverIPProvider;
    }

    /**
     * For example, a network type of "4G" or "WIFI" gives 3000 ms, while "3G" gives 5000 ms. A
     * null type makes the String switch throw a NullPointerException, which is caught, so that
     * case also gives 5000.
     */
    public static int getConnectTimeOut() {
        try {
            switch (NetworkStateUtil.getNetworkTypeInfo()) {
                // 4G和WIFI下使用较短的连接超时
                case "4G":
                case "WIFI":
                    return FAST_CONNECT_TIMEOUT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_CONNECT_TIMEOUT;
    }

    /**
     * requestEntity and its request bean must be non-null. For example, a real service code of
     * "21001234" matches the "21" prefix and yields "UTF-8"; a code matched by no rule yields
     * "GBK".
     */
    public static String getCharsetByRequestEntity(BusinessRequestEntity requestEntity) {
        if (isNeedUtf8Encode(requestEntity.getRequestBean().getRealServiceCode())) {
            return "UTF-8";
        }
        return "GBK";
    }

    /**
     * Returns false when no switch provider is set, instead of throwing.
     */
    public static boolean useDefaultIPV2() {
        return getInstance().getSOTPSwitchProvider() != null && getInstance().getSOTPSwitchProvider().useDefaultIPListV2();
    }

    public static boolean useOverseaIPV2() {
        return getInstance().getSOTPSwitchProvider() != null && getInstance().getSOTPSwitchProvider().useOverseaIPV2();
    }

    /**
     * serviceCode must be non-null, since startsWith would throw. The prefix and exact checks run
     * first, then the two lists. For example, "30301234" matches "3030" and returns true before
     * any list is searched.
     */
    public static boolean isNeedUtf8Encode(String serviceCode) {
        if (serviceCode.startsWith("21") || serviceCode.startsWith("22") || serviceCode.startsWith("3030") || serviceCode.equals("95000000")) {
            return true;
        }
        if (utf8EncodeBusinessCodeArr.contains(serviceCode)) {
            return true;
        }

        if (utf8_flightServices.contains(serviceCode)) {
            return true;
        }
        return false;
    }

    public static boolean isNeedCtripEnc(String serviceCode) {
        // The list is checked first; the server IP provider is consulted only for codes not in it,
        // and must be set by then or the call throws.
        return ctripEncArr.contains(serviceCode) || getInstance().getServerIPProvider().needEnc(serviceCode);
    }

    //获取缓存IP地址数组
    private ArrayList<String> loadServerIPsFromPrefs() {
        // Returns null, not an empty list, when nothing is saved or the saved set is empty. The
        // set's iteration order decides the list order, so the saved order is not kept.
        SharedPreferences prefs =
                FoundationContextHolder.getContext().getSharedPreferences(SERVER_IP_PREFS_NAME, Context.MODE_PRIVATE);
        Set<String> ipSet = prefs.getStringSet(SERVER_IP_PREFS_KEY, null);
        if (null != ipSet && ipSet.size() > 0) {
            return new ArrayList<String>(ipSet);
        }
        return null;
    }

    //保存IP地址到缓存
    private void saveServerIPsToPrefs(List<String> serverIPs) {
        // An empty list writes nothing and leaves any earlier saved set in place. Converting to a
        // HashSet drops duplicates and order, and commit writes synchronously.
        if (serverIPs.size() > 0) {
            SharedPreferences prefs =
                    FoundationContextHolder.getContext().getSharedPreferences(SERVER_IP_PREFS_NAME, Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            Set<String> ipSet = new HashSet<String>(serverIPs);
            editor.putStringSet(SERVER_IP_PREFS_KEY, ipSet);
            editor.commit();
        }
    }


    /**
     * 根据业务号判断是不是酒店业务
     */
    public static boolean isHotelBusinessCode(String businessCode) {
        // For example, "15101201" and "17000101" return true, while "16000101" returns false.
        if (businessCode == null) {
            return false;
        }
        boolean result = false;
        if (businessCode.startsWith("15") || businessCode.startsWith("17"))
            result = true;
        return result;
    }

    public static boolean isFlightBusinessCode(String businessCode) {
        if (businessCode == null) {
            return false;
        }
        boolean result = false;
        // Any code starting with 10, 11, 12, 13, 16, 23 or 52 counts. For example, "52000101"
        // gives true and "14000101" gives false.
        if (businessCode.startsWith("10") || businessCode.startsWith("11") ||
                businessCode.startsWith("16") || businessCode.startsWith("12") ||
                businessCode.startsWith("13") || businessCode.startsWith("52")
                || businessCode.startsWith("23"))
            result = true;
        return result;
    }

    public Map<String, String> getCustomerSotpHeader() {
        return customerSotpHeader;
    }

    /**
     * Stored by reference; null is accepted and returned as is by the getter.
     */
    public void setCustomerSotpHeader(Map<String, String> customerSotpHeader) {
        this.customerSotpHeader = customerSotpHeader;
    }

    public static int getReadTimeoutInterval() {
        return READ_TIMEOUT_INTERVAL;
    }

    public static int getUnusedKeepAliveTime() {
        return DEFAULT_KEEP_ALIVE_TIME;
    }

    public enum EnvTypeEnum {
        ENV_TYPE_TEST, ENV_TYPE_SPESCIAL, ENV_TYPE_PRODUCT
    }

    /**
     * The fileName argument is ignored by every method here. The test IP depends only on
     * Env.isFAT(), both test ports come from DEFAULT_HTTPS_PORT, and the domain is always the
     * empty string.
     */
    public static class DefaultSotpTestConfig implements SotpTestConfig {

        @Override
        public String getSotpTestIP(String fileName) {
            if (Env.isFAT()) {
                return "203.0.113.9";
            } else {
                return "203.0.113.10";
            }
        }

        @Override
        public int getSotpTestPort(String fileName) {
            return DEFAULT_HTTPS_PORT;
        }

        @Override
        public int getSotpTestSslPort(String fileName) {
            return DEFAULT_HTTPS_PORT;
        }

        @Override
        public String getSotpTestDomain() {
            return "";
        }

        @Override
        public String getSotpProductIP(String fileName) {
            return MAIN_IP_SPECIAL_PRODUCT;
        }
    }


    public interface ClientIDProvider {

        boolean isClientIdEnabled();

        String getClientId();

        void setClientId(String clientId);

    }

    /**
     * 提供SOTP请求参数及appkey等信息
     *
     */
    public interface SotpParamsProvider {

        public Map<String, String> appendSotpParams(String url, Map<String, String> sotpParams);

        public String getSotpAppSecret();

        public String getSotpAppKey();

    }

    /**
     * Within this class, only useDefaultIPListV2 and useOverseaIPV2 are read, through the static
     * helpers.
     */
    public interface SotpSwitchProvider {
        boolean useHeadV6();

        boolean useSOTPSenderV2();

        boolean useSOTPV3();

        boolean useDefaultIPListV2();

        boolean useOverseaIPV2();

        boolean resetConnectionWhenTimeOut();

        boolean autoConnectEnable();

        boolean isHeatBeatOpen();

        long heatBeatInteval();

        long getTimeZoneUpdateTime();

        void setTimeZoneUpdateTime(long timeZoneUpdateTime);

        OverseaHosts.AkamaiConfig akamaiConfig();

        boolean isTcpHeadV6Enable();

        int getAsyncConnectionCount();

        Map<String, String> getAcceletationInfo();

        boolean isNetworkReporterOn();

        int connectionMaxValidIdleTime();
    }

    public interface SotpTestConfig {

        String getSotpTestIP(String fileName);

        int getSotpTestPort(String fileName);

        String getSotpProductIP(String fileName);

        int getSotpTestSslPort(String fileName);

        String getSotpTestDomain();
    }

    public interface ServerCodeActionPolicy {

        void onBeforeServerCodeRequest();

        void onServerCodeRequest(String currentUrl);

        void onAfterServerCodeRequest();

        void onServerCodeError(String currentUrl);
    }

}
