/*
 * Answers H5 bridge calls for app, network and device details, and replies through callBackToH5
 * with a JSON object holding ret, data, errmsg and errcode. getAppInfo and getNetworkType post
 * their work to the main-looper handler and take the callback tag from their own command.
 * getDeviceInfo instead saves its tag in callbackTagName and asks h5Fragment for the phone-state
 * permission with request code 16. The reply comes from getDeviceInfoByFragment, the listener
 * method this class registers for in init, which reads that saved tag, so a second getDeviceInfo
 * before that reply replaces the first tag.
 */
package ctrip.common.hybrid.plugin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.interfaces.H5HyAppEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.common.BaseLibInit;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.NetworkStateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5请求获得App的信息
 */
public class AppInfoPlugin extends H5Plugin implements H5HyAppEventListener {

    public static final String TAG = "HyApp_a";

    /**
     * Bound to the main looper, because JavascriptInterface methods are called on a WebView
     * background thread and the replies and view work must happen on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shared between getDeviceInfo, which writes it, and getDeviceInfoByFragment, which reads it;
     * it stays null until getDeviceInfo has run once.
     */
    private String callbackTagName = null;

    /**
     * Passes the web view to H5Plugin; the no-argument form below leaves all setup to H5Plugin's
     * defaults.
     */
    public AppInfoPlugin(H5WebView webView) {
        super(webView);
    }

    public AppInfoPlugin() {

    }

    /**
     * 重载init方法
     */
    @Override
    public void init(H5WebView webView) {
        //设置本类为应用事件监听
        webView.setHyAppEventListener(this);
    }

    /**
     * 获取App信息
     *
     * @param argJsonStr 传入H5参数的JSON字符串
     */
    @JavascriptInterface
    public void getAppInfo(String argJsonStr) {

        // Parsed on the calling thread and kept final so the posted Runnable can read its callback
        // tag later.
        final H5URLCommand command = new H5URLCommand(argJsonStr);

        handler.post(new Runnable() {
            public void run() {
                String callbackTag = command.getCallbackTagName();

                JSONObject dataJson = new JSONObject();

                // The logged-in user model is read at reply time on the main thread, so the userID
                // and telephone reflect the state when the Runnable runs.
                LoginUserInfoViewModel loginUserModel = User.getUserModel();

                try {
                    // appID, version and systemCode are fixed literals, while deviceToken and auth
                    // are always sent as empty strings.
                    dataJson.put("clientID", ClientID.getClientID());
                    dataJson.put("appID", "5010");
                    dataJson.put("version", "8.24.0");
                    dataJson.put("sourceID", BaseLibInit.sourceIdText);
                    dataJson.put("systemCode", "36");
                    dataJson.put("userID", loginUserModel.userID);
                    dataJson.put("deviceToken", "");
                    dataJson.put("telephoneNumber", loginUserModel.telephone);
                    dataJson.put("auth", "");
                } catch (JSONException e) {
                    // A failed put leaves dataJson only partly filled, but the reply below is
                    // still sent.
                    e.printStackTrace();
                }

                //回调H5

                JSONObject resultJson = new JSONObject();

                try {
                    // The reply always reports success with errcode 0, whatever was or was not
                    // written into dataJson.
                    resultJson.put("ret", true);
                    resultJson.put("data", dataJson);
                    resultJson.put("errmsg", "");
                    resultJson.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callBackToH5(callbackTag, resultJson);
            }
        });
    }

    /**
     * 获取设备信息
     *
     * @param argJsonStr 传入H5参数的JSON字符串
     */
    @JavascriptInterface
    public void getDeviceInfo(String argJsonStr) {
        // Logs the raw argument before parsing so the request appears even if no reply follows.
        writeLog(argJsonStr);
        H5URLCommand command = new H5URLCommand(argJsonStr);
        callbackTagName = command.getCallbackTagName();
        if (null != h5Fragment) {
            // No permission request is made when no H5 fragment is attached, and then no reply is
            // sent.
            h5Fragment.checkPermissions(16, new String[]{"android.permission.READ_PHONE_STATE"});
        }
    }

    /**
     * 获取网络类型
     *
     * @param argJsonStr 传入H5参数的JSON字符串
     */
    @JavascriptInterface
    public void getNetworkType(String argJsonStr) {
        final H5URLCommand command = new H5URLCommand(argJsonStr);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The type string comes straight from NetworkStateUtil and is passed on to H5 as
                // data.type.
                String network = NetworkStateUtil.getNetworkTypeInfo();

                JSONObject dataJson = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    dataJson.put("type", network);
                    jsonObject.put("ret", true);
                    jsonObject.put("data", dataJson);
                    jsonObject.put("errmsg", "");
                    jsonObject.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String callback = command.getCallbackTagName();
                callBackToH5(callback, jsonObject);
            }
        });
    }

    @Override
    public void getDeviceInfoByFragment(H5URLCommand command){
        // Only mac, IMEI and OS are copied from DeviceInfoUtil, each defaulting to an empty string
        // when missing; model, osVersion and idfa are always empty.
        JSONObject data = DeviceInfoUtil.getDeviceInfoJson();

        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("model", "");
            dataJson.put("osVersion", "");
            dataJson.put("mac", data.optString("mac", ""));
            dataJson.put("idfa", "");
            dataJson.put("imei", data.optString("IMEI", ""));
            dataJson.put("platform", data.optString("OS", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("ret", true);
            resultJson.put("data", dataJson);
            resultJson.put("errmsg", "");
            resultJson.put("errcode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the tag saved by the latest getDeviceInfo call, not a tag from the command passed
        // in here.
        callBackToH5(callbackTagName, resultJson);
    }

}
