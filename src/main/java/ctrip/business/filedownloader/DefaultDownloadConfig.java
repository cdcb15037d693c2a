package ctrip.business.filedownloader;

/**
 * What to download and how. The key names the download (it defaults to the url) and, through the
 * file type policy, fixes the file's path and type. A config sends its requests through its own
 * OkHttpAdapter.
 */
public final class DefaultDownloadConfig {

    private static final int DEFAULT_TIMEOUT_MILLIS = 15 * 1000;

    private final String url;
    private final String key;
    private final DownloadCallback callback;
    private final FileTypePolicy fileTypePolicy;
    private final boolean wifiOnly;
    private final long remoteSize;
    private final String tag;
    private final String md5;
    private final boolean resumeEnable;
    private final int concurrentThread;
    private final int priority;
    private final int readTimeout;
    private final int writeTimeout;
    private final int connectTimeout;
    private final HttpAdapter httpAdapter;

    private DefaultDownloadConfig(Builder builder) {
        url = builder.url;
        key = builder.key == null ? builder.url : builder.key;
        callback = builder.callback;
        fileTypePolicy = builder.fileTypePolicy == null ? new FileTypePolicy() : builder.fileTypePolicy;
        wifiOnly = builder.wifiOnly;
        remoteSize = builder.remoteSize;
        tag = builder.tag;
        md5 = builder.md5;
        resumeEnable = builder.resumeEnable;
        concurrentThread = builder.concurrentThread;
        priority = builder.priority;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        connectTimeout = builder.connectTimeout;
        httpAdapter = new OkHttpAdapter(this);
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public FileTypePolicy getFileTypePolicy() {
        return fileTypePolicy;
    }

    public String getType() {
        return fileTypePolicy.getType();
    }

    public String getFilePath() {
        return fileTypePolicy.generateFilePath(key);
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    /** The file's size when known in advance, else -1. */
    public long getRemoteSize() {
        return remoteSize;
    }

    /** Never null: the stored record needs a tag to be read back. */
    public String getTag() {
        return tag;
    }

    /** The expected MD5 of the file, or null when it is not checked. */
    public String getMD5() {
        return md5;
    }

    public boolean isResumeEnable() {
        return resumeEnable;
    }

    /** How many range requests share the file. */
    public int getConcurrentThread() {
        return concurrentThread;
    }

    /** Calls with a lower value are taken first. */
    public int getPriority() {
        return priority;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public HttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    /**
     * Defaults: one range request, resume on, no MD5 check, not Wi-Fi only, size unknown, tag "",
     * priority 0, 15 s time-outs, the plain file type policy.
     */
    public static final class Builder {
        private String url;
        private String key;
        private DownloadCallback callback;
        private FileTypePolicy fileTypePolicy;
        private boolean wifiOnly = false;
        private long remoteSize = -1L;
        private String tag = "";
        private String md5;
        private boolean resumeEnable = true;
        private int concurrentThread = 1;
        private int priority = 0;
        private int readTimeout = DEFAULT_TIMEOUT_MILLIS;
        private int writeTimeout = DEFAULT_TIMEOUT_MILLIS;
        private int connectTimeout = DEFAULT_TIMEOUT_MILLIS;

        public Builder() {
        }

        /** Copies every setting of the given config. */
        public Builder(DefaultDownloadConfig config) {
            url = config.url;
            key = config.key;
            callback = config.callback;
            fileTypePolicy = config.fileTypePolicy;
            wifiOnly = config.wifiOnly;
            remoteSize = config.remoteSize;
            tag = config.tag;
            md5 = config.md5;
            resumeEnable = config.resumeEnable;
            concurrentThread = config.concurrentThread;
            priority = config.priority;
            readTimeout = config.readTimeout;
            writeTimeout = config.writeTimeout;
            connectTimeout = config.connectTimeout;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setFileTypePolicy(FileTypePolicy fileTypePolicy) {
            this.fileTypePolicy = fileTypePolicy;
            return this;
        }

        public Builder setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public DefaultDownloadConfig build() {
            return new DefaultDownloadConfig(this);
        }
    }
}
