/*
 * Posts a request object as JSON to a base URL joined with the request's path, and reads the
 * answer into the given class with fastjson. One shared instance owns a single OkHttpClient and a
 * main-looper Handler. The network work runs on OkHttp's threads, and each outcome, success or
 * failure, is posted to the main thread as one callback call.
 */
package ctrip.android.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import ctrip.foundation.sp.SharedPreferenceUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends SOA requests: an HTTP POST of the request as JSON to the service's URL, and the JSON
 * answer read into the response class. The callback runs on the main thread.
 */
public class SOAHTTPHelperV2 {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final String DEFAULT_BASE_URL = "https://m.app.example/restapi/soa2/";
    /** A base URL set here is used instead of the default one. */
    private static final String BASE_URL_KEY = "test_soa_base_url";

    private static final SOAHTTPHelperV2 INSTANCE = new SOAHTTPHelperV2();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface HttpCallback<T> {
        /** The request could not be sent, the server answered with an error, or the answer was no T. */
        void onFailed(BaseHTTPRequest request, Exception exception);

        void onSuccess(T response);
    }

    public static SOAHTTPHelperV2 getInstance() {
        return INSTANCE;
    }

    public <T> void sendRequest(final BaseHTTPRequest request, final Class<T> responseClass, final HttpCallback<T> callback) {
        // A stored base URL wins over the default; an empty stored value falls back to it.
        String baseUrl = SharedPreferenceUtil.getString(BASE_URL_KEY, "");
        if (baseUrl.isEmpty()) {
            baseUrl = DEFAULT_BASE_URL;
        }
        // A trailing slash is added so the path joins cleanly: a base ending in "soa2" and the
        // path "ocr/DoOCR.json" give "soa2/ocr/DoOCR.json".
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        // The body is the whole request serialized by fastjson.
        Request httpRequest = new Request.Builder()
                .url(baseUrl + request.getPath())
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(request)))
                .build();
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the throws
                // below.
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        // A status outside 2xx becomes an IOException, so it reaches onFailed just
                        // as a network error does.
                        throw new IOException("HTTP " + answer.code() + " from " + call.request().url());
                    }
                    final T result = JSON.parseObject(answer.body().string(), responseClass);
                    // A body that parses to null counts as a failure, not as a null success.
                    if (result == null) {
                        throw new IOException("empty answer from " + call.request().url());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Parse errors and both IOExceptions thrown above all end here.
                    failed(e);
                }
            }

            // Shared by both callback paths, so each failure reaches the main thread the same way,
            // together with the original request.
            private void failed(final Exception e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(request, e);
                    }
                });
            }
        });
    }
}
