/*
 * Stand-in for the IM kit's bus object. The IM kit is another product and is not here; this
 * serves "imkit/chatlist" with a plain chat-list screen of the conversations it holds.
 */
package ctrip.android.imkit;

import android.content.Context;
import android.content.Intent;

import ctrip.android.bus.BusObject;

import java.util.ArrayList;
import java.util.List;

public class IMKitBusObject extends BusObject {
    /** The conversations the stand-in holds: none to begin with. */
    static final List<String> conversations = new ArrayList<>();

    public IMKitBusObject(String host) {
        super(host);
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public Object doDataJob(Context context, String url, Object... params) {
        if ("imkit/chatlist".equalsIgnoreCase(url)) {
            Intent intent = new Intent(context, ChatListActivity.class);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String url, AsyncCallResultListener listener, Object... params) {
    }
}
