/*
 * Holds only the callback that hears an asynchronously found bus object.
 */
package ctrip.android.bus;

public class BusManager {
    public interface AsyncBusObjectCallback {
        void onFindBusObject(BusObject busObject);
    }
}
