/*
 * Exposes three JavaScript bridge methods to hybrid pages: subscribe to, unsubscribe from, and
 * post named events through CtripEventCenter. Each method parses its argument into an H5URLCommand
 * and reads eventName from the arguments dictionary, and does nothing when that dictionary is
 * null. Subscriptions are registered against the hosting h5Activity. Every event delivered to a
 * subscription is passed back to the page through the callback tag captured when the listener was
 * added.
 */
package ctrip.common.hybrid.plugin;

import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class H5EventPlugin2 extends H5Plugin {

    public final static String eventTag = "Event_a";

    @JavascriptInterface
    public void addEventListener(String argument) {
        writeLog(argument);
        final H5URLCommand urlCommand = new H5URLCommand(argument);
        if (urlCommand.getArgumentsDict() != null) {
            String eventName = null;
            try {
                // A missing eventName is only logged, so the listener is registered with a null
                // name.
                eventName = urlCommand.getArgumentsDict().getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Captured once, so every later event is answered on this same JS callback, possibly
            // many times.
            final String callbackTagName = urlCommand.getCallbackTagName();
            CtripEventCenter.getInstance().register(h5Activity, eventName, new CtripEventCenter.OnInvokeResponseCallback() {
                @Override
                public void invokeResponseCallback(String eventName, JSONObject newInfo) {
                    callBackToH5(callbackTagName, newInfo);
                }
            });
        }
    }

    @JavascriptInterface
    public void removeEventListener(String argument) {
        writeLog(argument);
        H5URLCommand urlCommand = new H5URLCommand(argument);
        if (urlCommand.getArgumentsDict() != null) {
            String eventName = null;
            try {
                eventName = urlCommand.getArgumentsDict().getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Removes the registration keyed by this activity and event name.
            CtripEventCenter.getInstance().unregister(h5Activity, eventName);
        }
    }

    @JavascriptInterface
    public void sendEvent(String argument) {
        writeLog(argument);
        H5URLCommand urlCommand = new H5URLCommand(argument);
        if (urlCommand.getArgumentsDict() != null) {
            String eventName = null;
            try {
                eventName = urlCommand.getArgumentsDict().getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject eventInfo = null;
            try {
                // A missing eventInfo leaves it null, and the event is still sent without a
                // payload.
                eventInfo = urlCommand.getArgumentsDict().getJSONObject("eventInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Posts the event and sends no reply to the calling page.
            CtripEventCenter.getInstance().sendMessage(eventName, eventInfo);
        }
    }

}
