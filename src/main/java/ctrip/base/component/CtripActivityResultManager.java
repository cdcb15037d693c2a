package ctrip.base.component;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the app's activity results to the callbacks that wait for them, so code that started an
 * activity from outside it can read the answer.
 */
public class CtripActivityResultManager {
    private static final CtripActivityResultManager instance = new CtripActivityResultManager();
    private final List<CtripOnActivityResultCallback> callbacks = new ArrayList<>();

    public static CtripActivityResultManager getInstance() {
        return instance;
    }

    public synchronized void addCtripOnActivityResultCallbacks(CtripOnActivityResultCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void removeCtripOnActivityResultCallbacks(CtripOnActivityResultCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Offers the result to each waiting callback until one takes it. A callback may remove itself
     * while it handles the result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        List<CtripOnActivityResultCallback> waiting;
        synchronized (this) {
            waiting = new ArrayList<>(callbacks);
        }
        for (CtripOnActivityResultCallback callback : waiting) {
            if (callback.onResult(activity, requestCode, resultCode, data)) {
                return;
            }
        }
    }

    public interface CtripOnActivityResultCallback {
        /** @return true when the result was this callback's and it handled it */
        boolean onResult(Activity activity, int requestCode, int resultCode, Intent data);
    }
}
