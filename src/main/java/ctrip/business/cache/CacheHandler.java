package ctrip.business.cache;

import android.text.TextUtils;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.CommRequestTask;

/**
 * Serves and keeps answers for requests that carry a CacheConfig, through the policy. With a null
 * policy nothing is kept and nothing is served.
 */
public class CacheHandler {

    private final CachePolicy policy;

    public CacheHandler(CachePolicy policy) {
        this.policy = policy;
    }

    /**
     * A copy of the kept answer, marked as from the cache with its age in cachedTime, or null.
     */
    public BusinessResponseEntity getCache(CommRequestTask task, BusinessRequestEntity request) {
        String key = keyOf(request);
        if (key == null) {
            return null;
        }
        BusinessResponseEntity kept = getCacheFromKey(key);
        if (kept == null) {
            return null;
        }
        BusinessResponseEntity response = kept.clone();
        response.setFromCache(true);
        response.setSaveCacheTimestamp(kept.getSaveCacheTimestamp());
        response.setCachedTime(System.currentTimeMillis() - kept.getSaveCacheTimestamp());
        task.setCacheable(true);
        task.setCacheKey(key);
        task.setCacheLocation(CacheConfig.CacheLocation.MEMORY);
        return response;
    }

    /**
     * Keeps a successful answer of a request that asked for caching; others are ignored.
     */
    public void saveCache(BusinessRequestEntity request, BusinessResponseEntity response) {
        String key = keyOf(request);
        if (key == null || response == null || response.isFromCache()
                || !BusinessResponseEntity.RESPONSE_SUCCES.equals(response.getResponseState())) {
            return;
        }
        response.setSaveCacheTimestamp(System.currentTimeMillis());
        policy.put(key, response);
    }

    public BusinessResponseEntity getCacheFromKey(String key) {
        if (policy == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return policy.get(key);
    }

    public void removeCache(String key) {
        if (policy != null && !TextUtils.isEmpty(key)) {
            policy.remove(key);
        }
    }

    private String keyOf(BusinessRequestEntity request) {
        CacheConfig config = request.getCacheConfig();
        if (policy == null || config == null || TextUtils.isEmpty(config.cacheKey)) {
            return null;
        }
        return config.cacheKey;
    }
}
