package ctrip.android.network.tcphttp;

/**
 * The SOTP sender v2: HTTP service requests over the SOTP link with protocol-buffer bodies.
 * NetworkConfigManager picks it while the v2 switch is on (the default).
 */
public class CTHTTPSOTPForPBSender extends CTHTTPSOTPSender {
}
