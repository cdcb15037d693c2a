package ctrip.android.pkg;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

/**
 * The app's hybrid and React Native packages.
 */
public class PackageManager {

    private static final String TAG = "PackageManager";

    /**
     * Asks the server for the newest packages. No package is installed in this build, so each one
     * the server names is due for download; the names are logged.
     */
    public static void requestAndDownloadNewestPackagesIfNeed() {
        NewestPackagesRequest request = new NewestPackagesRequest();
        request.appId = AppInfoConfig.getAppId();
        request.appVersion = AppInfoConfig.getAppVersionName();
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(request, CommEncodingType.Json, NewestPackagesResponse.class);
        SotpClient.getInstance().sendRequest(entity, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                if (error != null) {
                    LogUtil.e(TAG, "newest packages not fetched: " + error);
                    return;
                }
                NewestPackagesResponse bean = (NewestPackagesResponse) response.getResponseBean();
                for (NewestPackagesResponse.PackageModel model : bean.packages) {
                    LogUtil.d(TAG, "package due for download: " + model.productName + " " + model.version);
                }
                LogUtil.d(TAG, "newest packages: " + bean.packages.size());
            }
        });
    }
}
