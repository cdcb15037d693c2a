/*
 * Immutable HTTP request made of a URL, a method name and single-valued headers. It is built
 * through Builder. Builder(HttpRequest) copies an existing request so a variant can be made, for
 * example one with an extra Range header, while the original stays unchanged. build() refuses an
 * empty URL.
 */
package ctrip.business.filedownloader.http;

import ctrip.business.filedownloader.utils.HttpMethod;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {

  private final Map<String, String> mHeaders;

  private final String mUrl;

  private final String mMethod;

  private HttpRequest(Builder builder) {
    // The request holds a read-only view of the builder's own map, so later changes through the
    // same builder also appear in this request.
    mHeaders = Collections.unmodifiableMap(builder.mHeaders);
    mUrl = builder.mUrl;
    mMethod = builder.mMethod;
  }

  public Map<String, String> getHeaders() {
    return mHeaders;
  }

  public String getUrl() {
    return mUrl;
  }

  public String getMethod() {
    return mMethod;
  }

  public static class Builder {
    private Map<String, String> mHeaders;
    private String mUrl;
    private String mMethod;

    public Builder() {
      // A new builder starts with the method at index 0 of HttpMethod.METHODS and no URL.
      mMethod = HttpMethod.METHODS[0];
      mHeaders = new HashMap<>();
    }

    public Builder(HttpRequest request) {
      // The headers are copied into a new map, so edits to this builder do not reach the source
      // request.
      mHeaders = new HashMap<>();
      mHeaders.putAll(request.mHeaders);
      mUrl = request.mUrl;
      mMethod = request.mMethod;
    }

    public Builder setUrl(String url) {
      Precondition.checkArgument(!Utils.isEmpty(url), "url cannot be empty");
      mUrl = url;
      return this;
    }

    public Builder setHeaders(Map<String, String> headers) {
      Precondition.checkNotNull(headers);
      // Replaces every header instead of merging with the existing ones.
      mHeaders.clear();
      mHeaders.putAll(headers);
      return this;
    }

    public Builder addHeader(String key, String value) {
      Precondition.checkNotNull(key);
      // Adding a key that already exists replaces its value.
      mHeaders.put(key, value);
      return this;
    }

    public Builder setMethod(int method) {
      // The int is an index into HttpMethod.METHODS and is checked before it is used.
      Precondition.checkArgument(HttpMethod.isSupportMethod(method));
      mMethod = HttpMethod.METHODS[method];
      return this;
    }

    public HttpRequest build() {
      // A builder made with the no-argument constructor fails here unless setUrl was called.
      Precondition.checkArgument(!Utils.isEmpty(mUrl), "url cannot be empty");
      return new HttpRequest(this);
    }
  }
}
