package ctrip.android.httpv2.params;

import ctrip.android.basebusiness.env.Env;

/**
 * The base URL of the service (SOA) requests; a subclass may give another one.
 */
public class DefaultCTHTTPUrlPolicy {

    private static final String PRODUCT_BASE_URL = "https://m.gateway.example/restapi/soa2/";
    private static final String TEST_BASE_URL = "https://m.gateway.test.example/restapi/soa2/";

    /**
     * The base for the environment. The head parameters travel in the request body, so
     * includeHeadParam does not change it.
     */
    public String getBaseUrl(boolean includeHeadParam) {
        return Env.isTestEnv() ? TEST_BASE_URL : PRODUCT_BASE_URL;
    }
}
