/*
 * Builds the options for the network layer and hands them to NetworkConfigManager in a single init
 * call. The SOTP options carry a client ID provider. The HTTP options carry automatic cookies,
 * debug mode in the test environment and custom headers, plus, outside the MCD release package, a
 * base URL that a stored preference can replace.
 */
package ctrip.common;

import android.text.TextUtils;

import ctrip.android.basebusiness.debug.CustomerHeaderManager;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.HttpConfig;
import ctrip.android.httpv2.params.DefaultCTHTTPUrlPolicy;
import ctrip.android.network.NetworkConfigManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.comm.CommConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;

/**
 * 网络库初始化配置
 */
public class NetworkInitializer {

    public static void initNetwork() {
        // Java evaluates arguments left to right, so the SOTP options are built before the HTTP
        // options.
        NetworkConfigManager.getInstance().init(buildSOTPConfigOption(), buildHttpConfigOptions());
    }

    private static HttpConfig.HttpConfigOptions buildHttpConfigOptions() {
        HttpConfig.HttpConfigOptions httpConfigOptions = new HttpConfig.HttpConfigOptions()
                .setAutoSetCookie(true)
                .setDebugMode(Env.isTestEnv());

        // Headers are read from CustomerHeaderManager once, when the options are built, not on
        // each request.
        httpConfigOptions.setCustomerHeader(CustomerHeaderManager.getInstance().getTargetHttpHeaderMap());

        if (!ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
            // MCD 下线 H5orAPI Debug
            httpConfigOptions.setUrlPolicy(new DefaultCTHTTPUrlPolicy() {
                @Override
                public String getBaseUrl(boolean includeHeadParam) {
                    // A non-empty "test_soa_base_url" preference replaces the base URL as it is,
                    // whatever includeHeadParam says; an empty or unset preference falls back to
                    // the parent policy.
                    String customDebugUrl = SharedPreferenceUtil.getString("test_soa_base_url", "");
                    if (TextUtils.isEmpty(customDebugUrl)) {
                        return super.getBaseUrl(includeHeadParam);
                    }
                    return customDebugUrl;
                }
            });
        }

        return httpConfigOptions;
    }

    public static NetworkConfigManager.SOTPConfigOption buildSOTPConfigOption() {
        NetworkConfigManager.SOTPConfigOption sotpConfigOption = new NetworkConfigManager.SOTPConfigOption();
        // The ID passed in is stored through ClientID, while getClientId returns the device's
        // Android ID rather than that stored value, and isClientIdEnabled reports false.
        sotpConfigOption.setClientIDProvider(new CommConfig.ClientIDProvider() {
            @Override
            public void setClientId(String clientID) {
                ClientID.saveClientID(clientID);
            }

            @Override
            public String getClientId() {
                return DeviceUtil.getAndroidID();
            }

            @Override
            public boolean isClientIdEnabled() {
                return false;
            }
        });

        return sotpConfigOption;
    }
}
