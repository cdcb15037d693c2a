/*
 * Runs commands sent as a JSON array string, either [action] or [action, payload], and returns a
 * string reply. handle parses the text into an ActionRequest and switches on the action.
 * showDialog builds a dialog on the current activity from a JSON object payload, log writes the
 * payload to Logcat, killApp ends the app's own process, and getAppInfo returns UBT global info as
 * JSON. Only getAppInfo gives a non-empty reply. Unknown actions and any exception during parsing
 * or dispatch give the empty string.
 */
package ctrip.business;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.view.h5.HybridConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

public class AppCheckHandler {
    private static final String TAG = "AppCheckHandle";

    public static AppCheckHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The catch turns every failure into the empty string. That includes a parse error, a
     * showDialog payload that is not a JSONObject (a ClassCastException), and a null action
     * reaching the switch.
     */
    public String handle(String data) {
        String result = "";
        try {
            ActionRequest request = new ActionRequest(data);
            switch (request.getAction()) {
                case "showDialog":
                    showDialog((JSONObject) request.getPayload());
                    break;
                case "log":
                    Log.d(TAG, request.getPayload() == null ? "" : JSON.toJSONString(request.getPayload()));
                    break;
                case "killApp":
                    killApp();
                    break;
                case "getAppInfo":
                    result = getAppInfo();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getAppInfo() {
        return JSON.toJSONString(UBTMobileAgent.getInstance().getGlobalInfo());
    }

    /**
     * The trace and the log line are written first, because killProcess on the app's own pid ends
     * the app.
     */
    public void killApp() {
        LogUtil.logTrace("DynamicAppCheck_KillApp", null);
        LogUtil.d(TAG, "FATAL EXCEPTION Kill App By AppCheck");
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * Returns without showing anything when the payload or the current activity is null.
     * getIntValue gives 0 for a missing type, so {"cancelBt": "No"} gives a two-button dialog that
     * cannot be cancelled, with the default text on the primary button.
     */
    private void showDialog(JSONObject data) {
        if (data == null) return;
        final Activity activity = FoundationContextHolder.getCurrentActivity();
        if (activity == null) return;

        String title = data.getString("title");
        String content = data.getString("content");
        String cancelBt = data.getString("cancelBt");
        String okBt = data.getString("okBt");
        final String okUrl = data.getString("okUrl");
        int type = data.getIntValue("type");

        CtripUIDialogConfig.CtripUIDialogType dialogType;

        // Type 2 forces a single button. Separately, only type 1 makes the dialog cancelable, in
        // the config chain below.
        if (type == 2) {
            //强退
            dialogType = CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_SINGLECHOICE_HORIZONTAL_FORCE;
        } else {
            //有取消按钮时用双按钮，否则用单按钮
            if (TextUtils.isEmpty(cancelBt)) {
                dialogType = CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_SINGLECHOICE_HORIZONTAL;
            } else {
                dialogType = CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL;
            }
        }
        //没有okbt时，用默认的“确定”
        if (TextUtils.isEmpty(okBt)) {
            okBt = "确定";
        }

        CtripUIDialogConfig dialogConfig = new CtripUIDialogConfig(dialogType);
        dialogConfig.setTitle(title)
                    .setText(content)
                    .setPrimaryBtnText(okBt)
                    .setMinorBtn0Text(cancelBt)
                    .setCancelAble(type == 1)
                    .setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                        @Override
                        public void onClick() {
                            // Uses the activity captured when the dialog was built, so the URL
                            // opens from the screen that showed the dialog even if another
                            // activity is current by then.
                            HybridConfig.getHybridUrlConfig().openUrl(activity, okUrl, "");
                        }
                    });

        CtripUIDialog dialog = new CtripUIDialog(activity, dialogConfig);
        dialog.show();
    }

    private static class SingletonHolder {
        private static AppCheckHandler INSTANCE = new AppCheckHandler();
    }

    /**
     * Holds the parsed action and an optional payload. Empty input, or an array with neither one
     * nor two elements, leaves action as the empty string, and handle ignores that.
     */
    public static class ActionRequest {
        private String action = "";
        private Object payload = null;

        public ActionRequest(String data) {
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonArray = JSON.parseArray(data);
                if (jsonArray != null) {
                    if (jsonArray.size() == 1) {
                        action = jsonArray.getString(0);
                    } else if (jsonArray.size() == 2) {
                        action = jsonArray.getString(0);
                        payload = jsonArray.get(1);
                    }
                }
            }
        }

        public String getAction() {
            return action;
        }

        public Object getPayload() {
            return payload;
        }
    }
}
