/*
 * Stand-in for the chat module's bus object ("chat"). The chat module is another product and is
 * not here; this serves the share panel's IM row from a chat that holds no conversations: the
 * user counts as an IM user, the latest conversations are none, and the share page, having no
 * conversation to pick, answers cancelled. Other "chat/" calls do nothing.
 */
package ctrip.android.chat;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTShareConfig;

import org.json.JSONArray;

public class ChatBusObject extends BusObject {

    public ChatBusObject(String host) {
        super(host);
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public Object doDataJob(Context context, String url, Object... params) {
        if ("chat/bIMUser".equalsIgnoreCase(url)) {
            return Boolean.TRUE;
        }
        if ("chat/getLatestConversationOnJson".equalsIgnoreCase(url)) {
            return new JSONArray();
        }
        if ("chat/jumpSharePage".equalsIgnoreCase(url)) {
            ((CTShareConfig.CTIMShareResultListener) params[1])
                    .onIMShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, "no conversations");
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String url, AsyncCallResultListener listener, Object... params) {
    }
}
