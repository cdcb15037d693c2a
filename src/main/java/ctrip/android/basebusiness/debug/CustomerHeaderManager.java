package ctrip.android.basebusiness.debug;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers a developer adds to the HTTP requests for debugging. None are added in this build.
 */
public class CustomerHeaderManager {

    private final Map<String, String> targetHttpHeaders = new HashMap<>();

    private static class SingletonHolder {
        static final CustomerHeaderManager INSTANCE = new CustomerHeaderManager();
    }

    public static CustomerHeaderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Map<String, String> getTargetHttpHeaderMap() {
        return new HashMap<>(targetHttpHeaders);
    }
}
