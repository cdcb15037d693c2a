/*
 * Adapts OkHttp to the downloader's HttpAdapter interface. The downloader's HttpRequest becomes an
 * OkHttp Request, runs as a blocking call, and the OkHttp Response becomes the downloader's
 * HttpResponse. The response keeps the status line, all headers and an unread body stream. That
 * stream is not closed here, so the caller owns it and must close it. Every failure comes out as
 * HttpException: I/O errors are wrapped, and anything else gets type -1.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.http.StatusLine;
import ctrip.business.filedownloader.utils.Precondition;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class OkHttpAdapter implements HttpAdapter {

  private final OkHttpClient client;

  /**
   * The configured timeouts are read as milliseconds.
   */
  OkHttpAdapter(DefaultDownloadConfig config) {
    client = new OkHttpClient.Builder()
        .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
        .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
        .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
        .build();
  }

  public OkHttpAdapter(OkHttpClient client) {
    Precondition.checkNotNull(client);
    // newBuilder().build() creates a separate client with the same settings as the one passed in.
    this.client = client.newBuilder().build();
  }

  @Override
  public HttpResponse performRequest(HttpRequest request) throws HttpException {
    Precondition.checkNotNull(request);
    try {
      Request okRequest = toOkHttpRequest(request);
      // execute() blocks the calling thread until the response headers arrive.
      Response okResponse = client.newCall(okRequest).execute();
      return toHttpResponse(okResponse);
    } catch (IOException e) {
      throw new HttpException(e);
    } catch (Exception e) {
      // Other runtime failures, such as an invalid URL or header, become type -1. RetryPolicy
      // treats type -1 as not worth retrying.
      throw new HttpException(-1, e.getMessage());
    }
  }

  private static Request toOkHttpRequest(HttpRequest request) {
    // Headers.of takes a map with one value per name, so a request cannot repeat a header.
    Headers headers = Headers.of(request.getHeaders());
    return new Request.Builder()
        .url(request.getUrl())
        .headers(headers)
        .method(request.getMethod(), null)
        .build();
  }

  private static HttpResponse toHttpResponse(Response response) throws IOException {
    int code = response.code();
    String message = response.message();
    String protocol = response.protocol().toString();
    StatusLine line = new StatusLine(code, message, protocol);
    Map<String, List<String>> headers = response.headers().toMultimap();
    ResponseBody okBody = response.body();
    // A missing body is turned into an IOException, so the caller sees it as a wrapped
    // HttpException.
    if (okBody == null) {
      throw new IOException("okhttp response body is null");
    }
    InputStream input = okBody.byteStream();
    ctrip.business.filedownloader.http.ResponseBody body
        = new ctrip.business.filedownloader.http.ResponseBody(input);
    return new HttpResponse(line, headers, body);
  }
}
