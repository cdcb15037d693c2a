package ctrip.android.pay.foundation.data;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.pay.foundation.controller.IPayController;

/**
 * Holds the controllers of a running payment (third-party pay controllers, the caller's pay
 * callback) for the activities that take over from them, under a name: by default the
 * controller's class name.
 */
public class GlobalDataController {
    private static final Map<String, Object> CONTROLLERS = new HashMap<>();

    public static synchronized void putPayController(IPayController controller) {
        if (controller != null) {
            CONTROLLERS.put(controller.getClass().getName(), controller);
        }
    }

    public static synchronized void putPayController(Object controller, String name) {
        CONTROLLERS.put(name, controller);
    }

    public static synchronized Object getPayController(String name) {
        return CONTROLLERS.get(name);
    }

    public static synchronized void removePayController(String name) {
        CONTROLLERS.remove(name);
    }

    public static synchronized void clearAll() {
        CONTROLLERS.clear();
    }
}
