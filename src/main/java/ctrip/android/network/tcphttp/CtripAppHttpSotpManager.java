package ctrip.android.network.tcphttp;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

/**
 * The switches of sending SOA (HTTP) requests over the SOTP connection. They live in the app's
 * common settings, where the share config source reads "disable_sotp_over_http".
 */
public class CtripAppHttpSotpManager {

    public static SharedPreferences getHttpOverTcpSP() {
        return FoundationContextHolder.getContext().getSharedPreferences("ctrip_common_sp", Context.MODE_PRIVATE);
    }
}
