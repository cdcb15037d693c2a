/*
 * Finds a download's total size by sending the call's request with method index 1 and reading the
 * response headers. The result is stored in contentLength and read back through getContentLength.
 * It is -1 when the body is chunked or has no length header. A Content-Length value that is not a
 * number fails with HttpException type 9.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

final class ContentLengthTask extends DownloadTask {

  private long contentLength;

  ContentLengthTask(DownloadCall call) {
    super(call);
  }

  @Override
  void handleResponse(HttpResponse response) throws HttpException {
    Map<String, List<String>> headers = response.getHeaders();
    List<String> transferEncoding = headers.get("Transfer-Encoding");
    // A Transfer-Encoding header means the body has no fixed size, so its presence alone forces -1
    // and Content-Length is ignored.
    if (Utils.isEmpty(transferEncoding)) {
      List<String> length = headers.get("Content-Length");
      if (Utils.isEmpty(length)) {
        // -1 marks the size as unknown.
        contentLength = -1L;
      } else {
        try {
          // Only the first Content-Length value is used.
          contentLength = Long.parseLong(length.get(0));
        } catch (NumberFormatException e) {
          throw new HttpException(9, "http header range format error");
        }
      }
    } else {
      contentLength = -1L;
    }
    LogUtil.d(getThreadName(), "length: " + contentLength);
  }

  long getContentLength() {
    return contentLength;
  }

  @Override
  HttpRequest buildRequest() {
    return new HttpRequest.Builder(call.copyRequest())
        .setMethod(1)
        .build();
  }

  @Override
  String getThreadName() {
    return "GetSizeTask";
  }
}
