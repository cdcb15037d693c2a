/*
 * Gives page script a key/value store scoped by domain: save, get and delete read "key", "domain"
 * and "toGUID" from the command and call the CTStorage singleton synchronously on the calling
 * thread. Only the reply to the page is posted to mHandler, so storage is already changed when the
 * callback runs. A missing argument dictionary means no storage call and no reply.
 */
package ctrip.common.hybrid.plugin;

import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StoragePlugin extends H5Plugin {
    public static String STORAGE_PREFIX = "Storage_a";

    @JavascriptInterface
    public void save(final String param) {
        final H5URLCommand helper = new H5URLCommand(param);
        JSONObject arguments = helper.getArgumentsDict();
        if (arguments != null) {
            // optString yields "" for an absent key, value or domain, so those calls use empty
            // strings rather than failing.
            final String key = arguments.optString("key");
            final String value = arguments.optString("value");
            final String domain = arguments.optString("domain");
            final String toGUID = arguments.optString("toGUID", "");
            CTStorage.getInstance().set(domain, key, value, -1L);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The save reply carries no data; toGUID and the hybrid v3 flag tell
                    // callBackToH5 where to send it.
                    callBackToH5(helper.getCallbackTagName(), null, helper.getIsHybridv3(), toGUID);
                }
            });
        }
    }

    @JavascriptInterface
    public void get(final String param) {
        final H5URLCommand helper = new H5URLCommand(param);
        JSONObject arguments = helper.getArgumentsDict();
        if (arguments != null) {
            final String key = arguments.optString("key");
            final String domain = arguments.optString("domain");
            final String toGUID = arguments.optString("toGUID", "");
            // A missing entry reads as "", so the page always gets {"value": ...} and cannot tell
            // a stored empty string from no entry.
            final String ret = CTStorage.getInstance().get(domain, key, "");
            final JSONObject info = new JSONObject();
            try {
                info.put("value", ret);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBackToH5(helper.getCallbackTagName(), info, helper.getIsHybridv3(), toGUID);
                    }
                });
            } catch (JSONException e) {
                LogUtil.e("error when get KeyValue", e);
            }

        }
    }

    @JavascriptInterface
    public void delete(String param) {
        final H5URLCommand helper = new H5URLCommand(param);
        JSONObject arguments = helper.getArgumentsDict();
        if (arguments != null) {
            final String key = arguments.optString("key");
            final String domain = arguments.optString("domain");
            final String toGUID = arguments.optString("toGUID", "");
            // Removal is not reported: the page gets the same empty reply whether or not the key
            // existed.
            CTStorage.getInstance().remove(domain, key);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBackToH5(helper.getCallbackTagName(), null, helper.getIsHybridv3(), toGUID);
                }
            });

        }
    }
}
