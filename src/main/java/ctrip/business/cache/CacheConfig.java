package ctrip.business.cache;

/**
 * Asks for a request's answer to be kept and served again under cacheKey. An empty key is filled
 * from the request bean's cacheKey() when the request is sent.
 */
public class CacheConfig {
    public String cacheKey;

    /**
     * Where a served answer was kept.
     */
    public enum CacheLocation {
        MEMORY
    }
}
