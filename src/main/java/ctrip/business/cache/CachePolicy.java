package ctrip.business.cache;

import ctrip.business.BusinessResponseEntity;

/**
 * Keeps answers by cache key.
 */
public interface CachePolicy {

    /** The kept answer, or null. */
    BusinessResponseEntity get(String key);

    void put(String key, BusinessResponseEntity response);

    void remove(String key);
}
