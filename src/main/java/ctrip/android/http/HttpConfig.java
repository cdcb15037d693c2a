/*
 * Holds one app-wide set of HTTP options. init stores the caller's HttpConfigOptions object as it
 * is, so later setter calls on that same object are seen through it. The options class is a plain
 * holder of fields, some with chainable setters and some with void ones.
 */
package ctrip.android.http;

import ctrip.android.httpv2.params.DefaultCTHTTPUrlPolicy;
import ctrip.android.network.tcphttp.CTHTTPSOTPSender;

import java.util.Map;

/**
 * The HTTP options the app starts with.
 */
public class HttpConfig {

    /**
     * Null until init is called; each later init replaces it.
     */
    private static HttpConfigOptions options;

    public static void init(HttpConfigOptions configOptions) {
        options = configOptions;
    }

    public static class HttpConfigOptions {
        private boolean autoSetCookie;
        /** null until set: unset debug mode follows the environment. */
        private Boolean debugMode;
        private Map<String, String> customerHeader;
        private DefaultCTHTTPUrlPolicy urlPolicy;
        private CTHTTPSOTPSender sotpSender;
        private CtripHTTPClientV2.HttpResponseObserver httpResponseObserver;

        /**
         * Returns this so setters can be chained; setCustomerHeader, setUrlPolicy and the other
         * void setters cannot be chained.
         */
        public HttpConfigOptions setAutoSetCookie(boolean autoSetCookie) {
            this.autoSetCookie = autoSetCookie;
            return this;
        }

        /**
         * Passing null brings debug mode back to the unset state.
         */
        public HttpConfigOptions setDebugMode(Boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Boolean getDebugMode() {
            return debugMode;
        }

        /** Headers added to every request. */
        public void setCustomerHeader(Map<String, String> customerHeader) {
            this.customerHeader = customerHeader;
        }

        /** Gives the base URL of the service requests. */
        public void setUrlPolicy(DefaultCTHTTPUrlPolicy urlPolicy) {
            this.urlPolicy = urlPolicy;
        }

        public CTHTTPSOTPSender getSotpSender() {
            return sotpSender;
        }

        /** Carries HTTP requests over the SOTP link. */
        public void setSotpSender(CTHTTPSOTPSender sotpSender) {
            this.sotpSender = sotpSender;
        }

        public CtripHTTPClientV2.HttpResponseObserver getHttpResponseObserver() {
            return httpResponseObserver;
        }

        public void setHttpResponseObserver(CtripHTTPClientV2.HttpResponseObserver observer) {
            this.httpResponseObserver = observer;
        }
    }
}
