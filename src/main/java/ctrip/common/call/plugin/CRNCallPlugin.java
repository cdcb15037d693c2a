/*
 * Exposes a "Call" plugin to React Native pages with a single method, makeCall. The work is posted
 * through ThreadUtils. It uses the host activity when that is a CtripBaseActivity, and
 * MainApplication.currentActivity otherwise. It then dials through CallManager either the
 * configured default number or the phoneNumber taken from params.
 */
package ctrip.common.call.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.common.MainApplication;
import ctrip.common.call.dial.CallManager;
import ctrip.common.call.dial.CallNumberConfig;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * RN拨号Plugin
 */

public class CRNCallPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Call";
    }

    //拨打电话
    @CRNPluginMethod("makeCall")
    public void makeCall(final Activity hostActivity, final String pageId, final ReadableMap params, final Callback resultCallback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // With no usable activity the task returns silently, and resultCallback is never
                // invoked.
                Activity curActivity = null;
                if(hostActivity instanceof CtripBaseActivity) {
                    curActivity = (CtripBaseActivity) hostActivity;
                } else {
                    curActivity = MainApplication.currentActivity;
                }
                if (curActivity == null) {
                    return;
                }
                // A null params map dials CallNumberConfig.getDefaultCallNumber; otherwise
                // phoneNumber is read with CRNPluginManager.checkValidString.
                if (params == null) {
                    CallManager.dial(curActivity,CallNumberConfig.getDefaultCallNumber(),null,null,false);
                } else {
                    String phone = CRNPluginManager.checkValidString(params, "phoneNumber");
                    CallManager.dial(curActivity,phone,null,null,false);
                }
                // Success is reported as soon as dial returns, which on API 23+ is before the
                // permission answer and the actual call.
                if (resultCallback != null) {
                    resultCallback.invoke(CRNPluginManager.buildSuccessMap(pageId));
                }
            }
        });
    }
}
