package ctrip.android.httpv2;

/**
 * The app's HTTP client for service requests.
 */
public class CTHTTPClient {

    /**
     * Whether requests use the settings for a bad network by default; kept from the remote
     * "CommunicationConfig".
     */
    public static boolean defaultBadNetworkConfig = true;
}
