package ctrip.android.network.tcphttp;

/**
 * Carries HTTP service requests over the SOTP link. NetworkConfigManager hands it to the HTTP
 * options when the SOTP sender v2 switch is off.
 */
public class CTHTTPSOTPSender {
}
