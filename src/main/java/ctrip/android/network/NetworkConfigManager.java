/*
 * Sets up the SOTP and HTTP networking layers at startup, and lets callers pause and resume all
 * traffic. A caller fills a SOTPConfigOption and an HttpConfigOptions and calls init on the
 * singleton. initSOTP fills in missing defaults, hands each provider to CommConfig and then calls
 * CommConfig.init(). initHTTP then chooses a SOTP sender from the switch provider that initSOTP
 * installed. DefaultSOTPSwitchProvider serves switch values cached in a SharedPreferences file and
 * rewrites that file when remote communication config arrives. Both layers' result hooks are
 * wrapped so that each outcome reaches NetworkPerformanceMonitor before the caller's own observer.
 */
package ctrip.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.HttpConfig;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequestBlockQueue;
import ctrip.android.network.monitors.NetworkPerformanceMonitor;
import ctrip.android.network.serverip.ServerIPConfigManager;
import ctrip.android.network.serverip.TimeZoneIP;
import ctrip.android.network.tcphttp.CTHTTPSOTPForPBSender;
import ctrip.android.network.tcphttp.CTHTTPSOTPSender;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.ipstrategy.IPStrategyV2;
import ctrip.business.ipstrategy.OverseaHosts;
import ctrip.business.ipstrategy.ServerIpCallback;
import ctrip.business.cache.CachePolicy;
import ctrip.business.cache.DefaultMemCachePolicy;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.SotpTaskManager;
import ctrip.business.comm.SotpClient;
import ctrip.business.comm.PendingRequestQueue;
import ctrip.business.comm.CommRequestTask;
import ctrip.business.network.NetworkInterceptorFactory;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton entry point; the order of calls inside init matters, because initHTTP reads state that
 * initSOTP writes into CommConfig.
 */
public class NetworkConfigManager {

    /**
     * Default server-IP provider for IPStrategyV2, with built-in fallback IP lists and no URL
     * encryption. It declares no abstract methods, so configServerIP can build a plain anonymous
     * subclass when the caller supplies none. Callers subclass it to override the location data or
     * the lists.
     */
    public static abstract class ServerIPProviderImpl implements
            IPStrategyV2.ServerIpProvider {

        /**
         * Default location data marks the device as not overseas; ServerIPConfigManager reads it
         * through the adapter that configServerIP installs. A new model is built on each call.
         */
        public ServerIPConfigManager.ServerIpLocationDataModel getServerIpLocationData() {
            ServerIPConfigManager.ServerIpLocationDataModel model = new ServerIPConfigManager.ServerIpLocationDataModel();
            model.isOversea = false;
            return model;
        }

        /**
         * Registers with ServerIPConfigManager so that each server-IP config result is split into
         * four lists, logged as a monitor event and handed to the IPStrategyV2 callback.
         */
        @Override
        public void addServerIPSuccessCallback(final ServerIpCallback callback) {

            ServerIPConfigManager.getInstance()
                    .addServerIPConfigCallback(new ServerIPConfigManager.ServerIPConfigCallBack() {
                        @Override
                        public void onSeveripConfigSuccess(int overseaFlag, Map<String, List<ServerIPConfigManager.SeverIPDetailModel>> ipListArray,
                                List<ServerIPConfigManager.ServerIPDefaultModel> defaultIpModels) {
                            // A missing IP map or a missing callback drops the update silently,
                            // and nothing is logged.
                            if (ipListArray == null || callback == null) {
                                return;
                            }
                            // Only the "common" group of the map is used. Entries with an empty ip
                            // or ipType are skipped. A case-insensitive ipType of "global" goes to
                            // globalIps, and every other type goes to noGlobalIps.
                            List<ServerIPConfigManager.SeverIPDetailModel> arryList = ipListArray.get("common");
                            List<String> globalIps = new ArrayList<>();
                            List<String> noGlobalIps = new ArrayList<>();
                            if (arryList != null) {
                                for (ServerIPConfigManager.SeverIPDetailModel model : arryList) {
                                    if (model != null) {
                                        if (!TextUtils.isEmpty(model.ip) && !TextUtils.isEmpty(model.ipType)) {
                                            if (model.ipType.equalsIgnoreCase("global")) {
                                                globalIps.add(model.ip);
                                            } else {
                                                noGlobalIps.add(model.ip);
                                            }
                                        }
                                    }
                                }
                            }

                            // Default models are split on their oversea flag. Unlike the common
                            // entries, these models and their ip values are not checked for null
                            // or empty.
                            List<String> noOverseaDefaultIps = new ArrayList<>();
                            List<String> overseaIps = new ArrayList<>();
                            if (defaultIpModels != null) {
                                for (ServerIPConfigManager.ServerIPDefaultModel model : defaultIpModels) {
                                    if (model.oversea) {
                                        overseaIps.add(model.ip);
                                    } else {
                                        noOverseaDefaultIps.add(model.ip);
                                    }
                                }
                            }
                            Map<String, String> sendMap = new HashMap<>();
                            sendMap.put("overseaFlag", "" + overseaFlag);
                            sendMap.put("recommend", overseaFlag == 2 ? TextUtils.join(", ", noGlobalIps) : TextUtils.join(", ", globalIps));
                            sendMap.put("default", overseaFlag == 2 ? TextUtils.join(", ", overseaIps) : TextUtils.join(", ", noOverseaDefaultIps));
                            LogUtil.logMonitor("o_serverip_list", 0, sendMap);

                            // The callback always receives all four lists, whatever the flag, so
                            // choosing between them is left to the receiver.
                            callback.onServerIpsReceived(overseaFlag, globalIps, noGlobalIps, noOverseaDefaultIps, overseaIps);
                        }
                    });
        }

        /**
         * Built-in global list; Arrays.asList returns a new fixed-size list on each call, so
         * callers cannot add to or remove from it.
         */
        @Override
        public List<String> getDefaultGlobalIPList() {
            return Arrays.asList("114.80.10.33", "114.80.56.20", "140.206.211.33", "211.95.54.11", "117.131.104.6", "117.186.233.18");
        }

        /**
         * Built-in oversea list, also a fixed-size list built on each call.
         */
        @Override
        public List<String> getDefaultOverseaIPList() {
            return Arrays.asList("103.48.141.182", "45.251.106.225", "210.13.114.60");
        }

        /**
         * No URL needs encryption under this default; every URL gets false.
         */
        @Override
        public boolean needEnc(String url) {
            return false;
        }
    }

    /**
     * Switch provider backed by the "SOTPStorageManager" preferences. The constructor reads the
     * last stored values once, and later remote config rewrites the stored values for the next
     * construction.
     */
    public static class DefaultSOTPSwitchProvider implements CommConfig.SotpSwitchProvider {

        /**
         * Field initializers run before this body, so sotpConfigSP is already open here. The
         * literal defaults below apply only when a key was never stored or was removed by the
         * remote config callback.
         */
        public DefaultSOTPSwitchProvider() {
            maxAsyncCount = sotpConfigSP.getInt("maxAsyncConnectionCount", 1);
            heatbeatEnable = sotpConfigSP.getBoolean("heartbeatEnable", false);
            heartbeatInterval = sotpConfigSP.getLong("heartbeatInterval", -1);
            forceUpdateV6 = sotpConfigSP.getBoolean("forceUpdateV6", true);
            autoConnectEnable = sotpConfigSP.getBoolean("autoConnectEnable", true);
            maxValidIdleTime = sotpConfigSP.getInt("maxValidIdleTime", 20);
            networkReporterOn = sotpConfigSP.getBoolean("networkReporterOn", false);
            useSOTPSenderV2 = sotpConfigSP.getBoolean("useSOTPSenderV2", true);
            akamaiEnable = sotpConfigSP.getBoolean("akamaiEnable", false);
            akamaiHost = sotpConfigSP.getString("akamaiHost", "");
            akamaiPort = sotpConfigSP.getInt("akamaiPort", 443);
            sotpv3 = sotpConfigSP.getBoolean("SOTPv3", true);
            resetConnectionWhenTimeOut = sotpConfigSP.getBoolean("resetConnectionWhenTimeout", true);
            useBootServerIpV2 = sotpConfigSP.getBoolean("useBootServerIpV2", true);
            useOverseaIpWeightV2 = sotpConfigSP.getBoolean("useOverseaIpWeightV2", false);
            // This writes straight into a static field of CTHTTPClient, so building the provider
            // also changes HTTP client behaviour.
            CTHTTPClient.defaultBadNetworkConfig = sotpConfigSP.getBoolean("defaultBadNetworkConfig", true);
            // Stored as a JSON string and parsed back into a flat map each time a provider is
            // constructed.
            acceleInfo = JsonUtils.toSimpleMap(sotpConfigSP.getString("acceleInfo", ""));
            // Runs once the "CommunicationConfig" category is ready. For most keys, a value
            // present in the remote JSON is stored and a missing key is removed, so the next
            // construction falls back to the literal default. Only useSOTPSenderV2, sotpv3, the
            // akamai host and port, acceleInfo, CTHTTPClient.defaultBadNetworkConfig and the two
            // proxy flags also change live state here. The other getters keep returning their
            // constructor-read values.
            CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CommunicationConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
                @Override
                public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                    // With no model or no JSON, the stored preferences are left as they are and
                    // not cleared.
                    if (ctripMobileConfigModel == null || ctripMobileConfigModel.configJSON() == null) {
                        return;
                    }
                    JSONObject configData = ctripMobileConfigModel.configJSON();
                    SharedPreferences.Editor editor = sotpConfigSP.edit();
                    // Stored under "useIPtrategyV2", but unlike the other keys it is not removed
                    // when the remote key is absent, and no getter in this class reads it.
                    if (configData.has("EnableConfigV2")) {
                        editor.putBoolean("useIPtrategyV2", configData.optBoolean("EnableConfigV2", false));
                    }
                    // The remote key name differs from the stored key: "maxConnectionCount" maps
                    // to "maxAsyncConnectionCount".
                    if (configData.has("maxConnectionCount")) {
                        editor.putInt("maxAsyncConnectionCount", configData.optInt("maxConnectionCount", 1));
                    } else {
                        editor.remove("maxAsyncConnectionCount");
                    }
                    // The stored "useSOTPClient" flag is not read back by this class.
                    if (configData.has("useSOTPClient")) {
                        editor.putBoolean("useSOTPClient", configData.optBoolean("useSOTPClient", false));
                    } else {
                        editor.remove("useSOTPClient");
                    }
                    if (configData.has("HeartbeatEnable")) {
                        editor.putBoolean("heartbeatEnable", configData.optBoolean("HeartbeatEnable", false));
                    } else {
                        editor.remove("heartbeatEnable");
                    }
                    if (configData.has("HeartbeatInterval")) {
                        editor.putLong("heartbeatInterval", configData.optLong("HeartbeatInterval", -1));
                    } else {
                        editor.remove("heartbeatInterval");
                    }
                    if (configData.has("NetworkReporterOn")) {
                        editor.putBoolean("networkReporterOn", configData.optBoolean("NetworkReporterOn", false));
                    } else {
                        editor.remove("networkReporterOn");
                    }
                    if (configData.has("ResetConnectionWhenTimeout")) {
                        editor.putBoolean("resetConnectionWhenTimeout", configData.optBoolean("ResetConnectionWhenTimeout", true));
                    } else {
                        editor.remove("resetConnectionWhenTimeout");
                    }
                    // Remote "useSOTPPipeV2" feeds both the live field and the stored
                    // "useSOTPSenderV2" key. initHTTP reads it through CommConfig only when it
                    // picks a sender.
                    if (configData.has("useSOTPPipeV2")) {
                        useSOTPSenderV2 = configData.optBoolean("useSOTPPipeV2", true);
                        editor.putBoolean("useSOTPSenderV2", useSOTPSenderV2);
                    } else {
                        editor.remove("useSOTPSenderV2");
                    }
                    if (configData.has("AkamaiEnable")) {
                        editor.putBoolean("akamaiEnable", configData.optBoolean("AkamaiEnable", false));
                    } else {
                        editor.remove("akamaiEnable");
                    }
                    if (configData.has("autoConnectEnable")) {
                        editor.putBoolean("autoConnectEnable", configData.optBoolean("autoConnectEnable", true));
                    } else {
                        editor.remove("autoConnectEnable");
                    }
                    if (configData.has("maxValidIdleTime")) {
                        editor.putInt("maxValidIdleTime", configData.optInt("maxValidIdleTime", 20));
                    } else {
                        editor.remove("maxValidIdleTime");
                    }
                    // Besides the stored value, the live flag is reset to true when the key is
                    // absent, so the static flag follows the latest config.
                    if (configData.has("SOTPv3")) {
                        sotpv3 = configData.optBoolean("SOTPv3", true);
                        editor.putBoolean("SOTPv3", sotpv3);
                    } else {
                        editor.remove("SOTPv3");
                        sotpv3 = true;
                    }
                    if (configData.has("useBootServerIpV2")) {
                        editor.putBoolean("useBootServerIpV2", configData.optBoolean("useBootServerIpV2", false));
                    } else {
                        editor.remove("useBootServerIpV2");
                    }
                    if (configData.has("useOverseaIpWeightV2")) {
                        editor.putBoolean("useOverseaIpWeightV2", configData.optBoolean("useOverseaIpWeightV2", false));
                    } else {
                        editor.remove("useOverseaIpWeightV2");
                    }
                    if (configData.has("forceUpdateV6")) {
                        editor.putBoolean("forceUpdateV6", configData.optBoolean("forceUpdateV6", true));
                    } else {
                        editor.remove("forceUpdateV6");
                    }
                    // As with SOTPv3, an absent key also resets the live static to true, not only
                    // the stored value.
                    if (configData.has("defaultBadNetworkConfig")) {
                        CTHTTPClient.defaultBadNetworkConfig = configData.optBoolean("defaultBadNetworkConfig", true);
                        editor.putBoolean("defaultBadNetworkConfig", CTHTTPClient.defaultBadNetworkConfig);
                    } else {
                        editor.remove("defaultBadNetworkConfig");
                        CTHTTPClient.defaultBadNetworkConfig = true;
                    }
                    // Proxy flags are never stored. They are set on NetworkInterceptorFactory
                    // directly, and an absent key turns them off.
                    if (configData.has("getResourceByProxyEnable")) {
                        NetworkInterceptorFactory.getInstance().setGetResourceByProxyEnable(configData.optBoolean("getResourceByProxyEnable", false));
                    } else {
                        NetworkInterceptorFactory.getInstance().setGetResourceByProxyEnable(false);
                    }

                    if (configData.has("sendRequestByProxyInWebviewEnable")) {
                        NetworkInterceptorFactory.getInstance().setSendRequestByProxyInWebviewEnable(configData.optBoolean("sendRequestByProxyInWebviewEnable", false));
                    } else {
                        NetworkInterceptorFactory.getInstance().setSendRequestByProxyInWebviewEnable(false);
                    }

                    // Parsed as "host:port" split at the last colon, so "edge.example.com:8443"
                    // gives host "edge.example.com" and port 8443. A present but blank address
                    // changes nothing, stored or live.
                    if (configData.has("AkamaiAddress")) {
                        String host = configData.optString("AkamaiAddress", "").trim();
                        if (!TextUtils.isEmpty(host)) {
                            try {
                                // With no colon, lastIndexOf returns -1 and substring(0, -1)
                                // throws. A non-numeric port makes parseInt throw. Either way the
                                // catch below leaves the previous host and port in place.
                                int portBeginIndex = host.lastIndexOf(":");
                                String host_t = host.substring(0, portBeginIndex);
                                int port_t = Integer.parseInt(host.substring(portBeginIndex + 1, host.length()));
                                akamaiHost = host_t;
                                akamaiPort = port_t;
                                editor.putString("akamaiHost", akamaiHost);
                                editor.putInt("akamaiPort", akamaiPort);
                            } catch (Exception e) {
                                // a malformed "host:port" address is ignored
                            }
                        }
                    } else {
                        editor.remove("akamaiHost");
                        editor.remove("akamaiPort");
                    }
                    // The raw JSON string is stored so the constructor can rebuild the map on the
                    // next start, and the parsed map replaces the live one at once.
                    if (configData.has("acceleration")) {
                        String info = configData.optString("acceleration");
                        acceleInfo = JsonUtils.toSimpleMap(info);
                        editor.putString("acceleInfo", info);
                    } else {
                        editor.remove("acceleInfo");
                    }
                    // apply() writes asynchronously, so a provider constructed right after this
                    // may still read the older values.
                    editor.apply();
                }
            }, true);
        }

        /**
         * Static, so every instance reports whatever the latest constructor or config callback
         * wrote.
         */
        @Override
        public boolean useSOTPV3() {
            return sotpv3;
        }


        @Override
        public boolean resetConnectionWhenTimeOut() {
            return resetConnectionWhenTimeOut;
        }

        @Override
        public int getAsyncConnectionCount() {
            return maxAsyncCount;
        }

        /**
         * These statics are shared by all instances. Each constructor and each config callback
         * overwrites them, so the newest writer wins.
         */
        private static boolean sotpv3;
        /**
         * The literal initializers here are always overwritten by the constructor's preference
         * reads, which use the same defaults.
         */
        private int maxAsyncCount = 1;
        private boolean heatbeatEnable = false;
        private boolean networkReporterOn = false;
        /**
         * -1 is the default when no interval was stored.
         */
        private long heartbeatInterval = -1;
        private boolean useSOTPSenderV2 = true;
        private static boolean akamaiEnable;
        private static String akamaiHost;
        private static int akamaiPort;
        private boolean useBootServerIpV2 = true;
        private boolean useOverseaIpWeightV2 = false;
        private boolean forceUpdateV6;
        /**
         * Opened when a provider is constructed; FoundationContextHolder must already hold a
         * context by then.
         */
        private SharedPreferences sotpConfigSP = FoundationContextHolder.getContext().getSharedPreferences("SOTPStorageManager", Context.MODE_PRIVATE);
        private boolean autoConnectEnable;
        private int maxValidIdleTime = 20;
        private static boolean resetConnectionWhenTimeOut = true;
        private Map<String, String> acceleInfo;

        @Override
        public boolean isNetworkReporterOn() {
            return networkReporterOn;
        }

        @Override
        public boolean isHeatBeatOpen() {
            return heatbeatEnable;
        }

        @Override
        public boolean useSOTPSenderV2() {
            return useSOTPSenderV2;
        }

        @Override
        public long heatBeatInteval() {
            return heartbeatInterval;
        }

        /**
         * Always true whatever the config, while useHeadV6 below follows the forceUpdateV6
         * setting.
         */
        @Override
        public boolean isTcpHeadV6Enable() {
            return true;
        }

        /**
         * Returns the live map from the last parse, which the config callback may replace.
         */
        @Override
        public Map<String, String> getAcceletationInfo() {
            return acceleInfo;
        }

        /**
         * A new config object is built on each call from the static host and enabled flag. The
         * stored akamaiPort is not copied into it.
         */
        @Override
        public OverseaHosts.AkamaiConfig akamaiConfig() {
            OverseaHosts.AkamaiConfig akamaiConfig = new OverseaHosts.AkamaiConfig();
            akamaiConfig.host = akamaiHost;
            akamaiConfig.enabled = akamaiEnable;
            return akamaiConfig;
        }

        @Override
        public boolean useDefaultIPListV2() {
            return useBootServerIpV2;
        }

        @Override
        public boolean useOverseaIPV2() {
            return useOverseaIpWeightV2;
        }

        /**
         * Persisted only, with no field cache, so getTimeZoneUpdateTime sees the new value after
         * apply().
         */
        @Override
        public void setTimeZoneUpdateTime(long updateTime) {
            sotpConfigSP.edit().putLong("timeZoneLastUpdateTime", updateTime).apply();
        }

        @Override
        public long getTimeZoneUpdateTime() {
            // -1 means no update time has been recorded yet.
            return sotpConfigSP.getLong("timeZoneLastUpdateTime", -1);
        }

        @Override
        public boolean useHeadV6() {
            return forceUpdateV6;
        }

        @Override
        public boolean autoConnectEnable() {
            return autoConnectEnable;
        }

        @Override
        public int connectionMaxValidIdleTime() {
            return maxValidIdleTime;
        }
    }

    /**
     * Mutable bag of startup settings. The fields are package-private so NetworkConfigManager
     * reads them directly. initSOTP writes defaults for the cache policy and switch provider back
     * into this object, so the caller's instance changes after init.
     */
    public static class SOTPConfigOption {
        CommConfig.ServerCodeActionPolicy actionPolcy;
        CachePolicy cachePolicy;
        CommConfig.SotpParamsProvider paramsProvider;
        CommConfig.SotpTestConfig testConfig;
        CommConfig.ClientIDProvider clientIDProvider;
        /**
         * Typed as the concrete ServerIPProviderImpl, so a custom provider must extend it; null
         * makes configServerIP build the default.
         */
        ServerIPProviderImpl serverIPProvider;
        SotpTaskManager.SotpResponseCallback sotpResponseCallback;
        String defaultIP;
        List<String> defaultIPList;
        CommConfig.SotpSwitchProvider sotpSwitchProvider;
        /**
         * Passed to SotpClient.setForceRefresh after CommConfig has been initialized.
         */
        boolean refreshClientId;

        public void setServerCodeActionPolcy(CommConfig.ServerCodeActionPolicy policy) {
            actionPolcy = policy;
        }

        public void setStatisticsParamsProvider(CommConfig.SotpParamsProvider paramsProvider) {
            this.paramsProvider = paramsProvider;
        }

        public void setDevTestConfig(CommConfig.SotpTestConfig testConfig) {
            this.testConfig = testConfig;
        }

        public void setClientIDProvider(CommConfig.ClientIDProvider clientIDProvider) {
            this.clientIDProvider = clientIDProvider;
        }

        public void setServerIPProvider(ServerIPProviderImpl serverIpProviderImpl) {
            this.serverIPProvider = serverIpProviderImpl;
        }

        public void setSotpResponseCallback(SotpTaskManager.SotpResponseCallback callback) {
            this.sotpResponseCallback = callback;
        }

        /**
         * Package-private getter; configResponseCallback captures its value once, so setting a
         * callback after init has no effect.
         */
        SotpTaskManager.SotpResponseCallback getSotpResponseCallback() {
            return this.sotpResponseCallback;
        }

        public void setDefaultIP(String ip) {
            this.defaultIP = ip;
        }

        public void setDefaultIPList(List<String> ipList) {
            this.defaultIPList = ipList;
        }

        public void setCachePolicy(CachePolicy cachePolicy) {
            this.cachePolicy = cachePolicy;
        }

        public void setSotpSwitchProvider(CommConfig.SotpSwitchProvider sotpSwitchProvider) {
            this.sotpSwitchProvider = sotpSwitchProvider;
        }

        public void setRefreshClientId(boolean refreshClientId) {
            this.refreshClientId = refreshClientId;
        }
    }

    /**
     * Holder idiom: the JVM builds the instance lazily and thread-safely the first time
     * getInstance touches this class.
     */
    private static class InstanceHolder {
        public final static NetworkConfigManager instance = new NetworkConfigManager();
    }

    public static NetworkConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private NetworkConfigManager() {
    }

    /**
     * initSOTP must run first, because initHTTP picks the sender from the switch provider that
     * loadConfig places in CommConfig. Neither argument may be null, since both helpers
     * dereference it.
     */
    public void init(SOTPConfigOption configOption, HttpConfig.HttpConfigOptions options) {
        initSOTP(configOption);
        initHTTP(options);
    }


    private void initHTTP(HttpConfig.HttpConfigOptions options) {


        // A caller-supplied sender is kept. Otherwise the protobuf sender is used only when a
        // switch provider exists and reports useSOTPSenderV2, and the plain sender covers both a
        // false flag and a missing provider.
        if (options.getSotpSender() == null) {
            options.setSotpSender(CommConfig.getInstance().getSOTPSwitchProvider() != null
                    && CommConfig.getInstance().getSOTPSwitchProvider().useSOTPSenderV2() ? new CTHTTPSOTPForPBSender() : new CTHTTPSOTPSender());
        }

        // Debug mode follows the test environment only when the caller left it unset.
        if (options.getDebugMode() == null) {
            options.setDebugMode(Env.isTestEnv());
        }

        // The caller's observer is captured before it is replaced, so the wrapper can forward to
        // it without calling itself.
        final CtripHTTPClientV2.HttpResponseObserver outerObserver = options.getHttpResponseObserver();
        options.setHttpResponseObserver(new CtripHTTPClientV2.HttpResponseObserver() {
            @Override
            public void onFailed(String exceptionInfo, Exception ex) {
                // Each failure is reported to the monitor first and then forwarded if the caller
                // set an observer.
                NetworkPerformanceMonitor.getInstance().reportHTTP(false);
                if (outerObserver != null) {
                    outerObserver.onFailed(exceptionInfo, ex);
                }
            }

            @Override
            public void onSuccess(String traceId) {
                NetworkPerformanceMonitor.getInstance().reportHTTP(true);
                if (outerObserver != null) {
                    outerObserver.onSuccess(traceId);
                }
            }
        });
        // Called last, so HttpConfig receives the options with the sender, debug mode and wrapped
        // observer already filled in.
        HttpConfig.init(options);
    }

    /**
     * Steps run in a set order. The switch provider, policies, server IPs, client ID, dev config,
     * response callback and cache policy are all placed on CommConfig before CommConfig.init() is
     * called. The server-IP fetch is deferred to a later task.
     */
    private void initSOTP(SOTPConfigOption option) {
        loadConfig(option);
        CommConfig.getInstance().setServerCodeActionPolicy(option.actionPolcy);
        CommConfig.getInstance().setSotpParamsProvider(option.paramsProvider);
        configServerIP(option);
        configClientId(option);
        configDevTools(option);
        configResponseCallback(option);
        if (option.cachePolicy == null) {
            // A missing cache policy becomes an in-memory DefaultMemCachePolicy with 20 passed to
            // it, and it is also written back into the option.
            option.cachePolicy = new DefaultMemCachePolicy(20);
        }
        CommConfig.getInstance().setCachePolicy(option.cachePolicy);
        CommConfig.getInstance().init();
        SotpClient.getInstance().setForceRefresh(option.refreshClientId);

        // Posted to run after a 200 ms delay rather than inline, and only in the main process, so
        // other processes never fetch server IPs or time zone data.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) {
                    ServerIPConfigManager.getInstance().fetchSeverIPConfigFromServer();
                    // Each change to a connected state triggers a new server-IP fetch on top of
                    // the first one. The listener is never removed.
                    NetworkStateUtil.CTNetworkChangeListener CTNetworkChangeListener = new NetworkStateUtil.CTNetworkChangeListener() {
                        @Override
                        public void onChange(String netWorkName, boolean isConnected) {
                            if (isConnected) {
                                ServerIPConfigManager.getInstance().fetchSeverIPConfigFromServer();
                            }
                        }
                    };
                    NetworkStateUtil.addNetworkChangeListener(CTNetworkChangeListener);
                    TimeZoneIP.sendTimeZoneRequest();
                }
            }
        }, 200);

    }


    /**
     * Delegates to the cached oversea preference in IPStrategyV2; no new detection is run here.
     */
    public boolean isNetworkOversea() {
        return IPStrategyV2.getInstance().isPreferOverseaCached();
    }

    /**
     * Installs DefaultSOTPSwitchProvider when none was given. This also triggers its preference
     * reads and its registration for remote config.
     */
    private void loadConfig(SOTPConfigOption option) {
        if (option.sotpSwitchProvider == null) {
            option.sotpSwitchProvider = new DefaultSOTPSwitchProvider();
        }
        CommConfig.getInstance().setSOTPSwitchProvider(option.sotpSwitchProvider);
    }

    /**
     * Turns on blocking in both the HTTP block queue and the SOTP pending queue, so later requests
     * on either path are held until swipeAllBlockedNetwork.
     */
    public void blockAllNetwork() {
        CTHTTPRequestBlockQueue.getInstance().setNeedBlock(true);
        PendingRequestQueue.getInstance().setEnabled(true);
    }

    /**
     * Both blocks are cleared before the queues are drained, so requests released here do not meet
     * a still-set block flag. SOTP pending requests are flushed before the HTTP queue.
     */
    public void swipeAllBlockedNetwork() {
        CTHTTPRequestBlockQueue.getInstance().setNeedBlock(false);
        PendingRequestQueue.getInstance().setEnabled(false);
        PendingRequestQueue.getInstance().flushPending();
        CTHTTPRequestBlockQueue.getInstance().swipeBlockQueue();
    }

    /**
     * The provider is passed through as given, even when null.
     */
    private void configClientId(NetworkConfigManager.SOTPConfigOption option) {
        CommConfig.getInstance().setClientIDProvider(option.clientIDProvider);
    }

    /**
     * A missing test config is replaced with CommConfig.DefaultSotpTestConfig, so CommConfig
     * always receives one.
     */
    private void configDevTools(NetworkConfigManager.SOTPConfigOption option) {
        if (option.testConfig == null) {
            CommConfig.getInstance().setSotpTestConfig(new CommConfig.DefaultSotpTestConfig());
        } else {
            CommConfig.getInstance().setSotpTestConfig(option.testConfig);
        }
    }

    /**
     * Installs a wrapper as the static SotpTaskManager callback. Each SOTP result goes to the
     * monitor and then to the caller's callback, if one was set.
     */
    private void configResponseCallback(SOTPConfigOption sotpConfigOption) {
        final SotpTaskManager.SotpResponseCallback outerCallback = sotpConfigOption.getSotpResponseCallback();
        SotpTaskManager.setResponseCallback(new SotpTaskManager.SotpResponseCallback() {
            @Override
            public void onResponse(CommRequestTask commRequestTask, boolean s) {
                NetworkPerformanceMonitor.getInstance().reportSOTP(s);
                if (outerCallback != null) {
                    outerCallback.onResponse(commRequestTask, s);
                }
            }
        });

    }

    /**
     * Chooses the caller's provider or an empty anonymous subclass of the defaults. The same
     * instance goes to CommConfig and, through an adapter, to ServerIPConfigManager, which only
     * needs its location data.
     */
    private void configServerIP(SOTPConfigOption configOption) {

        ServerIPProviderImpl impl = configOption.serverIPProvider;

        if (configOption.serverIPProvider == null) {
            impl = new NetworkConfigManager.ServerIPProviderImpl() {
            };
        }

        // Effectively final copy, so the anonymous adapter below can capture it.
        final ServerIPProviderImpl finalImpl = impl;

        ServerIPConfigManager.setServerIpDataProvider(new ServerIPConfigManager.ServerIpDataProvider() {
            @Override
            public ServerIPConfigManager.ServerIpLocationDataModel getServerIpLocationData() {
                return finalImpl.getServerIpLocationData();
            }
        });

        CommConfig.getInstance().setServerIPProvider(impl);
        // Default IP and list are passed on even when null; the caller sets them only if wanted.
        CommConfig.getInstance().setDefaultServerIP(configOption.defaultIP);
        CommConfig.getInstance().setDefaultServerList(configOption.defaultIPList);
    }
}
