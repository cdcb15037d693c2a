/*
 * Logs the pipeline's request events through ImageLoaderLog under one tag: start, success and
 * cancellation at info level, failure at warn level. Each line carries the request ID, so the
 * start and end of one request can be matched; the caller context and isPrefetch are not logged.
 */
package ctrip.business.imageloader.listener;

import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import ctrip.business.imageloader.util.ImageLoaderLog;

/**
 * Logs the start and the end of each image request of the pipeline.
 */
public class LoggingRequestListener extends BaseRequestListener {
    private static final String TAG = "ImageRequest";

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        ImageLoaderLog.info(TAG, "start " + requestId + " " + request.getSourceUri());
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        ImageLoaderLog.info(TAG, "success " + requestId + " " + request.getSourceUri());
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        // The throwable is added through its toString, giving its class and message but no stack
        // trace.
        ImageLoaderLog.warn(TAG, "failure " + requestId + " " + request.getSourceUri() + ": " + throwable);
    }

    @Override
    public void onRequestCancellation(String requestId) {
        // Only the ID is given here, so the URI has to be found from the matching start line.
        ImageLoaderLog.info(TAG, "cancel " + requestId);
    }
}
