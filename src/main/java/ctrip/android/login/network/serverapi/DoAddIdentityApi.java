package ctrip.android.login.network.serverapi;

import ctrip.android.http.BaseHTTPRequest;

/**
 * The SOA service that adds the real-name identity of the user whose phone code check gave the
 * token, and so marks the user as verified.
 */
public class DoAddIdentityApi {

    public static class DoAddIdentityRequest extends BaseHTTPRequest {
        public String token;

        public DoAddIdentityRequest(String token) {
            this.token = token;
        }

        @Override
        public String getPath() {
            return "12559/DoAddIdentity.json";
        }
    }

    /** Result holds a ResultModel as JSON. */
    public static class DoAddIdentityResponse {
        public String Result;
    }

    /** returnCode 0 and success: verified; 202: the user has no real name yet. */
    public static class ResultModel {
        public int returnCode;
        public boolean success;
        public String message;
    }
}
