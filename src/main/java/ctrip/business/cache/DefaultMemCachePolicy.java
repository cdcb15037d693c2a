/*
 * Caches answers in an access-ordered LinkedHashMap that drops its least recently used entry once
 * it holds more than maxCount entries; every method locks the policy.
 */
package ctrip.business.cache;

import ctrip.business.BusinessResponseEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most maxCount answers in memory; the least recently used one goes first.
 */
public class DefaultMemCachePolicy implements CachePolicy {

    private final Map<String, BusinessResponseEntity> entries;

    public DefaultMemCachePolicy(final int maxCount) {
        entries = new LinkedHashMap<String, BusinessResponseEntity>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, BusinessResponseEntity> eldest) {
                // Runs after each put: with maxCount 2, a third key evicts the one used longest
                // ago, and a maxCount of 0 or less keeps nothing.
                return size() > maxCount;
            }
        };
    }

    /**
     * Locked even for reads, because a get on an access-ordered map reorders it.
     */
    @Override
    public synchronized BusinessResponseEntity get(String key) {
        return entries.get(key);
    }

    @Override
    public synchronized void put(String key, BusinessResponseEntity response) {
        entries.put(key, response);
    }

    @Override
    public synchronized void remove(String key) {
        entries.remove(key);
    }
}
