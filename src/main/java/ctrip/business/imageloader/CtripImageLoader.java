/*
 * Wraps the Fresco image pipeline behind one lazily created singleton. A caller supplies an
 * ImageLoaderConfig through init or setupFresco, and each public loading, cache or eviction method
 * runs ensureInitialized. That check builds Fresco on first use with an OkHttp fetcher, memory and
 * disk cache limits and a logging request listener. Each URL is normalized, optionally passed
 * through ImageUrlUtils.convertUrl, and turned into an ImageRequest sized by buildRequestForView.
 * The request then either goes to a data-source subscription that delivers a Bitmap, sets it on an
 * ImageView or writes encoded bytes to a file, or drives a DraweeHolder cached on the view's tag
 * and kept in step by AttachStateListener.
 */
package ctrip.business.imageloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.modules.network.OkHttpClientProvider;

import ctrip.common.R;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.network.NetworkInterceptorFactory;
import ctrip.business.network.NetworkInterceptorService;
import ctrip.business.imageloader.listener.AnimatedDisplayListener;
import ctrip.business.imageloader.listener.DisplayListener;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.listener.LoggingRequestListener;
import ctrip.business.imageloader.listener.SaveListener;
import ctrip.business.imageloader.util.ImageLoaderLog;
import ctrip.business.imageloader.util.ImageUrlUtils;
import ctrip.business.imageloader.util.TouchListenerFactory;
import ctrip.business.imageloader.view.ImageDisplayInfo;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基于Fresco的图片加载，支持ImageView显示、Bitmap加载、图片保存及缓存管理
 */
public class CtripImageLoader {
    private static final String TAG = "CtripImageLoader";
    /**
     * Disk cache cap of 80 * 1024 * 1024 = 83,886,080 bytes, applied to the fresco_cache directory
     * built in setupFresco.
     */
    private static final int CACHE_SIZE_BYTES = 80 * 1024 * 1024;
    private static final int MAX_HEAP_BYTES = (int) Runtime.getRuntime().maxMemory();
    /**
     * One seventh of the VM's maximum heap, used both as the bitmap memory cache size and as its
     * eviction-queue size; with a 512 MB heap this is 536,870,912 / 7 = 76,695,844 bytes.
     */
    private static final int MEMORY_CACHE_BYTES = MAX_HEAP_BYTES / 7;
    /**
     * Connect, read and write timeouts for the OkHttp client, 15,000 ms each.
     */
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 15 * 1000;
    private static final int WRITE_TIMEOUT_MS = 15 * 1000;
    private static final int POOL_KEEP_ALIVE_MS = 1000;
    private static final int TAG_KEY_BASE = 1022;
    private static final String NULL_CONFIG_MESSAGE = "CtripImageLoader configuration can not be initialized with null";
    private static final String NOT_INITIALIZED_MESSAGE = "CtripImageLoader must be init with configuration before using";
    private static final String INVALID_VIEW_MESSAGE = "Wrong arguments were passed to displayImage() method (ImageView reference must not be null)";
    private static final String DISK_CACHE_DIR_NAME = "fresco_cache";
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile CtripImageLoader instance;
    /**
     * When false, displayImageWithHolder only registers the standard attach-state listener; when
     * true it also hands the listener to views implementing ViewAttachCallback and replays an
     * attach that has already happened.
     */
    private static boolean attachCallbackEnabled = false;
    /**
     * Set by the first non-null init call, or overwritten by setupFresco before Fresco is built;
     * ensureInitialized throws while it is still null.
     */
    private ImageLoaderConfig config;
    /**
     * Becomes true only at the end of setupFresco, after Fresco.initialize returns; volatile so
     * the unlocked first check in ensureInitialized sees the update.
     */
    private volatile boolean initialized = false;
    /**
     * Created lazily inside the OkHttp interceptor on the first image request, then reused for
     * short-circuiting and recording every later request.
     */
    private NetworkInterceptorService networkInterceptorService;
    /**
     * Read once in setupFresco to build the network fetcher; if it is still empty there, the
     * device user agent is used instead.
     */
    private String userAgent = "";

    /**
     * Private so instances come only from getInstance.
     */
    private CtripImageLoader() {
    }

    /**
     * Double-checked locking on the class object: the unlocked check skips the lock once the
     * instance exists, and the locked check stops two threads that both saw null from each
     * building one.
     */
    public static CtripImageLoader getInstance() {
        if (instance == null) {
            synchronized (CtripImageLoader.class) {
                if (instance == null) {
                    instance = new CtripImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化工作
     *
     * @param config
     */
    public void init(ImageLoaderConfig config) {
        if (config == null) {
            throw new IllegalArgumentException(NULL_CONFIG_MESSAGE);
        }
        // Only the first config is kept, so later init calls are ignored, though setupFresco can
        // still replace it before Fresco is built. This does not start Fresco; that waits for
        // setupFresco or the first ensureInitialized.
        if (this.config == null) {
            this.config = config;
        }
    }

    /**
     * Builds and installs the Fresco pipeline once. It returns early when initialized is already
     * true, so the config, client and caches of the first completed setup stay in place for the
     * life of the process.
     */
    public void setupFresco(final ImageLoaderConfig config) {
        if (config == null) {
            throw new IllegalArgumentException(NULL_CONFIG_MESSAGE);
        }
        if (initialized) {
            return;
        }
        this.config = config;
        OkHttpClient okHttpClient = OkHttpClientProvider.createClient();
        // Starts from the client made by OkHttpClientProvider and derives a copy with 15 s
        // timeouts, a pool keeping up to 5 idle connections for 10 s, and the interceptor below.
        okHttpClient = okHttpClient.newBuilder()
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(5, 10 * 1000, TimeUnit.MILLISECONDS))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Every image request passes through here: the interceptor service may
                        // answer it without the network; otherwise the call proceeds and its
                        // outcome is recorded.
                        Request request = chain.request();
                        // Created on the first request, on whatever thread OkHttp runs the
                        // interceptor, and kept in the loader's field for later requests.
                        if (networkInterceptorService == null) {
                            networkInterceptorService = NetworkInterceptorFactory.getInstance().createService();
                        }
                        if (null != request) {
                            try {
                                // newBuilder().build() gives an equal copy of the request; if the
                                // service returns a response, it is used as is and chain.proceed
                                // is never called.
                                Request.Builder builder = request.newBuilder();
                                Request newRequest = builder.build();
                                Response response = networkInterceptorService.interceptRequest(newRequest, true);
                                if (response != null) {
                                    return response;
                                }
                                // Reached only when the service returned null; an exception thrown
                                // anywhere in this try block is swallowed and the original request
                                // goes to the network.
                                request = newRequest;
                            } catch (Exception e) {
                            }
                        }
                        // Defaults recorded when the call fails before a response exists: code 0,
                        // an empty status message, and an empty URL if reading the request itself
                        // failed.
                        Response response = null;
                        boolean isPost = false;
                        IOException exception = null;
                        String url = "";
                        int code = 0;
                        String statusMessage = "";
                        try {
                            isPost = "post".equalsIgnoreCase(request.method());
                            url = request.url().toString();
                            response = chain.proceed(request);
                            code = response.code();
                            statusMessage = response.message();
                        } catch (IOException e) {
                            exception = e;
                        } catch (Throwable throwable) {
                            // Non-IO throwables are wrapped in an IOException because intercept
                            // may only throw IOException; the wrapper keeps the original message.
                            exception = new IOException("load image error: " + throwable.getMessage());
                        }
                        if (networkInterceptorService != null) {
                            // The request is recorded, with the current wall-clock time, before
                            // any failure is rethrown, so failed calls are recorded too.
                            networkInterceptorService.recordRequest(url, isPost, true, code, statusMessage, System.currentTimeMillis());
                        }
                        if (exception != null) {
                            // Rethrown after recording so OkHttp and Fresco still see the fetch
                            // fail.
                            throw exception;
                        }
                        return response;
                    }
                })
                .build();

        // setUserAgent takes effect only if it runs before this point; afterwards the fetcher
        // already holds the value.
        if (TextUtils.isEmpty(this.userAgent)) {
            this.userAgent = DeviceUtil.getUserAgent();
        }
        final OkHttpNetworkFetcher okHttpNetworkFetcher = new OkHttpNetworkFetcher(okHttpClient, this.userAgent);
        // Fresco's MemoryCacheParams order is max size, max entries, eviction-queue size,
        // eviction-queue entries, max entry size: heap/7 bytes, 125 entries, heap/7 bytes, and no
        // entry-count or per-entry limit on the last two.
        final MemoryCacheParams cacheParams = new MemoryCacheParams(MEMORY_CACHE_BYTES,
                125, MEMORY_CACHE_BYTES, Integer.MAX_VALUE, Integer.MAX_VALUE);
        // The disk cache lives in the application's cache directory under fresco_cache, capped at
        // 80 MiB.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(config.context)
                .setBaseDirectoryName(DISK_CACHE_DIR_NAME)
                .setBaseDirectoryPath(config.context.getApplicationContext().getCacheDir())
                .setMaxCacheSize(CACHE_SIZE_BYTES)
                .build();
        MemoryTrimmableRegistry registry = NoOpMemoryTrimmableRegistry.getInstance();
        // The trim callback clears all memory caches only when the suggested ratio equals that of
        // one of three levels: near the Dalvik heap limit, or system low memory with the app in
        // the background or in the foreground.
        registry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                ) {
                    Fresco.getImagePipeline().clearMemoryCaches();
                    ImageLoaderLog.info(TAG, "Frecso clearMemoryCaches");
                }
            }
        });
        // The request listener set holds just the logging listener.
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new LoggingRequestListener());
        // Pipeline options: downsampling, the OkHttp fetcher, RGB_565 bitmaps (2 bytes per pixel
        // rather than 4 for ARGB_8888) unless a request overrides the config, WebP support, frames
        // downscaled to drawable size, the fixed memory params, the disk config and the trim
        // registry.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(config.context)
                .setDownsampleEnabled(true)
                .setNetworkFetcher(okHttpNetworkFetcher)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setRequestListeners(requestListeners)
                .experiment().setWebpSupportEnabled(true)
                .experiment().setShouldDownscaleFrameToDrawableDimensions(true)
                .setBitmapMemoryCacheParamsSupplier(
                        new Supplier<MemoryCacheParams>() {
                            @Override
                            public MemoryCacheParams get() {
                                // Returns the same params object on every call, so the memory
                                // limits never change after startup.
                                return cacheParams;
                            }
                        })
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryTrimmableRegistry(registry)
                .build();
        // The flag is set only after Fresco.initialize returns; if anything above throws, the next
        // ensureInitialized runs the whole setup again.
        Fresco.initialize(config.context, imagePipelineConfig);
        initialized = true;
    }

    /**
     * Reads the useCronet flag from the private ConfigSetting preferences; the result is false
     * when it was never set.
     */
    public boolean isCronetEnabled() {
        SharedPreferences preferences = FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", 0);
        boolean useCronet = preferences.getBoolean("useCronet", false);
        return useCronet;
    }

    public void setCronetEnabled(boolean enabled) {
        SharedPreferences preferences = FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", 0);
        // commit() writes synchronously on the calling thread, so isCronetEnabled sees the new
        // value right after this returns.
        preferences.edit().putBoolean("useCronet", enabled).commit();
    }

    /**
     * Reads the enable flag from the CTQUICConfig config JSON; a missing model, empty content or a
     * parse error all give false, and the error is logged.
     */
    private boolean isQuicEnabled() {
        boolean enabled = false;
        final CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTQUICConfig");
        if (mobileConfigModel != null && !StringUtil.emptyOrNull(mobileConfigModel.configContent)) {
            try {
                enabled = mobileConfigModel.configJSON().optBoolean("enable", false);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        return enabled;
    }

    /**
     * Collects trimmed, non-empty host strings from the EnableHostForAndroid array of the same
     * config. Any exception, including one from an absent array, is logged and the hosts gathered
     * so far are returned, so the result is never null.
     */
    private static List<String> getQuicHosts() {
        List<String> hosts = new ArrayList<>();
        final CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTQUICConfig");
        if (mobileConfigModel != null) {
            try {
                JSONObject config = new JSONObject(mobileConfigModel.configContent);
                JSONArray array = config.optJSONArray("EnableHostForAndroid");
                for (int i = 0; i < array.length(); i++) {
                    String host = array.optString(i, "").trim();
                    if (!TextUtils.isEmpty(host)) {
                        hosts.add(host);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "error when parse EnableHostForAndroid", e);
            }
        }

        return hosts;
    }

    /**
     * 未指定View时，buildRequest的子流程
     */
    private ImageRequest buildRequest(Context context, Uri uri, DisplayOptions displayOptions) {
        // Same sizing rules as buildRequestForView, but with no view the size comes only from the
        // listener in displayOptions or from the screen.
        return buildRequestForView(context, null, uri, displayOptions);
    }

    /**
     * 构建imagePipeline需要的ImageRequest参数
     */
    private ImageRequest buildRequestForView(Context context, ImageView targetView, Uri uri, DisplayOptions displayOptions) {
        // The resize target is chosen in order: listener size, then laid-out view size, then
        // screen size. A 300x200 listener gives ResizeOptions(300, 200, 1024), and a 2000x1500
        // listener gives a cap of 2000. displayOptions must be non-null; every caller here passes
        // resolved options.
        ResizeOptions resizeOptions;
        //优先使用displayOptions中指定的尺寸
        if (displayOptions.getListener() != null
                && displayOptions.getListener().getWidth() > 0
                && displayOptions.getListener().getHeight() > 0) {
            final int width = displayOptions.getListener().width;
            final int height = displayOptions.getListener().height;
            //最大尺寸至少为1024
            final int maximumAllowed = Math.max(1024, Math.max(width, height));
            resizeOptions = new ResizeOptions(displayOptions.getListener().width, displayOptions.getListener().height, maximumAllowed);
        } else {
            //屏幕的width和height
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            //若传入的View已经measure完成,有尺寸的值
            if (targetView != null && ViewCompat.isLaidOut(targetView) && targetView.getWidth() > 0 && targetView.getHeight() > 0) {
                int viewWidth = targetView.getWidth();
                int viewHeight = targetView.getHeight();
                // A laid-out view uses its own size, capped by the larger screen side or 1024. For
                // example, a 400x300 view on a 1080x2340 screen gives ResizeOptions(400, 300,
                // 2340).
                final int maximumAllowed = Math.max(1024, Math.max(screenWidth, screenHeight));
                resizeOptions = new ResizeOptions(viewWidth, viewHeight, maximumAllowed);
            } else {
                resizeOptions = null;
            }
            //尺寸无效时，直接设置为屏幕的长宽值
            if (resizeOptions == null || resizeOptions.width <= 0 || resizeOptions.height <= 0) {
                // Falls back to the full screen: 1080x2340 gives ResizeOptions(1080, 2340, 2340),
                // while a 720x800 screen gets a cap of 1024.
                final int maximumAllowed = Math.max(Math.max(screenWidth, screenHeight), 1024);
                resizeOptions = new ResizeOptions(screenWidth, screenHeight, maximumAllowed);
            }
        }
        ImageLoaderLog.info(TAG, "ResizeOptions=" + resizeOptions.height + "," + resizeOptions.height);
        ImageDecodeOptionsBuilder decodeOptionsBuilder = new ImageDecodeOptionsBuilder();
        // autoRotate applies the orientation stored in the image metadata when decoding.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setRotationOptions(RotationOptions.autoRotate())
                .setResizeOptions(resizeOptions);
        builder.setFromRN(false);
        if (displayOptions != null) {
            // With getRetry false the request does not use the disk cache.
            if (!displayOptions.getRetry()) {
                builder.disableDiskCache();
            }
            if (displayOptions.getBitmapConfig() != null) {
                decodeOptionsBuilder.setBitmapConfig(displayOptions.getBitmapConfig());
            }
            // The progressive option forces static decoding, so animated formats yield only their
            // first frame.
            if (displayOptions.getProgressive()) {
                decodeOptionsBuilder.setForceStaticImage(true);
            }
            // Headers are attached to the request as UBT data and logged.
            if (displayOptions.getHeaders() != null) {
                builder.setUbtData(displayOptions.getHeaders());
                ImageLoaderLog.info(TAG,
                        "ubt data=" + displayOptions.getHeaders().toString());
            }
            if (displayOptions.getPostprocessor() != null) {
                builder.setPostprocessor(displayOptions.getPostprocessor());
            }
        }
        // Decode options are set even when nothing was changed, in which case they carry the
        // builder's defaults.
        builder.setImageDecodeOptions(decodeOptionsBuilder.build());
        ImageRequest imageRequest = builder.build();

        return imageRequest;
    }

    /**
     * 加载图片内存中的和磁盘中不存在时则发起请求
     *
     * @param url
     * @param listener
     */
    public void loadImage(String url, ImageLoadListener listener) {
        // Asynchronous load with the config's default options; the bitmap arrives through the
        // listener on the UI thread.
        loadImage(url, config.options, listener);
    }

    /**
     * 加载图片内存中的和磁盘中不存在时则发起请求
     *
     * @param url
     * @param displayOptions
     * @param listener
     */
    public void loadImage(String url, DisplayOptions displayOptions, ImageLoadListener listener) {
        // Returns at once and reports through the listener; a null displayOptions falls back to
        // the config defaults inside loadBitmapInternal.
        loadBitmapInternal(url, displayOptions, listener, false);
    }

    /**
     * 加载图片并设置到targetView
     *
     * @param url            图片链接
     * @param targetView     显示图片的View
     * @param displayOptions 配置的displayOptions
     * @param listener       加载图片的回调
     */
    public void loadImage(String url, ImageView targetView, DisplayOptions displayOptions, ImageLoadListener listener) {
        // Unlike displayImage, this path sets a plain Bitmap on the view, or a controller for gif
        // URLs on a SimpleDraweeView, rather than attaching a cached DraweeHolder.
        displayImageInternal(url, targetView, displayOptions == null ? config.options : displayOptions, listener);
    }

    /**
     * @param url            图片链接
     * @param displayOptions 图片的配置选项
     * @return 同步加载得到的Bitmap，失败时返回null
     */
    public Bitmap loadBitmap(String url, DisplayOptions displayOptions) {
        // Blocks the calling thread until the pipeline finishes; failures are printed and yield
        // null.
        return loadBitmapInternal(url, displayOptions, null, true);
    }

    /**
     * 加载Bitmap，isSync为true时阻塞等待并返回结果，否则通过listener回调
     */
    private Bitmap loadBitmapInternal(final String url, final DisplayOptions displayOptions,
                                      final ImageLoadListener listener, boolean isSync) {
        ensureInitialized();
        DisplayOptions opts = displayOptions == null ? config.options : displayOptions;
        // An empty URL is reported to the listener as a failure and no fetch starts;
        // onLoadingStarted is sent only for real fetches.
        if (StringUtil.isEmpty(url)) {
            if (listener != null) {
                listener.onLoadingFailed(url, null, new Exception("url is null"));
            }
            return null;
        }
        String normalizedUrl = normalizeUrl(url);
        // getCacheInMemory chooses between the normalized URL and its converted form; the same
        // choice must be made wherever this image is later looked up or evicted.
        final Uri uri = Uri.parse(opts.getCacheInMemory() ? ImageUrlUtils.convertUrl(normalizedUrl) : normalizedUrl);
        final ImageRequest request = buildRequest(config.context, uri, opts);
        if (listener != null) {
            listener.onLoadingStarted(url, null);
        }
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, config.context);
        // Evicts the decoded image from memory after delivery unless fade-in was requested. It
        // tests the caller's original displayOptions, not the resolved opts, so a null argument
        // never evicts.
        final Runnable evictTask = new Runnable() {
            @Override
            public void run() {
                if (displayOptions != null && !displayOptions.getFadeIn())
                    imagePipeline.evictFromMemoryCache(uri);
            }
        };

        if (isSync) {
            try {
                // Any failure, including the pipeline error rethrown by waitForBitmap, is printed
                // and falls through to return null.
                Bitmap bitmap = waitForBitmap(dataSource);
                evictTask.run();
                return bitmap;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            // Callbacks run on the UI thread, right away when delivery already happens there, so
            // listeners may touch views directly.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                     @Override
                                     public void onNewResultImpl(Bitmap bitmap) {
                                         // Unfinished results and null bitmaps are only logged and
                                         // the listener hears nothing for them, but the eviction
                                         // task still runs in both cases.
                                         if (dataSource.isFinished() && bitmap != null) {
                                             if (listener != null) {
                                                 listener.onLoadingComplete(url, null, bitmap);
                                             }
                                             // The listener receives the bitmap before the data
                                             // source is closed.
                                             dataSource.close();
                                         } else {
                                             ImageLoaderLog.warn(TAG, "bitmap is empty");
                                         }
                                         evictTask.run();
                                     }

                                     @Override
                                     public void onFailureImpl(DataSource dataSource) {
                                         // Failures go to the listener with the pipeline's cause;
                                         // the data source is closed afterwards.
                                         if (listener != null) {
                                             listener.onLoadingFailed(url, null, dataSource.getFailureCause());
                                         }
                                         if (dataSource != null) {
                                             dataSource.close();
                                         }
                                     }
                                 }
                    , UiThreadImmediateExecutorService.getInstance());
        }
        return null;
    }

    private void displayImageInternal(final String url, final ImageView targetView, final DisplayOptions displayOptions,
                                      final ImageLoadListener listener) {

        ensureInitialized();
        DisplayOptions opts = displayOptions == null ? config.options : displayOptions;
        // Same empty-URL handling as loadBitmapInternal: a failure to the listener and no fetch.
        if (StringUtil.isEmpty(url)) {
            if (listener != null) {
                listener.onLoadingFailed(url, null, new Exception("url is null"));
            }
            return;
        }
        String normalizedUrl = normalizeUrl(url);
        final Uri uri = Uri.parse(opts.getCacheInMemory() ? ImageUrlUtils.convertUrl(normalizedUrl) : normalizedUrl);
        // When the view is laid out, its current size sets the resize target.
        final ImageRequest request = buildRequestForView(config.context, targetView, uri, opts);
        if (listener != null) {
            listener.onLoadingStarted(url, null);
        }
        // Only URLs whose text ends in gif, case-sensitive and with nothing after it, and only
        // SimpleDraweeView targets take the controller path with autoplay. For example, a.gif?x=1
        // goes the Bitmap path.
        if (url.endsWith("gif") && targetView instanceof SimpleDraweeView) {

            // Forwards only final-image and failure events; intermediate results are ignored. In
            // the controller built below, setImageRequest comes after setUri, so the resized
            // request is the one fetched, and the view's previous controller is passed in for
            // reuse.
            final ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        final ImageInfo imageInfo,
                        Animatable animatable) {
                    notifyComplete(id, imageInfo, animatable);
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    notifyIntermediate(id, imageInfo);
                }

                public void notifyComplete(
                        final String id,
                        final ImageInfo imageInfo,
                        final Animatable animatable) {
                    // Completion carries no bitmap on this path; the image is shown by the view's
                    // own hierarchy.
                    if (listener != null) {
                        listener.onLoadingComplete(url, targetView, null);
                    }

                }

                public void notifyIntermediate(final String id, final ImageInfo imageInfo) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (listener != null) {
                        listener.onLoadingFailed(url, targetView, throwable);
                    }
                    ImageLoaderLog.warn(TAG, throwable.getMessage());
                }
            };

            ((SimpleDraweeView) targetView).setController(Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .setOldController(((SimpleDraweeView) targetView).getController())
                    .setAutoPlayAnimations(true)
                    .setImageRequest(request)
                    .setControllerListener(controllerListener)
                    .build());
        } else {

            // Non-gif path: decode, then set the bitmap directly on the ImageView without any
            // Drawee hierarchy.
            final ImagePipeline imagePipeline = Fresco.getImagePipeline();
            final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, config.context);
            final Runnable evictTask = new Runnable() {
                @Override
                public void run() {
                    if (displayOptions != null && !displayOptions.getFadeIn())
                        imagePipeline.evictFromMemoryCache(uri);
                }
            };
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                                     @Override
                                     protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                         // Only the final result is used; earlier results return
                                         // before any reference is taken, so nothing needs
                                         // releasing.
                                         if (!dataSource.isFinished()) {
                                             return;
                                         }
                                         CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                                         if (imageReference != null) {
                                             CloseableImage image = imageReference.get();
                                             // Animated or other non-bitmap images end in the
                                             // image is not bitmap branch, where the reference is
                                             // released and the listener is not called.
                                             if (image instanceof CloseableBitmap) {
                                                 Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                                                 if (bitmap != null) {
                                                     try {
                                                         if (targetView != null) {
                                                             targetView.setImageBitmap(bitmap);
                                                         }
                                                         if (listener != null) {
                                                             listener.onLoadingComplete(url, null, bitmap);
                                                         }
                                                     } finally {
                                                         // Releasing the reference, closing the source and
                                                         // the optional eviction happen even if
                                                         // setImageBitmap or the listener throws.
                                                         CloseableReference.closeSafely(imageReference);
                                                         dataSource.close();
                                                         evictTask.run();
                                                     }
                                                 } else {
                                                     ImageLoaderLog.warn(TAG, "bitmap is empty");
                                                     CloseableReference.closeSafely(imageReference);
                                                 }
                                             } else {
                                                 ImageLoaderLog.warn(TAG, "image is not bitmap");
                                                 CloseableReference.closeSafely(imageReference);
                                             }
                                         }
                                     }

                                     @Override
                                     protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                         if (listener != null) {
                                             // A null data source gives a null cause; this failure
                                             // call passes the view, while success passes null.
                                             listener.onLoadingFailed(url, targetView, dataSource != null ? dataSource.getFailureCause() : null);
                                         }
                                         if (dataSource != null) {
                                             dataSource.close();
                                         }
                                     }
                                 }
                    , UiThreadImmediateExecutorService.getInstance());
        }

    }

    /**
     * 下载图片并保存到本地文件
     *
     * @param imageUrl     网络图片地址
     * @param savePath     要保存于设备的图片绝对路径
     * @param options      保存至本地的图片的其他配置项
     * @param saveListener 保存图片到本地的结果回调
     */
    public void saveImageToFile(String imageUrl, final String savePath, final DisplayOptions options, final SaveListener saveListener) {
        // The URL and path are checked before ensureInitialized, so bad arguments are reported
        // without touching Fresco.
        if (StringUtil.isEmpty(imageUrl)) {
            if (saveListener != null) {
                saveListener.onSaveFailed("url is empty");
            }
            return;
        }
        if (StringUtil.isEmpty(savePath)) {
            if (saveListener != null) {
                saveListener.onSaveFailed("save path is empty");
            }
            return;
        }
        ensureInitialized();
        DisplayOptions opts = options == null ? config.options : options;
        imageUrl = normalizeUrl(imageUrl);
        final Uri uri = Uri.parse(opts.getCacheInMemory() ? ImageUrlUtils.convertUrl(imageUrl) : imageUrl);
        // Resize options are computed as for display, but fetchEncodedImage returns undecoded
        // bytes, so the file holds the image data as the pipeline received or cached it.
        final ImageRequest request = buildRequestForView(config.context, null, uri, opts);
        if (saveListener != null) {
            saveListener.onSaveStarted();
        }
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final Runnable evictTask = new Runnable() {
            @Override
            public void run() {
                // Like the other eviction tasks, it tests the caller's options, so a null argument
                // never evicts.
                if (options != null && !options.getFadeIn())
                    imagePipeline.evictFromMemoryCache(uri);
            }
        };
        final DataSource<CloseableReference<PooledByteBuffer>> dataSource =
                imagePipeline.fetchEncodedImage(request, config.context);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Only the final result is written to disk.
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                if (imageReference != null) {
                    File saveFile = new File(savePath);
                    try {
                        // An existing file is deleted and a new empty one created; if the parent
                        // directory is missing, createNewFile throws and the error reaches
                        // onSaveFailed.
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }
                        saveFile.createNewFile();
                        inputStream = new PooledByteBufferInputStream(imageReference.get());
                        fileOutputStream = new FileOutputStream(saveFile);
                        // The detected format is only logged; the bytes are copied unchanged
                        // whatever the format.
                        ImageFormat imageFormat = ImageFormatChecker.getImageFormat(inputStream);
                        if (imageFormat != null) {
                            ImageLoaderLog.info(TAG, "image format:" + imageFormat.getName());
                        }
                        // Copies in 1,024-byte chunks until read returns -1; onSaveSuccess fires
                        // only after the whole buffer has been written.
                        byte[] data = new byte[1024];
                        int length;
                        while ((length = inputStream.read(data)) != -1) {
                            fileOutputStream.write(data, 0, length);
                        }
                        if (saveListener != null) {
                            saveListener.onSaveSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (saveListener != null) {
                            saveListener.onSaveFailed(e.getMessage());
                        }
                    } finally {
                        // Streams are closed before the pooled reference is released, then the
                        // source closes and the optional eviction runs, on success and failure
                        // alike.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        CloseableReference.closeSafely(imageReference);
                        dataSource.close();
                        evictTask.run();
                    }
                }

            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // The message falls back to unknown error when the pipeline gives no cause; the
                // listener is told only when dataSource is non-null.
                if (dataSource != null) {
                    dataSource.close();
                    if (saveListener != null) {
                        saveListener.onSaveFailed(dataSource.getFailureCause() != null ? dataSource.getFailureCause().getMessage() : "unknown error");
                    }
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Shortest form: default options from the config and no listener.
     */
    public void displayImage(String imageUrl, ImageView targetView) {
        displayImageWithListener(imageUrl, targetView, (DisplayOptions) null, (DisplayListener) null);
    }

    public void displayImageWithListener(String imageUrl, ImageView targetView, DisplayListener listener) {
        displayImageWithListener(imageUrl, targetView, null, listener);
    }

    public void displayImage(String url, ImageView targetView, DisplayOptions displayOptions) {
        displayImageWithListener(url, targetView, displayOptions, (DisplayListener) null);
    }

    /**
     * A null displayOptions resolves to config.options, which displayImageWithHolder dereferences,
     * so the config must carry default options.
     */
    public void displayImageWithListener(String imageUrl, ImageView targetView, final DisplayOptions displayOptions, final DisplayListener listener) {
        DisplayOptions opts = displayOptions == null ? config.options : displayOptions;
        displayImageWithHolder(imageUrl, targetView, opts, listener);

    }

    private void displayImageWithHolder(String imageUrl, ImageView targetView,
                                        DisplayOptions options, DisplayListener listener) {

        // Unlike the other entry points, a null view throws IllegalArgumentException instead of
        // being reported to a listener.
        ensureInitialized();
        if (targetView == null) {
            throw new IllegalArgumentException(INVALID_VIEW_MESSAGE);
        }
        String url = imageUrl;
        // All three drawables are resolved up front: the placeholder shows before the load, the
        // error drawable on failure, and the loading drawable both for an empty URL and as the
        // tap-to-retry image.
        final Drawable placeHolder = options.getPlaceholder(config.context.getResources());
        final Drawable error = options.getError(config.context.getResources());
        final Drawable loading = options.getLoading(config.context.getResources());

        if (!StringUtil.isEmpty(imageUrl)) {
            if (imageUrl.startsWith("http")) {
            }
        }
        // An empty URL shows the loading drawable, not the placeholder, and reports a failure; no
        // holder is created or touched.
        if (StringUtil.isEmpty(url)) {
            if (loading != null) {
                targetView.setImageDrawable(loading);
            }
            if (listener != null) {
                listener.onLoadingFailed(imageUrl, targetView, new Exception("url is null"));
            }
            return;
        }
        //转换 normalizeUrl
        url = normalizeUrl(url);
        final Uri build = Uri.parse(options.getCacheInMemory() ? ImageUrlUtils.convertUrl(url) : url);
        if (listener != null) {
            listener.onLoadingStarted(imageUrl, targetView);
        }
        final DraweeHolder mDraweeHolder;

        // The holder is cached on the view under its own key. Repeated calls on one view then
        // reuse it instead of stacking new listeners.
        final Object targetViewTag = targetView.getTag(R.id.image_loader_holder);

        final GenericDraweeHierarchy dh;
        // A holder found in the tag is detached first so its current controller stops before the
        // new one is set.
        if (targetViewTag != null && targetViewTag instanceof DraweeHolder) {
            mDraweeHolder = (DraweeHolder) targetViewTag;
            mDraweeHolder.onDetach();
            ImageLoaderLog.info(TAG, "get DraweeHolder from targetView tag");
        } else {
            // A new holder gets one listener that couples the view's attach, detach and touch
            // events to it; this happens once per view, since later calls find the holder in the
            // tag.
            mDraweeHolder = DraweeHolder.create(null, config.context);
            ImageLoaderLog.info(TAG, "create a new DraweeHolder");
            View.OnTouchListener onTouchListener = TouchListenerFactory.createTouchListener(targetView);
            AttachStateListener listener1 = new AttachStateListener(mDraweeHolder, onTouchListener);
            // With the flag false, only standard attach-state events reach the holder. With it
            // true, a ViewAttachCallback view also gets the listener, and an already attached view
            // is replayed as attached at once rather than waiting for the next attach.
            if (!attachCallbackEnabled) {
                targetView.addOnAttachStateChangeListener(listener1);
            } else {
                //View自身回调attach状态时，需补发当前已attach的状态
                if (targetView instanceof ViewAttachCallback) {
                    ((ViewAttachCallback) targetView).setCallback(listener1);
                }
                if (ViewCompat.isAttachedToWindow(targetView)) {
                    listener1.onViewAttachedToWindow(targetView);
                }
                targetView.addOnAttachStateChangeListener(listener1);
            }

            // Replaces any touch listener already on the view; the one from TouchListenerFactory
            // is wrapped and still called first.
            targetView.setOnTouchListener(listener1);
            // The holder is cached for views with or without an id.
            try {
                targetView.setTag(R.id.image_loader_holder, mDraweeHolder);
            } catch (Exception e) {
                ImageLoaderLog.warn(TAG, "error when targetView setTag");
            }
        }

        // Built after the holder setup; a laid-out view's current size sets the resize target.
        final ImageRequest request = buildRequestForView(config.context, targetView, build, options);
        //默认以控件的ScaleType为准，options中指定时以options为准

        ScalingUtils.ScaleType actualImgScaleType = (targetView == null) ? ScalingUtils.ScaleType.CENTER_CROP : toFrescoScaleType(targetView.getScaleType(), ScalingUtils.ScaleType.FIT_CENTER);
        // Scale types start from the view's own ScaleType, and each one set in options (image,
        // loading, error) overrides its own default. A CENTER_CROP view with a FIT_XY loading type
        // uses CENTER_CROP for the image and FIT_XY for the placeholder.
        actualImgScaleType = options.getScaleType() != null ? toFrescoScaleType(options.getScaleType(), ScalingUtils.ScaleType.FIT_CENTER) : actualImgScaleType;
        ScalingUtils.ScaleType actualLdgImgScaleType = (targetView == null) ? ScalingUtils.ScaleType.CENTER_CROP : toFrescoScaleType(targetView.getScaleType(), ScalingUtils.ScaleType.FIT_CENTER);
        actualLdgImgScaleType = options.getLoadingScaleType() != null ? toFrescoScaleType(options.getLoadingScaleType(), ScalingUtils.ScaleType.FIT_CENTER) : actualLdgImgScaleType;
        ScalingUtils.ScaleType actualErrImgScaleType = (targetView == null) ? ScalingUtils.ScaleType.CENTER_CROP : toFrescoScaleType(targetView.getScaleType(), ScalingUtils.ScaleType.FIT_CENTER);
        actualErrImgScaleType = options.getErrorScaleType() != null ? toFrescoScaleType(options.getErrorScaleType(), ScalingUtils.ScaleType.FIT_CENTER) : actualErrImgScaleType;
        // The existing hierarchy is kept only when getAnimate is set and the holder already has
        // one; otherwise each call builds a new hierarchy with the current drawables and scale
        // types.
        if (options.getAnimate() && mDraweeHolder.hasHierarchy()) {
            ImageLoaderLog.info(TAG, "mDraweeHolder hasHierarchy,reuse!");
        } else {
            // The fade duration is taken from options.getDownsampleSize().
            dh = new GenericDraweeHierarchyBuilder(config.context.getResources())
                    .setFadeDuration(options.getDownsampleSize())
                    .setActualImageScaleType(actualImgScaleType)
                    .build();

            ImageLoaderLog.info(TAG, "create a new GenericDraweeHierarchy");

            if (placeHolder == null) {
                dh.setPlaceholderImage(null);
            } else {
                // The placeholder uses the loading scale type and the failure image uses the error
                // scale type.
                dh.setPlaceholderImage(placeHolder, actualLdgImgScaleType != null ? actualLdgImgScaleType : actualImgScaleType);
            }
            if (error == null) {
                dh.setFailureImage(null);
            } else {
                dh.setFailureImage(error, actualErrImgScaleType != null ? actualErrImgScaleType : actualImgScaleType);
            }
            if (loading == null) {
                dh.setRetryImage(null);
            } else {
                // The retry image, shown for tap-to-retry after a failure, is the loading drawable
                // with the image scale type.
                dh.setRetryImage(loading, actualImgScaleType);
            }
            //设置圆角属性
            boolean roundingsChanged = options.getTransform() == null ? false : options.getTransform().enabled;
            // With no transform, rounding is cleared; otherwise the two-argument setRoundingParams
            // gets the negation of transform.enabled as its flag.
            RoundingParams params = toRoundingParams(options.getTransform());
            if (params == null) {
                dh.setRoundingParams(params);
            } else {
                dh.setRoundingParams(params, !roundingsChanged);
            }
            mDraweeHolder.setHierarchy(dh);
            ImageLoaderLog.info(TAG, "mDraweeHolder.getHierarchy()is null setHierarchy");
        }
        // The holder's previous controller is passed in for reuse; tap-to-retry follows
        // options.getCacheOnDisk().
        mDraweeHolder.setController(
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(mDraweeHolder.getController())
                        .setAutoPlayAnimations(true)
                        .setTapToRetryEnabled(options.getCacheOnDisk())
                        .setControllerListener(new ControllerListener() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                ImageLoaderLog.info(TAG, "onSubmit");
                            }

                            @Override
                            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                                // The raw ControllerListener passes imageInfo as Object, so it is
                                // cast to ImageInfo here.
                                handleFinalImage(id, (ImageInfo) imageInfo, animatable);
                            }

                            @Override
                            public void onIntermediateImageSet(String id, Object imageInfo) {
                                handleIntermediateImage(id, (ImageInfo) imageInfo);
                            }

                            public void handleIntermediateImage(String id, ImageInfo imageInfo) {
                                ImageLoaderLog.info(TAG, "onIntermediateImageSet");
                            }

                            @Override
                            public void onIntermediateImageFailed(String id, Throwable throwable) {
                                ImageLoaderLog.info(TAG, "onIntermediateImageFailed");
                            }

                            public void handleFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                                ImageLoaderLog.info(TAG, "onFinalImageSet");
                                if (listener != null) {
                                    // The listener receives the hierarchy's top-level drawable,
                                    // not a Bitmap. An AnimatedDisplayListener also gets the
                                    // image's size, the Animatable and, for AnimatedDrawable2, the
                                    // loop duration cast to int.
                                    listener.onLoadingComplete(imageUrl, targetView, mDraweeHolder.getTopLevelDrawable());
                                    if (listener instanceof AnimatedDisplayListener) {
                                        ImageDisplayInfo imageDisplayInfo = new ImageDisplayInfo();
                                        imageDisplayInfo.setWidth(imageInfo.getWidth());
                                        imageDisplayInfo.setHeight(imageInfo.getHeight());
                                        if (animatable instanceof AnimatedDrawable2) {
                                            AnimatedDrawable2 mAnimatedDrawable2 = (AnimatedDrawable2) animatable;
                                            imageDisplayInfo.setLoopDurationMs((int) mAnimatedDrawable2.getLoopDurationMs());
                                        }
                                        imageDisplayInfo.setAnimatable(animatable);
                                        ((AnimatedDisplayListener) listener).onAnimatedLoadingComplete(imageUrl, targetView, mDraweeHolder.getTopLevelDrawable(), imageDisplayInfo);
                                    }
                                }
                                // Runs after delivery, even with no listener, and evicts only when
                                // fade-in is off, using the same URI the request was built from.
                                evictFromMemory();

                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                ImageLoaderLog.info(TAG, "onFailure");
                                if (listener != null) {
                                    listener.onLoadingFailed(imageUrl, targetView, throwable);
                                }
                            }

                            @Override
                            public void onRelease(String id) {
                                ImageLoaderLog.info(TAG, "onRelease");
                            }

                            private void evictFromMemory() {
                                if (options != null && !options.getFadeIn()) {
                                    Fresco.getImagePipeline().evictFromMemoryCache(build);
                                }
                            }

                        })
                        .build()
        );
        // The view shows the holder's top-level drawable at once, so the placeholder appears until
        // the controller supplies the image.
        targetView.setImageDrawable(mDraweeHolder.getTopLevelDrawable());
    }

    // internal method
    // Return the lexically "closest" scale type
    private ScalingUtils.ScaleType toFrescoScaleType(ImageView.ScaleType scaleType, ScalingUtils.ScaleType defaultScaleType) {
        // MATRIX maps to FOCUS_CROP, and any value not listed returns defaultScaleType. scaleType
        // must be non-null, since a switch on null throws.
        switch (scaleType) {
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_CROP:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case MATRIX:
                return ScalingUtils.ScaleType.FOCUS_CROP;
            default:
                return defaultScaleType;
        }
    }

    /**
     * Fresco's setCornersRadii takes top-left, top-right, bottom-right and bottom-left, so the
     * left, top, right and bottom fields map to those corners in that order. Border width comes
     * from scale and border colour from steps; a null transform means no rounding.
     */
    private RoundingParams toRoundingParams(ImageBounds transform) {
        if (transform == null) {
            return null;
        } else {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadii(transform.left, transform.top, transform.right, transform.bottom);
            roundingParams.setBorderWidth(transform.scale);
            roundingParams.setBorderColor(transform.steps);
            return roundingParams;
        }
    }

    /**
     * 检查CtripImageLoader实例必须初始化
     */
    private void ensureInitialized() {
        // Works in two stages: config must exist, set by init or setupFresco, and then Fresco is
        // built once under the class lock. The unlocked check of the volatile flag keeps later
        // calls cheap, and the locked recheck stops a second thread from repeating the setup.
        if (config == null)
            throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);

        if (!initialized) {
            synchronized (CtripImageLoader.class) {
                if (!initialized) {
                    setupFresco(config);
                }
            }
        }
    }

    /**
     * 判断某URL图片是否在磁盘缓存中
     */
    public boolean isInDiskCache(String path) {
        this.ensureInitialized();
        boolean inDiskCache = false;
        // Checks the normalized URL and its converted form and returns true if either is on disk;
        // the check is synchronous, and any exception gives false.
        try {
            String url = normalizeUrl(path);
            String cdnUrl = ImageUrlUtils.convertUrl(url);
            ImagePipeline pipline = Fresco.getImagePipelineFactory().getImagePipeline();
            inDiskCache = pipline.isInDiskCacheSync(Uri.parse(url)) || pipline.isInDiskCacheSync(Uri.parse(cdnUrl));
        } catch (Exception e) {

        }
        return inDiskCache;
    }

    /**
     * 判断某URL图片是否在内存缓存中
     */
    public boolean isInMemoryCache(String path) {
        this.ensureInitialized();
        boolean inMenoryCache = false;
        try {
            String url = normalizeUrl(path);
            String cdnUrl = ImageUrlUtils.convertUrl(url);
            ImagePipeline pipline = Fresco.getImagePipelineFactory().getImagePipeline();
            // Only the decoded bitmap cache is consulted, for both URL forms; any exception gives
            // false.
            inMenoryCache = pipline.isInBitmapMemoryCache(Uri.parse(url)) || pipline.isInBitmapMemoryCache(Uri.parse(cdnUrl));
        } catch (Exception e) {

        }
        return inMenoryCache;
    }

    /**
     * 从磁盘移除所有缓存的图片
     */
    public void clearDiskCache() {
        this.ensureInitialized();
        ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
        // Clears the pipeline's disk caches as a whole, not just images loaded through one method.
        imagePipeline.clearDiskCaches();
    }

    /**
     * 从缓存中移除所有缓存的图片
     */
    public void clearMemoryCache() {
        this.ensureInitialized();
        ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
        imagePipeline.clearMemoryCaches();
    }

    /**
     * 从磁盘移除指定路径缓存的图片
     */
    public void evictFromDiskCache(String path) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        ensureInitialized();
        String url = normalizeUrl(path);
        // Evicts under two keys: the converted form of the normalized URL and the path exactly as
        // given.
        url = ImageUrlUtils.convertUrl(url);
        Uri uri = Uri.parse(url);
        final ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
        imagePipeline.evictFromDiskCache(uri);
        imagePipeline.evictFromDiskCache(Uri.parse(path));
    }

    /**
     * 从缓存中移除指定路径缓存的图片
     */
    public void evictFromMemoryCache(String path) {

        if (StringUtil.isEmpty(path)) {
            return;
        }
        ensureInitialized();
        String url = normalizeUrl(path);
        // Same two keys as evictFromDiskCache, applied to the memory caches.
        url = ImageUrlUtils.convertUrl(url);
        final Uri uri = Uri.parse(url);
        final ImagePipeline imagePipeline = Fresco.getImagePipelineFactory().getImagePipeline();
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromMemoryCache(Uri.parse(path));
    }

    /**
     * 获取bitmap，默认优先从内存获取，内存没有，则从磁盘获取
     *
     * @param path 图片的url地址
     * @return bitmap:可能为空
     */
    public Bitmap getBitmapFromCache(String path) {
        // With no options, the config's defaults decide whether the converted URL is used.
        return getBitmapFromCache(path, null);
    }

    public Bitmap getBitmapFromCache(String path, DisplayOptions options) {
        if (StringUtil.isEmpty(path))
            return null;
        this.ensureInitialized();
        if (options == null) {
            options = config.options;
        }
        String url = normalizeUrl(path);
        Uri uri = Uri.parse(options.getCacheInMemory() ? ImageUrlUtils.convertUrl(url) : url);
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final ImageRequest imageRequest = ImageRequest.fromUri(uri);
        // The caller-thread executor with a cache-only fetch makes the result readable right away
        // through getResult, without subscribing.
        Executor executor = CallerThreadExecutor.getInstance();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchImageFromBitmapCache(imageRequest, executor);
        try {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference != null) {
                try {
                    CloseableImage image = imageReference.get();
                    // A cached non-bitmap image, such as an animated one, returns null at once
                    // without trying the disk.
                    if (!(image instanceof CloseableBitmap)) {
                        return null;
                    }
                    CloseableBitmap closeableBitmap = (CloseableBitmap) image;
                    Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
                    if (bitmap != null)
                        ImageLoaderLog.info(TAG, "getBitmapFromCache--memoryCache");
                    else
                        return null;
                    return bitmap;
                } finally {
                    // The reference and the data source are both closed on every return path from
                    // the memory lookup.
                    CloseableReference.closeSafely(imageReference);
                }
            } else {
                ImageLoaderLog.info(TAG, "imageReference is null--");
            }
        } finally {
            dataSource.close();
        }

        //内存中没有时从磁盘缓存获取
        File file = getFileFromCache(path, options);
        if (file != null && file.exists()) {
            ImageLoaderLog.info(TAG, "getBitmapFromCache--diskCache");
            String filePath = file.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            return bitmap;
        }
        return null;
    }

    /**
     * 获取file，从磁盘缓存获取，本地file地址则直接返回对应文件
     *
     * @param path 图片的url地址
     * @return file:可能为空
     */
    public File getFileFromCache(String path) {
        return getFileFromCache(path, null);
    }

    public File getFileFromCache(String path, DisplayOptions options) {
        if (StringUtil.isEmpty(path))
            return null;
        this.ensureInitialized();
        if (options == null) {
            options = config.options;
        }
        String url = normalizeUrl(path);
        String newUrl = options.getCacheInMemory() ? ImageUrlUtils.convertUrl(url) : url;
        // Looks up the main disk cache with a SimpleCacheKey built from the URL string; a hit is
        // returned only if its file still exists.
        FileBinaryResource binaryResource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache()
                .getResource(new SimpleCacheKey(newUrl));
        if (binaryResource != null) {
            File file = binaryResource.getFile();
            if (file.exists()) {
                ImageLoaderLog.info(TAG, "getFileFromCache--diskCache");
                return file;
            }
        } else if (path.startsWith("file://")) {
            File file = new File(path.replace("file:///", "/"));
            if (file.exists()) {
                return file;
            }
        }

        return null;
    }

    /**
     * 补全协议相对地址的协议；config.enabled时将携程域名的http地址转换为https
     */
    private String normalizeUrl(String url) {
        // Null or empty input becomes the empty string; other input is trimmed first.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.trim();
        if (url.startsWith("//")) {
            url = (config.enabled ? "https:" : "http:") + url;
            ImageLoaderLog.info(TAG, "trans \\/\\/ urls :" + url);
        }
        if (config.enabled && url.startsWith("http://") && StringUtil.isCtripURL(url)) {
            url = "https://" + url.substring(7);
        }
        return url;
    }

    /**
     * Subscribes with a direct executor and waits on a latch for a final result or a failure; a
     * final result returns its bitmap, or null, and a failure rethrows the pipeline's cause.
     */
    private static Bitmap waitForBitmap(DataSource dataSource) throws Throwable {

        final CountDownLatch latch = new CountDownLatch(1);
        final ResultHolder<Bitmap> holder = new ResultHolder<>();
        final ResultHolder<Throwable> error = new ResultHolder<>();
        dataSource.subscribe(
                new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        // Non-final results leave the latch untouched, so the wait goes on until
                        // the final one.
                        if (dataSource.isFinished()) {
                            try {
                                //复制一份，避免引用被回收的底层bitmap
                                if (bitmap != null) {
                                    holder.value = Bitmap.createBitmap(bitmap);
                                }
                            } finally {
                                dataSource.close();
                                latch.countDown();
                            }
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        try {
                            // Stores the cause and releases the waiter; if the cause is null, the
                            // method returns null instead of throwing.
                            error.value = dataSource.getFailureCause();
                        } finally {
                            latch.countDown();
                        }
                    }
                },
                new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        command.run();
                    }
                });
        // Blocks the caller until the subscriber counts the latch down. That happens on a finished
        // result or on failure. The direct executor above runs the callbacks on the
        // thread that delivers the result, so the waiting thread never has to run them. A
        // UI-thread executor would leave a waiting main thread unable to release itself.
        latch.await();

        if (error.value != null) {
            throw error.value;
        }

        return holder.value;
    }

    /**
     * Empty values are ignored. The value affects requests only if set before setupFresco, which
     * reads it once.
     */
    public void setUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            this.userAgent = userAgent;
        }
    }

    /**
     * A generic reference holder.
     */
    private static class ResultHolder<T> {
        /**
         * A mutable box lets the anonymous subscriber hand a value back to the waiting thread;
         * countDown before await gives the write a happens-before edge to the read.
         */
        public T value = null;

        public ResultHolder() {
        }
    }


    /**
     * Lets a view report its own attach and detach; displayImageWithHolder calls setCallback with
     * the loader's listener when attachCallbackEnabled is true.
     */
    public interface ViewAttachCallback {
        public void onViewDetached(View v);

        public void setCallback(ViewAttachCallback callback);

        public void onViewAttached(View v);
    }

    /**
     * Links one view's attach, detach and touch events to its DraweeHolder, whose onAttach starts
     * its controller and onDetach releases it. Each holder call is skipped when not on the main
     * thread.
     */
    private class AttachStateListener
            implements View.OnAttachStateChangeListener, View.OnTouchListener, ViewAttachCallback {
        private DraweeHolder holder;
        private View.OnTouchListener touchListener;

        public AttachStateListener(DraweeHolder draweeHolder, View.OnTouchListener onTouchListener) {
            this.holder = draweeHolder;
            this.touchListener = onTouchListener;

        }

        public void setHolder(DraweeHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            if (holder != null && isMainThread()) {
                holder.onAttach();
                ImageLoaderLog.info(TAG, "---onViewAttachedToWindow");
            }
        }

        private boolean isMainThread() {
            return Looper.getMainLooper().getThread() == Thread.currentThread();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (holder != null && isMainThread()) {
                holder.onDetach();
                ImageLoaderLog.info(TAG, "---onViewDetachedFromWindow");
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (touchListener != null) {
                touchListener.onTouch(v, event);
            }
            // The wrapped listener always sees the event first and its answer is ignored; the
            // event counts as consumed only when the holder handles it, as with tap-to-retry.
            return holder != null && isMainThread() && holder.onTouchEvent(event);
        }

        @Override
        public void onViewDetached(View v) {
            // ViewAttachCallback events do the same as the standard attach-state callbacks.
            if (holder != null && isMainThread())
                holder.onDetach();
        }

        @Override
        public void onViewAttached(View v) {
            if (holder != null && isMainThread())
                holder.onAttach();
        }

        @Override
        public void setCallback(ViewAttachCallback callback) {

        }
    }
}
