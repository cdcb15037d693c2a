package ctrip.android.network.serverip;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches the server IP lists and hands each answer to the callbacks added.
 */
public class ServerIPConfigManager {

    /** Where the app is, as the request tells the server. */
    public static class ServerIpLocationDataModel {
        public boolean isOversea;
    }

    public interface ServerIpDataProvider {
        ServerIpLocationDataModel getServerIpLocationData();
    }

    /** One server IP and its type ("global" or another). */
    public static class SeverIPDetailModel {
        public String ip = "";
        public String ipType = "";
    }

    /** One default server IP, and whether it is an oversea one. */
    public static class ServerIPDefaultModel {
        public String ip = "";
        public boolean oversea;
    }

    public interface ServerIPConfigCallBack {
        void onSeveripConfigSuccess(int overseaFlag, Map<String, List<SeverIPDetailModel>> ipListArray,
                                    List<ServerIPDefaultModel> defaultIpModels);
    }

    private static ServerIpDataProvider serverIpDataProvider;
    private final List<ServerIPConfigCallBack> callbacks = new CopyOnWriteArrayList<>();

    private static class SingletonHolder {
        static final ServerIPConfigManager INSTANCE = new ServerIPConfigManager();
    }

    public static ServerIPConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void setServerIpDataProvider(ServerIpDataProvider provider) {
        serverIpDataProvider = provider;
    }

    /** The callback hears every later answer. */
    public void addServerIPConfigCallback(ServerIPConfigCallBack callback) {
        callbacks.add(callback);
    }

    /** Asks for the lists, telling the server where the app is (not oversea without a provider). */
    public void fetchSeverIPConfigFromServer() {
        ServerIPConfigRequest request = new ServerIPConfigRequest();
        request.appId = AppInfoConfig.getAppId();
        request.isOversea = serverIpDataProvider != null && serverIpDataProvider.getServerIpLocationData().isOversea;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(request, CommEncodingType.Json, ServerIPConfigResponse.class);
        SotpClient.getInstance().sendRequest(entity, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                if (error != null) {
                    LogUtil.e("ServerIPConfigManager", "server ip lists not fetched: " + error);
                    return;
                }
                ServerIPConfigResponse bean = (ServerIPConfigResponse) response.getResponseBean();
                for (ServerIPConfigCallBack callback : callbacks) {
                    callback.onSeveripConfigSuccess(bean.overseaFlag, bean.ipList, bean.defaultIps);
                }
            }
        });
    }
}
