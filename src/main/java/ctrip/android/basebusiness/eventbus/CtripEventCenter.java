package ctrip.android.basebusiness.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Named events between pages and the app (Event_a): each owner registers one callback an event
 * name, and sendMessage hands the event's JSON to every callback registered under its name.
 */
public class CtripEventCenter {
    private static final CtripEventCenter instance = new CtripEventCenter();
    private final Map<String, Map<Object, OnInvokeResponseCallback>> callbacks = new HashMap<>();

    /** Hears an event that was sent under the name it registered for. */
    public interface OnInvokeResponseCallback {
        void invokeResponseCallback(String eventName, JSONObject info);
    }

    public static CtripEventCenter getInstance() {
        return instance;
    }

    public synchronized void register(Object owner, String eventName, OnInvokeResponseCallback callback) {
        if (eventName == null || callback == null) {
            return;
        }
        Map<Object, OnInvokeResponseCallback> owners = callbacks.get(eventName);
        if (owners == null) {
            owners = new IdentityHashMap<>();
            callbacks.put(eventName, owners);
        }
        owners.put(owner, callback);
    }

    public synchronized void unregister(Object owner, String eventName) {
        Map<Object, OnInvokeResponseCallback> owners = callbacks.get(eventName);
        if (owners != null) {
            owners.remove(owner);
        }
    }

    public void sendMessage(String eventName, JSONObject info) {
        List<OnInvokeResponseCallback> targets;
        synchronized (this) {
            Map<Object, OnInvokeResponseCallback> owners = callbacks.get(eventName);
            if (owners == null) {
                return;
            }
            targets = new ArrayList<>(owners.values());
        }
        for (OnInvokeResponseCallback callback : targets) {
            callback.invokeResponseCallback(eventName, info);
        }
    }
}
