// Stand-in for ImageRequestBuilder of the company's fork of Fresco, which no registry serves. The
// fork adds setFromRN and setUbtData to the builder of the served Fresco 1.13.0. This class takes
// the stock one's place for Fresco's own classes too, so it has the members that they
// (ImageRequest, ImagePipeline, PartialDiskCacheProducer, PipelineDraweeControllerBuilder) and
// CtripImageLoader call. The request itself is the served ImageRequest, built from the getters.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.BytesRange;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;

import java.util.Map;

public class ImageRequestBuilder {

    private Uri sourceUri;
    private ImageRequest.CacheChoice cacheChoice = ImageRequest.CacheChoice.DEFAULT;
    private ImageRequest.RequestLevel lowestLevel = ImageRequest.RequestLevel.FULL_FETCH;
    private Priority priority = Priority.HIGH;
    private ImageDecodeOptions decodeOptions = ImageDecodeOptions.defaults();
    private boolean progressive =
            ImagePipelineConfig.getDefaultImageRequestConfig().isProgressiveRenderingEnabled();
    private boolean thumbnailPreviews;
    private boolean diskCache = true;
    private boolean memoryCache = true;
    private ResizeOptions resizeOptions;
    private RotationOptions rotationOptions;
    private BytesRange bytesRange;
    private Postprocessor postprocessor;
    private RequestListener requestListener;
    private Boolean decodePrefetches;
    private Boolean resizingAllowed;
    private boolean fromRN;
    private Map<String, String> ubtData;

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.sourceUri = uri;
        return builder;
    }

    /** A builder holding everything the request holds, to build a changed copy of it. */
    public static ImageRequestBuilder fromRequest(ImageRequest request) {
        ImageRequestBuilder b = newBuilderWithSource(request.getSourceUri());
        b.cacheChoice = request.getCacheChoice();
        b.lowestLevel = request.getLowestPermittedRequestLevel();
        b.priority = request.getPriority();
        b.decodeOptions = request.getImageDecodeOptions();
        b.progressive = request.getProgressiveRenderingEnabled();
        b.thumbnailPreviews = request.getLocalThumbnailPreviewsEnabled();
        b.diskCache = request.isDiskCacheEnabled();
        b.memoryCache = request.isMemoryCacheEnabled();
        b.resizeOptions = request.getResizeOptions();
        b.rotationOptions = request.getRotationOptions();
        b.bytesRange = request.getBytesRange();
        b.postprocessor = request.getPostprocessor();
        b.requestListener = request.getRequestListener();
        b.decodePrefetches = request.shouldDecodePrefetches();
        b.resizingAllowed = request.getResizingAllowedOverride();
        if (request instanceof Tagged) {
            b.fromRN = ((Tagged) request).fromRN;
            b.ubtData = ((Tagged) request).ubtData;
        }
        return b;
    }

    private ImageRequestBuilder() {
    }

    public ImageRequestBuilder setCacheChoice(ImageRequest.CacheChoice cacheChoice) {
        this.cacheChoice = cacheChoice;
        return this;
    }

    public ImageRequestBuilder setImageDecodeOptions(ImageDecodeOptions decodeOptions) {
        this.decodeOptions = decodeOptions;
        return this;
    }

    public ImageRequestBuilder disableDiskCache() {
        diskCache = false;
        return this;
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    public ImageRequestBuilder setRotationOptions(RotationOptions rotationOptions) {
        this.rotationOptions = rotationOptions;
        return this;
    }

    public ImageRequestBuilder setBytesRange(BytesRange bytesRange) {
        this.bytesRange = bytesRange;
        return this;
    }

    public ImageRequestBuilder setPostprocessor(Postprocessor postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }

    /** The fork's flag: whether a React Native view asked for the image (false for the app's own). */
    public ImageRequestBuilder setFromRN(boolean fromRN) {
        this.fromRN = fromRN;
        return this;
    }

    /**
     * The fork's tracking (UBT) data: key/value pairs that go with the request for logging. The
     * network fetcher adds them to the extra map it gives request listeners.
     */
    public ImageRequestBuilder setUbtData(Map<String, String> ubtData) {
        this.ubtData = ubtData;
        return this;
    }

    public ImageRequest build() {
        return new Tagged(this);
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ImageRequest.CacheChoice getCacheChoice() {
        return cacheChoice;
    }

    public ImageRequest.RequestLevel getLowestPermittedRequestLevel() {
        return lowestLevel;
    }

    public Priority getRequestPriority() {
        return priority;
    }

    public ImageDecodeOptions getImageDecodeOptions() {
        return decodeOptions;
    }

    public boolean isProgressiveRenderingEnabled() {
        return progressive;
    }

    public boolean isLocalThumbnailPreviewsEnabled() {
        return thumbnailPreviews;
    }

    public boolean isDiskCacheEnabled() {
        return diskCache;
    }

    public boolean isMemoryCacheEnabled() {
        return memoryCache;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    public RotationOptions getRotationOptions() {
        return rotationOptions;
    }

    public BytesRange getBytesRange() {
        return bytesRange;
    }

    public Postprocessor getPostprocessor() {
        return postprocessor;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public Boolean shouldDecodePrefetches() {
        return decodePrefetches;
    }

    public Boolean getResizingAllowedOverride() {
        return resizingAllowed;
    }

    /** The served ImageRequest with the fork's two values on it. */
    public static class Tagged extends ImageRequest {
        private final boolean fromRN;
        private final Map<String, String> ubtData;

        Tagged(ImageRequestBuilder builder) {
            super(builder);
            fromRN = builder.fromRN;
            ubtData = builder.ubtData;
        }

        public Map<String, String> getUbtData() {
            return ubtData;
        }
    }
}
