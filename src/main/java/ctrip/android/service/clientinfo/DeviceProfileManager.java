/*
 * Collects the device's facts (Android ID, build model and manufacturer, OS release, app version,
 * screen size, network type), the current client ID and the caller's extInfo into a
 * DeviceProfileRequest. It sends that as JSON through SotpClient and reports success only when no
 * error came back and resultCode is 0.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.os.Build;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.Map;

/**
 * Sends this device's profile to the server. The result comes on the main thread.
 */
public class DeviceProfileManager {

    /**
     * Each server response calls exactly one of these two methods.
     */
    public interface OnSendDeviceInfoResult {
        void onSuccess();

        void onFailed();
    }

    /** extInfo (may be null) goes with the profile as it is. */
    public static void uploadDeviceProfile(Context context, String appId, Map<String, String> extInfo, final OnSendDeviceInfoResult callback) {
        DeviceProfileRequest request = new DeviceProfileRequest();
        request.appId = appId;
        request.clientId = ClientID.getClientID();
        request.deviceId = DeviceUtil.getAndroidID();
        request.deviceModel = Build.MODEL;
        request.manufacturer = Build.MANUFACTURER;
        request.osVersion = Build.VERSION.RELEASE;
        request.appVersion = AppInfoConfig.getAppVersionName();
        request.screenWidth = DeviceUtil.getScreenWidth();
        request.screenHeight = DeviceUtil.getScreenHeight();
        request.networkType = NetworkStateUtil.getNetworkTypeInfo();
        // Only the reference is stored, so a null map leaves the field null.
        request.extInfo = extInfo;
        // Naming DeviceProfileResponse makes the reply parse into that type, and the cast below
        // relies on it.
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(request, CommEncodingType.Json, DeviceProfileResponse.class);
        SotpClient.getInstance().sendRequest(entity, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                // After a transport error the response is not read at all; the bean can still come
                // back null, which counts as failure too.
                DeviceProfileResponse bean = error == null ? (DeviceProfileResponse) response.getResponseBean() : null;
                // For example, a reply whose resultCode is still its default -1 fails here just as
                // a transport error does.
                if (bean == null || bean.resultCode != 0) {
                    LogUtil.e("DeviceProfileManager", "device profile not taken: " + (bean == null ? error : bean.resultMessage));
                    // callback has no null check, so callers must pass one.
                    callback.onFailed();
                    return;
                }
                callback.onSuccess();
            }
        });
    }
}
