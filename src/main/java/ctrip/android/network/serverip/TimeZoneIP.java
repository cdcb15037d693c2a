/*
 * Sends the device's time zone ID and raw offset over SOTP, skipping the send while the last
 * accepted report is under a day old. Only an accepted answer stores the send time, so a failed
 * report is retried on the next call.
 */
package ctrip.android.network.serverip;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.SotpClient;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import java.util.TimeZone;

/**
 * Reports the device's time zone to the server, at most once a day. The time of the last report
 * is kept by the SOTP switch provider.
 */
public class TimeZoneIP {

    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long UPDATE_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    public static void sendTimeZoneRequest() {
        final CommConfig.SotpSwitchProvider provider = CommConfig.getInstance().getSOTPSwitchProvider();
        // Taken before sending, so the stored time is when the request left, not when the answer
        // came.
        final long now = System.currentTimeMillis();
        // The call returns early only if there is a provider, a time was stored, and less than a
        // day has passed; for example, a report 10 hours ago returns early. Without a provider
        // every call sends.
        if (provider != null && provider.getTimeZoneUpdateTime() > 0
                && now - provider.getTimeZoneUpdateTime() < UPDATE_INTERVAL_MS) {
            return;
        }
        TimeZone timeZone = TimeZone.getDefault();
        TimeZoneRequest request = new TimeZoneRequest();
        request.appId = AppInfoConfig.getAppId();
        request.timeZoneId = timeZone.getID();
        // Milliseconds to minutes; UTC+8 gives 28,800,000 / 60000 = 480.
        request.rawOffsetMinutes = timeZone.getRawOffset() / 60000;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(request, CommEncodingType.Json, TimeZoneResponse.class);
        SotpClient.getInstance().sendRequest(entity, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                TimeZoneResponse bean = error == null ? (TimeZoneResponse) response.getResponseBean() : null;
                // A missing bean or a nonzero code stores no time, so the daily limit is not
                // started.
                if (bean == null || bean.resultCode != 0) {
                    LogUtil.e("TimeZoneIP", "time zone not taken: " + error);
                    return;
                }
                if (provider != null) {
                    provider.setTimeZoneUpdateTime(now);
                }
            }
        });
    }
}
