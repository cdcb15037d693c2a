package ctrip.android.httpv2;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request's JSON body and reads the JSON answer into the request's response class. A
 * service path is sent under the SOA gateway (the base URL in the shared setting
 * "test_soa_base_url" when one is set); a full URL is sent as it is. The callback runs on the main
 * thread.
 */
public class CTHTTPClient {
    private static final String TAG = "CTHTTPClient";
    private static final String SOA_BASE_URL = "https://m.app.example/restapi/soa2/";
    /** A base URL set here is used instead of the default one. */
    private static final String BASE_URL_KEY = "test_soa_base_url";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final int TIMEOUT_SECONDS = 15;

    private static final CTHTTPClient INSTANCE = new CTHTTPClient();

    /**
     * Whether requests use the settings for a bad network by default; kept from the remote
     * "CommunicationConfig".
     */
    public static boolean defaultBadNetworkConfig = true;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CTHTTPClient getInstance() {
        return INSTANCE;
    }

    /** As below; the tag names who sends it (NetworkWrapper names none) and does not change the way. */
    public <T> void sendRequest(Object tag, CTHTTPRequest<T> request, CTHTTPCallback<T> callback) {
        sendRequest(request, callback);
    }

    public <T> void sendRequest(final CTHTTPRequest<T> request, final CTHTTPCallback<T> callback) {
        String url = request.getUrl();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String baseUrl = SharedPreferenceUtil.getString(BASE_URL_KEY, "");
            if (baseUrl.isEmpty()) {
                baseUrl = SOA_BASE_URL;
            }
            url = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + url;
        }
        String body = request.getBody() == null ? "{}" : request.getBody().toString();
        Request okRequest;
        try {
            okRequest = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body)).build();
        } catch (IllegalArgumentException e) {
            deliverError(callback, new CTHTTPException(-1, "bad url: " + url, e));
            return;
        }
        client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, new CTHTTPException(-1, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        deliverError(callback, new CTHTTPException(response.code(), response.message(), null));
                        return;
                    }
                    final CTHTTPResponse<T> result = new CTHTTPResponse<>();
                    result.responseBean = JSON.parseObject(text, request.getResponseClass());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, new CTHTTPException(response.code(), "bad response: " + e.getMessage(), e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final CTHTTPCallback<?> callback, CTHTTPException exception) {
        LogUtil.e(TAG, exception.getMessage());
        final CTHTTPError<?> error = new CTHTTPError<>();
        error.exception = exception;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
