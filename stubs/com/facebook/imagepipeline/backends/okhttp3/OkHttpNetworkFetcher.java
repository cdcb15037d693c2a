// Stand-in for OkHttpNetworkFetcher of the company's fork of Fresco, which no registry serves: only
// the fork's constructor (OkHttpClient, String userAgent) that CtripImageLoader calls. It fetches
// for the served Fresco 1.13.0 pipeline over the given OkHttp 3 client, each request with that
// User-Agent; the pipeline's BaseNetworkFetcher and FetchState do the rest.
package com.facebook.imagepipeline.backends.okhttp3;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    private final OkHttpClient client;
    private final String userAgent;

    public OkHttpNetworkFetcher(OkHttpClient client, String userAgent) {
        this.client = client;
        this.userAgent = userAgent;
    }

    /**
     * Fresco's published OkHttpNetworkFetcher creates an OkHttpFetchState that records when a
     * fetch was queued, answered and finished, and reports those times from getExtraMap. This stub
     * keeps a plain FetchState and records no timings, so listeners get only the request's UBT
     * data, or null.
     */
    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(FetchState fetchState, final NetworkFetcher.Callback callback) {
        Request request = new Request.Builder()
                .url(fetchState.getUri().toString())
                .header("User-Agent", userAgent)
                .build();
        final Call call = client.newCall(request);
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        callback.onResponse(body.byteStream(), (int) body.contentLength());
                    } else {
                        callback.onFailure(new IOException("HTTP " + response.code() + " for " + call.request().url()));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }
        });
    }

    /** The request's tracking (UBT) data, for the listeners that log the fetch. */
    @Override
    public Map<String, String> getExtraMap(FetchState fetchState, int byteSize) {
        ImageRequest request = fetchState.getContext().getImageRequest();
        return request instanceof ImageRequestBuilder.Tagged
                ? ((ImageRequestBuilder.Tagged) request).getUbtData() : null;
    }
}
