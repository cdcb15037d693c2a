package ctrip.business.onload;

import android.text.TextUtils;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.cache.CacheConfig;
import ctrip.business.comm.CommRequestTask;
import ctrip.business.comm.SotpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins requests "on the road": while a request with a cache key is in flight, a second request
 * with the same key is not sent but waits for the first one's answer. Requests without a cache key
 * are never joined.
 */
public class OnLoadHandler {

    private final Map<String, OnRoad> onRoad = new HashMap<>();

    /**
     * Returns true when the request was parked behind one in flight; its handler is completed
     * with a copy of that answer, marked through task.isStoreInCache().
     */
    public synchronized boolean onLoad(CommRequestTask task, BusinessRequestEntity request, SotpClient.ResponseHandler handler) {
        String key = keyOf(request);
        if (key == null) {
            return false;
        }
        OnRoad first = onRoad.get(key);
        // A first request that timed out, failed or was cancelled no longer carries the others.
        if (first == null || !first.task.isSuccess() || first.task.isCancelled()) {
            onRoad.put(key, new OnRoad(task));
            return false;
        }
        task.setStoreInCache(true);
        first.waiters.add(new Waiter(task, request, handler));
        return true;
    }

    /**
     * The answer of the request that was sent; it is handed to every request parked behind it.
     */
    public void onLoadResponse(BusinessRequestEntity request, BusinessResponseEntity response, CommRequestTask task) {
        String key = keyOf(request);
        if (key == null) {
            return;
        }
        OnRoad first;
        synchronized (this) {
            first = onRoad.get(key);
            if (first == null || first.task != task) {
                return;
            }
            onRoad.remove(key);
        }
        for (Waiter waiter : first.waiters) {
            waiter.handler.complete(waiter.task, response == null ? null : response.clone(), waiter.request);
        }
    }

    private static String keyOf(BusinessRequestEntity request) {
        CacheConfig config = request.getCacheConfig();
        if (config == null || TextUtils.isEmpty(config.cacheKey)) {
            return null;
        }
        return config.cacheKey;
    }

    private static class OnRoad {
        final CommRequestTask task;
        final List<Waiter> waiters = new ArrayList<>();

        OnRoad(CommRequestTask task) {
            this.task = task;
        }
    }

    private static class Waiter {
        final CommRequestTask task;
        final BusinessRequestEntity request;
        final SotpClient.ResponseHandler handler;

        Waiter(CommRequestTask task, BusinessRequestEntity request, SotpClient.ResponseHandler handler) {
            this.task = task;
            this.request = request;
            this.handler = handler;
        }
    }
}
