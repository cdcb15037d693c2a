/*
 * Broadcasts request lifecycle events to every registered listener, synchronously on the caller's
 * thread. SotpClient fires start when a request is submitted, start-execute on its send pool, and
 * finish from its response handler. Each notify method wraps its loop in dispatch, which catches
 * and logs any exception. An exception from one listener ends that loop, so listeners after it in
 * the list miss that event.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.foundation.util.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class RequestListenerManager {

    /**
     * Copy-on-write lets listeners be added or removed while a notify loop is running, without a
     * ConcurrentModificationException.
     */
    private List<RequestListener2> listeners = new CopyOnWriteArrayList<>();

    private static class SingletonHolder {
        public static RequestListenerManager instance = new RequestListenerManager();
    }

    public static RequestListenerManager getInstance() {
        return RequestListenerManager.SingletonHolder.instance;
    }

    public void addListener(RequestListener2 listener) {
        // No duplicate check: a listener added twice is notified twice per event.
        this.listeners.add(listener);
    }

    public void removeListener(RequestListener2 listener) {
        // Removes one matching entry, so a listener added twice must be removed twice.
        this.listeners.remove(listener);
    }

    public void notifyRequestStart(final BusinessRequestEntity request) {
        dispatch("performRequestStart", new Runnable() {
            @Override
            public void run() {
                for (RequestListener2 listener: listeners) {
                    listener.onRequestStart(request);
                }
            }
        });
    }

    public void notifyRequestStartExecute(final BusinessRequestEntity request) {
        dispatch("performRequestStartExecute", new Runnable() {
            @Override
            public void run() {
                for (RequestListener2 listener: listeners) {
                    listener.onRequestStartExecute(request);
                }
            }
        });
    }

    public void notifyRequestFinish(final BusinessRequestEntity request, final BusinessResponseEntity response, final SotpClient.SotpError error) {
        dispatch("performRequestFinish", new Runnable() {
            @Override
            public void run() {
                for (RequestListener2 listener: listeners) {
                    listener.onRequestFinish(request, response, error);
                }
            }
        });
    }

    /**
     * Runs the broadcast in the current thread; actionName only labels the log line when a
     * listener throws.
     */
    private void dispatch(String actionName, Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("SOTPConnection", "error when " + actionName + "," + e.getMessage());
        }
    }

    public interface RequestListener2 {
        void onRequestStart(BusinessRequestEntity request);

        void onRequestStartExecute(BusinessRequestEntity request);

        void onRequestFinish(BusinessRequestEntity request, BusinessResponseEntity response, SotpClient.SotpError error);
    }
}
