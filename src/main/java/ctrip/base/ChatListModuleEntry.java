/*
 * Opens the chat list by passing the activity and the "imkit/chatlist" key to Bus.callData.
 */
package ctrip.base;

import android.app.Activity;

import ctrip.android.bus.Bus;

public class ChatListModuleEntry implements MainActivity.ModuleEntry {
    @Override
    public void launch(Activity activity) {
        Bus.callData(activity, "imkit/chatlist");
    }
}
