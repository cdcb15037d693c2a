package ctrip.android.bus;

import android.content.Context;

/**
 * Finds and keeps the bus objects of each host. The app hands one to Bus.init.
 */
public interface BusObjectProvider {
    boolean register(BusObject busObject);

    BusObject findBusObject(String host);

    void asyncFindBusObject(Context context, String host, BusManager.AsyncBusObjectCallback callback);

    void asyncFindBusObject(Context context, String host, boolean b, BusManager.AsyncBusObjectCallback callback);
}
