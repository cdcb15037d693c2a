package ctrip.android.httpv2;

import org.json.JSONObject;

/**
 * A JSON request to a service: the service's URL (or its path under the SOA gateway), the body,
 * and the class the response body is read into.
 */
public class CTHTTPRequest<T> {
    private final String url;
    private final JSONObject body;
    private final Class<T> responseClass;

    private CTHTTPRequest(String url, JSONObject body, Class<T> responseClass) {
        this.url = url;
        this.body = body;
        this.responseClass = responseClass;
    }

    /**
     * @param url a full http(s) URL, or a service path such as "10245/GetStartPageADInfo.json"
     */
    public static <T> CTHTTPRequest<T> buildHTTPRequest(String url, JSONObject body, Class<T> responseClass) {
        return new CTHTTPRequest<>(url, body, responseClass);
    }

    public String getUrl() {
        return url;
    }

    JSONObject getBody() {
        return body;
    }

    Class<T> getResponseClass() {
        return responseClass;
    }
}
