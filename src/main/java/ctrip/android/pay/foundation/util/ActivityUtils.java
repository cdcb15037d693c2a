package ctrip.android.pay.foundation.util;

import android.app.Activity;
import android.content.Intent;

import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
import ctrip.android.pay.foundation.controller.IExecuteController;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens the pay activity (CtripPayBaseActivity2) that a controller's work runs on: the activity
 * takes its controller by the key in its intent and runs it once it is created.
 */
public class ActivityUtils {
    private static final String EXTRA_EXECUTE_CONTROLLER = "pay_execute_controller";
    private static final Map<String, IExecuteController> controllers = new ConcurrentHashMap<>();

    public static void startCtripPayActivity2(Activity activity, IExecuteController controller) {
        String key = UUID.randomUUID().toString();
        controllers.put(key, controller);
        Intent intent = new Intent(activity, CtripPayBaseActivity2.class);
        intent.putExtra(EXTRA_EXECUTE_CONTROLLER, key);
        activity.startActivity(intent);
    }

    /** The controller the intent's activity was opened for (given out once), or null. */
    public static IExecuteController takeController(Intent intent) {
        String key = intent == null ? null : intent.getStringExtra(EXTRA_EXECUTE_CONTROLLER);
        return key == null ? null : controllers.remove(key);
    }
}
