package ctrip.android.service.clientinfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

/**
 * Gets this install's client ID from the server. The result comes on the main thread; storing it
 * is the caller's part (ClientID.saveClientID).
 */
public class ClientIDManager {

    public interface OnGetClientResult {
        void onSuccess(String clientID);

        void onFailed();
    }

    /**
     * Asks the server to create a client ID for appId. A client ID already stored is given back
     * without asking, unless forceCreate is set.
     */
    public static void sendCreateClientID(Context context, String appId, final OnGetClientResult callback, boolean forceCreate) {
        String stored = ClientID.getClientID();
        if (!forceCreate && !TextUtils.isEmpty(stored)) {
            callback.onSuccess(stored);
            return;
        }
        CreateClientIDRequest request = new CreateClientIDRequest();
        request.appId = appId;
        request.deviceId = DeviceUtil.getAndroidID();
        request.deviceModel = Build.MODEL;
        request.osVersion = Build.VERSION.RELEASE;
        request.appVersion = AppInfoConfig.getAppVersionName();
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(request, CommEncodingType.Json, CreateClientIDResponse.class);
        SotpClient.getInstance().sendRequest(entity, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                CreateClientIDResponse bean = error == null ? (CreateClientIDResponse) response.getResponseBean() : null;
                if (bean == null || TextUtils.isEmpty(bean.clientId)) {
                    LogUtil.e("ClientIDManager", "create client id failed: " + error);
                    callback.onFailed();
                    return;
                }
                callback.onSuccess(bean.clientId);
            }
        });
    }
}
