package ctrip.android.basebusiness.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import ctrip.foundation.util.LogUtil;

/**
 * The app's event bus, over greenrobot's default EventBus.
 */
public class CtripEventBus {

    /** A subscriber with no @Subscribe method, or one already registered, is logged and left as it is. */
    public static void register(Object subscriber) {
        try {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        } catch (EventBusException e) {
            LogUtil.e("CtripEventBus", e.getMessage());
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
