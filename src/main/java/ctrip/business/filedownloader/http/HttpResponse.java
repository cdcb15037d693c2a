/*
 * Immutable HTTP response that holds the status line, a read-only header multimap and a streaming
 * body. The status code and content length are taken from these once, in the constructor.
 */
package ctrip.business.filedownloader.http;

import ctrip.business.filedownloader.utils.Utils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class HttpResponse {

  private final long mContentLength;

  private final Map<String, List<String>> mHeaders;

  private final ResponseBody mResponseBody;

  private final StatusLine mStatusLine;

  private final int mCode;

  private static final String CONTENT_LENGTH = "content-length";

  public HttpResponse(StatusLine statusLine,
      Map<String, List<String>> headers, ResponseBody responseBody) {
    mStatusLine = statusLine;
    // The headers are a read-only view of the caller's map, not a copy.
    mHeaders = Collections.unmodifiableMap(headers);
    mResponseBody = responseBody;
    mCode = mStatusLine.getCode();
    mContentLength = decodeContentLength(mHeaders);
  }

  public int getCode() {
    return mCode;
  }

  public StatusLine getStatusLine() {
    return mStatusLine;
  }

  public Map<String, List<String>> getHeaders() {
    return mHeaders;
  }

  public ResponseBody getResponseBody() {
    return mResponseBody;
  }

  public long getContentLength() {
    return mContentLength;
  }

  private static long decodeContentLength(Map<String, List<String>> headers) {
    // The key is matched exactly, so the header is found only when the map holds it under the
    // lowercase name.
    List<String> contentLengthList = headers.get(CONTENT_LENGTH);
    if (!Utils.isEmpty(contentLengthList)) {
      // Only the first value is parsed. A value that is not a number throws NumberFormatException
      // out of the constructor.
      return Long.parseLong(contentLengthList.get(0));
    }
    // -1 means the response had no content-length entry.
    return -1L;
  }
}
