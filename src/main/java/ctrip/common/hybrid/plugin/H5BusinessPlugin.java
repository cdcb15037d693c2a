/*
 * A JavaScript bridge plugin that exposes business features to pages in a WebView: invoice titles,
 * voice search, device info, contacts, logging, business jobs, A/B test data, pickers, payment and
 * mobile config. Each @JavascriptInterface method parses its url argument into an H5URLCommand and
 * answers the page through callBackToH5 under that command's callback tag, mostly from a Runnable
 * posted to mHandler. Some requests span several calls: the callback tag is kept in a field
 * (invoiceTitleCallbackTag, addressCallbackTag or the inherited urlCommand), and a later
 * H5BusinessEventListener method sends the reply. init registers this object as the business event
 * listener of the fragment or web view, which makes those later calls possible.
 */
package ctrip.common.hybrid.plugin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;

import ctrip.android.basebusiness.ui.wheel.CombWheelPickerView;
import ctrip.android.basebusiness.ui.wheel.OnWheelPickerCallback;
import ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.android.basebusiness.utils.ContactsUtil;
import ctrip.android.basebusiness.utils.SMSFetchManagerUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.interfaces.H5BusinessEventListener;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.hybrid3.plugin.JSCoreBridgePlugin;
import ctrip.common.MainApplication;
import ctrip.common.ResourceIds;
import ctrip.common.log.ActionLogger;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务插件：暴露到与H5交互的WebView上
 */

public class H5BusinessPlugin extends H5Plugin implements H5BusinessEventListener {

    /**
     * Log tag used by buildContactJson when it reports the e-mail count and the finished contact
     * JSON.
     */
    public static final String TAG = "Business_a";
    /**
     * Holds the callback tag of the pending chooseInvoiceTitle request until invoiceTitleListener
     * or emptyInvoiceTitleCallback answers; both reset it to null, and a second request made
     * before that answer overwrites it.
     */
    private String invoiceTitleCallbackTag = null;
    /**
     * Set by chooseContactFromAddressbook and read by callbackAddressToHybrid, which answers both
     * the null-uri and the success case under it; it is not reset after the answer.
     */
    private String addressCallbackTag = null;
    private SMSFetchManagerUtil smsFetchManager;  // 读SMS短信，获取验证码

    /**
     * Runs the base cleanup first, then unregisters the SMS fetcher.
     */
    @Override
    public void clear() {
        super.clear();
        try {
            // Any exception from the fetcher is swallowed so that clear always completes.
            smsFetchManager.unRegSMSfetch();
        }catch (Exception e){

        }
    }

    /**
     * Receives the result of the bus call made in chooseInvoiceTitle and forwards the chosen
     * invoice title to the page.
     */
    private BusObject.AsyncCallResultListener invoiceTitleListener = new BusObject.AsyncCallResultListener() {

        @Override
        public void asyncCallResult(String callBackType, Object... params) {
            JSONObject r = new JSONObject();
            try {
                // The first bus parameter is taken as a fastjson object; its fields are copied one
                // by one into an org.json reply.
                com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) (params[0]);
                if (json != null) {
                    // The bus result's "title" field is exposed to the page as
                    // "selectedInvoiceTitle"; the other eight fields keep their names.
                    r.put("selectedInvoiceTitle", json.getString("title"));
                    r.put("taxpayerNumber", json.getString("taxpayerNumber"));
                    r.put("inforID", json.getString("inforID"));
                    r.put("titleType", json.getString("titleType"));
                    r.put("socialCreditCode", json.getString("socialCreditCode"));
                    r.put("companyAddress", json.getString("companyAddress"));
                    r.put("companyTelephone", json.getString("companyTelephone"));
                    r.put("bankName", json.getString("bankName"));
                    r.put("bankAccount", json.getString("bankAccount"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The page is answered even when the bus returned null or a put failed, in which case
            // it gets the empty or partly filled object.
            callBackToH5(invoiceTitleCallbackTag, r);
            // Resets the fragment's invoice-title tag and then the stored callback tag, so a later
            // emptyInvoiceTitleCallback finds no pending request.
            h5Fragment.setInvoiceTitleFragmentTAG("");
            invoiceTitleCallbackTag = null;
        }
    };

    public H5BusinessPlugin() {
        super();
    }

    public H5BusinessPlugin(H5Fragment f) {
        super(f);
    }

    public H5BusinessPlugin(H5WebView v) {
        super(v);
    }

    /**
     * Registers this plugin as the fragment's business event listener, so the fragment can route
     * follow-up events such as contact results or device-info requests here.
     */
    @Override
    public void init(H5Fragment f) {
        f.setBusinessEventListener(this);
    }

    /**
     * Same registration as the fragment overload, for a plugin bound directly to a web view.
     */
    @Override
    public void init(H5WebView v) {
        v.setBusinessEventListener(this);
    }

    @Override
    public void emptyInvoiceTitleCallback() {
        callBackToH5(invoiceTitleCallbackTag, null);
        invoiceTitleCallbackTag = null;
    }

    @JavascriptInterface
    @SuppressLint("NewApi")
    public void chooseInvoiceTitle(final String url){
        // Starts the invoice title picker; the reply comes later through invoiceTitleListener.
        writeLog(url);
        H5URLCommand urlCommand = new H5URLCommand(url);
        final H5URLCommand com = urlCommand;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The tag is stored even when the fragment or activity check below fails, in which
                // case no bus call is made and the page gets no reply.
                invoiceTitleCallbackTag = com.getCallbackTagName();
                String selectedInvoiceTitle = com.getArgumentsDict().optString("selectedInvoiceTitle", "");
                if (h5Fragment != null && h5Activity != null) {
                    // The page's current selection, or an empty string when absent, is passed on
                    // so the picker can start from it.
                    Bus.asyncCallData(h5Activity, "myctrip/choose_invoice_title", invoiceTitleListener, selectedInvoiceTitle);
                }
            }
        });
    }

    @JavascriptInterface
    public void showVoiceSearch(final String url){
        // Opens voice search for the business type named by the page.
        writeLog(url);
        H5URLCommand urlCommand = new H5URLCommand(url);
        final H5URLCommand com = urlCommand;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing businessType becomes 0.
                int businessType = com.getArgumentsDict().optInt("businessType", 0);
                if (h5Activity != null) {
                    Bus.callData(h5Activity, "voice/showVoiceFromInquire", businessType);
                }
                // The page is always answered with null, even when no activity is present and
                // voice search was not opened.
                callBackToH5(com.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void getDeviceInfo(final String url) {
        // Requests device info; the reply is not sent here but after the permission flow.
        writeLog(url);
        // The command is kept in the inherited urlCommand field so that its callback tag is still
        // available once the permission result arrives.
        urlCommand = new H5URLCommand(url);

        // 申请运行时权限 android.permission.READ_PHONE_STATE
        if (h5Fragment != null) {
            // Request code 3 identifies this READ_PHONE_STATE request; without a fragment nothing
            // is requested and the page gets no answer.
            h5Fragment.checkPermissions(3, new String[] { android.Manifest.permission.READ_PHONE_STATE });
        }
    }
    @Override
    public void getDeviceInfoByFragment(H5URLCommand urlCommand) {
        // Answers with the tag of the command passed in, not the stored field, using the map from
        // DeviceInfoUtil.
        callBackToH5(urlCommand.getCallbackTagName(), DeviceInfoUtil.getDeviceInfo());
    }

    @Override
    public void readSMS(H5URLCommand urlCommand) {
    }

    @JavascriptInterface
    public void readVerificationCodeFromSMS(final String url) {
        // Stops SMS code fetching and answers the page at once with a verificationCode entry.
        writeLog(url);
        urlCommand = new H5URLCommand(url);

        JSONObject json = new JSONObject();
        try {
            json.put("verificationCode", "");
            // The pattern is cleared before unregistering; any exception, including a failing put,
            // is ignored so the reply is still sent.
            smsFetchManager.clearPattern();
            smsFetchManager.unRegSMSfetch();
        }catch (Exception e){
        }
        callBackToH5(urlCommand.getCallbackTagName(), json);
    }

    @JavascriptInterface
    public void checkAppPackageInfo(final String url) {
        // Answers the page with null at once; the url arguments are only logged.
        writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);
        callBackToH5(urlCommand.getCallbackTagName(), null);
    }

    // #################### 日志 #####################
    @JavascriptInterface
    public void logGoogleRemarking(final String url) {
        // Logs a screen view, directly on the bridge thread without posting to mHandler; it sends
        // no reply to the page.
        writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);
        JSONObject params = urlCommand.getArgumentsDict();
        if (params != null) {
            JSONObject userInfo = params.optJSONObject("userInfo");
            // The screen name from the page is converted with PackageFilePath.getRelativeFilePath
            // before logging.
            String screenName = PackageFilePath.getRelativeFilePath(params.optString("screenName", ""));
            // With userInfo the screen is logged together with its fields as a map, otherwise
            // without extra data; an empty screen name logs nothing in either branch.
            if (userInfo != null) {
                if (!StringUtil.emptyOrNull(screenName)) {
                    ActionLogger.logScreenWithInfo(screenName, jsonToObjectMap(userInfo));
                }
            } else {
                if (!StringUtil.emptyOrNull(screenName)) {
                    ActionLogger.logScreen(screenName, null);
                }
            }
        }
    }


    // ####################通讯录#####################
    // 读取通讯录受运行时权限控制，需要用户许可。
    @JavascriptInterface
    public void chooseContactFromAddressbook(final String url){
        // Starts contact selection: stores the tag and asks for the contacts permission, with
        // readContact and callbackAddressToHybrid completing the flow.
        writeLog(url);
        final H5URLCommand urlCommand = new H5URLCommand(url);
        addressCallbackTag = urlCommand.getCallbackTagName();


        if (h5Fragment != null) {
            // Request code 5 identifies this READ_CONTACTS request; without a fragment no
            // permission is asked for and no reply follows.
            h5Fragment.checkPermissions(5, new String[] { android.Manifest.permission.READ_CONTACTS });
        }
    }

    @Override
    public void readContact() {
        // Launches the system picker over phone entries; the fragment receives the result under
        // request code 65281.
        final Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        if (h5Fragment != null) {
            h5Fragment.startActivityForResult(
                    contactPickerIntent,
                    65281);
        }
    }

    @Override
    public void callbackAddressToHybrid(Uri contactData) {
        // A null uri, for example when the picker returned nothing, is answered with null under
        // the stored tag.
        if (contactData == null) {
            callBackToH5(addressCallbackTag, null);
            return;
        }
        //读取通讯录联系人的人名，邮箱和地址
        JSONObject returnJson = buildContactJson(h5Activity,contactData);
        callBackToH5(addressCallbackTag, returnJson);
    }

    /**
     * Builds the contact reply for a picked contact uri: a name, a one-entry phoneList, an
     * emailList and, when present, an address.
     */
    public static JSONObject buildContactJson(Context context, Uri contactData){
        JSONObject returnJson = new JSONObject();

        // The first id is used for the name and phone lookups, the second for the e-mail and
        // address lookups.
        long[] longs = ContactsUtil.getCurrentContacterIdV2(context, contactData);

        try {
            String phoneNumber = null;
            //1.获取人名
            String userName = ContactsUtil
                    .getContactsNameV2(context, String.valueOf(longs[0]));
            returnJson.putOpt("name", userName);
            //2.获取手机号码
            phoneNumber = ContactsUtil.getContactPhoneNumberV2(context, String.valueOf(longs[0]));
            JSONArray phones = new JSONArray();
            JSONObject phone = new JSONObject();
            phone.put("", phoneNumber);
            // phoneList always holds exactly one entry object; with a null number that object
            // stays empty, because org.json put with a null value removes the mapping.
            phones.put(phone);

            returnJson.put("phoneList", phones);

            //3.获取email地址
            List<ContactsUtil.Email> emails = ContactsUtil.getContacterEmails(context, longs[1]);
            JSONArray jsonEmails = new JSONArray();
            LogUtil.d(TAG,"mails :"+emails.size());
            for(ContactsUtil.Email email:emails){
                LogUtil.d(TAG,"mail :"+email);
                // E-mails with empty data are skipped, so emailList may end up shorter than the
                // logged count.
                if(TextUtils.isEmpty(email.DATA)){
                    continue;
                }
                String label = email.LABEL;
                // An e-mail with no label is stored under the key "email".
                if(TextUtils.isEmpty(label)){
                    label = "email";
                }
                JSONObject jsonEmail = new JSONObject();
                jsonEmail.put(label, email.DATA);
                jsonEmails.put(jsonEmail);
            }
            returnJson.put("emailList", jsonEmails);
            //4.获取联系人主要地址
            String[] address = ContactsUtil.getContacterPrimaryAddressAndPostCode(context, longs[1]);
            // The address is added only when the lookup returned an array whose first element is
            // non-empty; the second element is not used.
            if(address != null && !TextUtils.isEmpty(address[0])){
                returnJson.putOpt("address", address[0]);
            }

        } catch (JSONException e) {
            // On a JSON error the fields added so far are still returned.
            e.printStackTrace();
            LogUtil.d(TAG,"callbackAddressToHybrid()--->JSON Exception");
        }
        LogUtil.d(TAG,"callbackAddressToHybrid()--->JSON :"+returnJson.toString());

        return returnJson;
    }

    /**
     * Converts a JSON object into a string map; a null object gives null rather than an empty map.
     */
    private HashMap<String, String> jsonToStringMap(JSONObject json){
        if(json == null){
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        if(json != null){
            Iterator<String> keysObject = json.keys();
            if(keysObject != null){
                try {
                    while(keysObject.hasNext()){
                        String key = keysObject.next();
                        Object value = json.get(key);
                        // Each value is turned into text with toString, so nested objects and
                        // arrays become their JSON text and JSONObject.NULL becomes "null".
                        map.put(key, value.toString());
                    }
                } catch (JSONException e) {
                    // A failing key stops the loop, keeping only the entries read before it.
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    @JavascriptInterface
    public void sendUBTEvent(final String url) {
        // Logs a user event with code and userInfo, then answers the page with null; without
        // arguments nothing is logged or answered.
        writeLog(url);
        final H5URLCommand com = new H5URLCommand(url);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = com.getArgumentsDict();
                if (data != null) {
                    String code = data.optString("code", "");
                    JSONObject userInfo = data.optJSONObject("userInfo");

                    // jsonToObjectMap never returns null, so a missing userInfo is logged as an
                    // empty map.
                    ActionLogger.logEvent(code, jsonToObjectMap(userInfo));
                    callBackToH5(com.getCallbackTagName(), null);
                }
            }
        });
    }

    @NonNull
    private HashMap<String, Object> jsonToObjectMap(JSONObject json){
        HashMap<String, Object> map = new HashMap<String, Object>();
        if(json != null){
            Iterator<String> keysObject = json.keys();
            if(keysObject != null){
                try {
                    while(keysObject.hasNext()){
                        String key = keysObject.next();
                        Object value = json.get(key);
                        map.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    @JavascriptInterface
    public void sendUBTLog(final String url) {
        // Logs a tag map and answers with null; a missing tags object is passed on as a null map.
        writeLog(url);
        final H5URLCommand com = new H5URLCommand(url);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = com.getArgumentsDict();
                if (data != null) {
                    JSONObject tags = data.optJSONObject("tags");

                    ActionLogger.logTags(jsonToStringMap(tags));
                    callBackToH5(com.getCallbackTagName(), null);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendUBTTrace(final String url) {
        // Logs a named trace with its tags as a string map and answers with null; a missing
        // traceName becomes an empty name.
        writeLog(url);
        final H5URLCommand com = new H5URLCommand(url);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = com.getArgumentsDict();
                if (data != null) {
                    JSONObject tags = data.optJSONObject("tags");
                    String traceName = data.optString("traceName", "");

                    ActionLogger.logTrace(traceName, (Object) jsonToStringMap(tags));
                    callBackToH5(com.getCallbackTagName(), null);
                }
            }
        });
    }

    @JavascriptInterface
    public void sendUBTMetrics(final String url) {
        // Logs a metric value with its name and tags, then answers with null.
        writeLog(url);
        final H5URLCommand com = new H5URLCommand(url);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = com.getArgumentsDict();
                if (data != null) {
                    JSONObject tags = data.optJSONObject("tags");
                    String metricsName = data.optString("metricsName", "");
                    // A missing or non-numeric numValue is logged as 0.
                    double value = data.optDouble("numValue", 0);

                    ActionLogger.logMetrics(metricsName, value, jsonToStringMap(tags));
                    callBackToH5(com.getCallbackTagName(), null);
                }
            }
        });
    }

    // ########################### 执行业务Job调用 ####################################

    private String resultCodeMessage(H5BusinessJob.eBusinessResultCode code) {
        // Turns a result code into the message sent to the page: null gives an empty string and
        // BusinessCode_Not_Exist gives "(-202) businessCode不支持".
        String message = "";
        if (code == null) {
            return message;
        }
        if (code == H5BusinessJob.eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist) {
            message = "(-202)" + " businessCode不支持";
        } else if (code == H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild) {
            message = "";
        }
        return message;
    }

    /**
     * Posts the reply onto mHandler, so business jobs may report from any thread and the page is
     * still answered on the handler's thread.
     */
    private void postCallBackToH5(final String callbackTag, final String message, final JSONObject result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBackToH5(callbackTag, message, result);
            }
        });
    }

    /**
     * Reports a business job result to the page; without a callback tag nothing is sent.
     */
    private void reportBusinessResult(String sequenceId, String callbackTag, H5BusinessJob.eBusinessResultCode code, JSONObject result, String message) {
        if (StringUtil.emptyOrNull(callbackTag)) {
            return;
        }
        if (result == null) {
            // A null result is replaced by a new object so that sequenceId can always be attached,
            // which lets the page match the reply to its request.
            result = new JSONObject();
        }
        try {
            result.put("sequenceId", sequenceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A message from the job wins; otherwise a non-success code is sent with the text from
        // resultCodeMessage, so BusinessCode_Not_Exist with no message reaches the page as "(-202)
        // businessCode不支持", while success sends no message.
        if (!StringUtil.emptyOrNull(message)) {
            postCallBackToH5(callbackTag, "" + message, result);
        } else {
            if (code != H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess) {
                postCallBackToH5(callbackTag, resultCodeMessage(code), result);
            } else {
                postCallBackToH5(callbackTag, null, result);
            }
        }
    }

    @JavascriptInterface
    public void doBusinessJob(final String url) {
        // Runs a business job: businessType picks the job, businessCode and jsonParam are handed
        // to it, and sequenceId comes back in each reported result.
        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject arguments = command.getArgumentsDict();
                if (arguments != null) {
                    int businessType = arguments.optInt("businessType", 0);
                    final String businessCode = arguments.optString("businessCode", "");
                    final String sequenceId = arguments.optString("sequenceId", "");
                    final JSONObject jsonParam = arguments.optJSONObject("jsonParam");
                    H5BusinessJob businessJob = null;

                    // Without a jsonParam object no job is chosen and the page gets no reply,
                    // whatever the businessType.
                    if (null != jsonParam) {
                        // Type 1 builds H5AccountBusinessJob here, types 2 to 9 fetch a job from
                        // the bus by module name, and any other type is answered at once with
                        // "(-201) businessType不支持".
                        switch (businessType) {
                            case 1:
                                businessJob = new H5AccountBusinessJob();
                                break;
                            case 2:
                                // If the bus returns null for a module, the null check below skips
                                // the job and no reply is sent.
                                businessJob = (H5BusinessJob) Bus.callData(null, "hotel/hybridBusinessJob");
                                break;
                            case 3:
                                businessJob = (H5BusinessJob) Bus.callData(null, "flight/hybridBusinessJob");
                                break;
                            case 4:
                                businessJob = (H5BusinessJob) Bus.callData(null, "payment/hybridBusinessJob");
                                break;
                            case 5:
                                businessJob = (H5BusinessJob) Bus.callData(null, "train/hybridBusinessJob");
                                break;
                            case 6:
                                businessJob = (H5BusinessJob) Bus.callData(null, "destination/hybridBusinessJob");
                                break;
                            case 7:
                                businessJob = (H5BusinessJob) Bus.callData(null, "schedule/hybridBusinessJob");
                                break;
                            case 8:
                                businessJob = (H5BusinessJob) Bus.callData(null, "chat/hybridBusinessJob");
                                break;
                            case 9:
                                businessJob = (H5BusinessJob) Bus.callData(null, "tour/hybridBusinessJob");
                                break;
                            default:
                                callBackToH5(command.getCallbackTagName(), "(-201)" + " businessType不支持", null);
                                break;
                        }
                    }
                    if (businessJob != null) {
                        try {
                            // 依次以 h5Fragment 和 mfragment 执行业务
                            businessJob.handle(businessCode, h5Fragment, jsonParam, new H5BusinessJob.ResultCallback2() {
                                @Override
                                public void onResult(H5BusinessJob.eBusinessResultCode code, JSONObject result, String extraMessage) {
                                    reportBusinessResult(sequenceId, command.getCallbackTagName(), code, result, extraMessage);
                                }
                            });
                            businessJob.handle(businessCode, (Fragment) mfragment, jsonParam, new H5BusinessJob.ResultCallback2() {
                                @Override
                                public void onResult(H5BusinessJob.eBusinessResultCode code, JSONObject result, String extraMessage) {
                                    reportBusinessResult(sequenceId, command.getCallbackTagName(), code, result, extraMessage);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void getABTestingInfo(final String url){
        // Answers the page with the A/B test result for an experiment code, or with null when
        // there are no arguments or no result model.
        writeLog(url);
        final H5URLCommand com = new H5URLCommand(url);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject arguments = com.getArgumentsDict();
                JSONObject result = null;
                if (arguments != null) {
                    String expCode = arguments.optString("expCode", "");
                    JSONObject statisticsMetaJSON = arguments.optJSONObject("statisticsMeta");
                    HashMap<String, Object> statisticsMeta = null;
                    if (statisticsMetaJSON != null) {
                        statisticsMeta = new HashMap<String, Object>();
                        Iterator<String> iter = statisticsMetaJSON.keys();
                        while (iter.hasNext()) {
                            // Keys are trimmed before being stored; every value of statisticsMeta
                            // is copied as its raw JSON value.
                            String key = iter.next().trim();
                            try {
                                statisticsMeta.put(key, statisticsMetaJSON.get(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // statisticsMeta stays null when the page sent no statisticsMeta object.
                    CtripABTestingManager.CtripABTestResultModel model = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(expCode, statisticsMeta);
                    if (model != null) {
                        // The model's fields go into the reply under capitalised names such as
                        // ExpCode and ExpResult.
                        result = new JSONObject();
                        try {
                            result.put("ExpCode", model.expCode);
                            result.put("BeginTime", model.beginTime);
                            result.put("EndTime", model.endTime);
                            result.put("ExpVersion", model.expVersion);
                            result.put("ExpDefaultVersion", model.expDefaultVersion);
                            result.put("State", model.state);
                            result.put("Attrs", model.attrs);
                            result.put("ExpResult", model.expResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                callBackToH5(com.getCallbackTagName(), result);
            }
        });
    }

    /**
     * Builds a string map through optString, so a non-string value turns into its string form; a
     * null object gives null.
     */
    private static HashMap<String, String> jsonToStringMapOrEmpty(JSONObject json){
        if(json == null){
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keysObject = json.keys();
        while (keysObject.hasNext()) {
            String key = keysObject.next();
            map.put(key, json.optString(key, ""));
        }
        return map;
    }

    @JavascriptInterface
    public void trackUBTJSLog(final String url) {
        // Tracks a JS log on the bridge thread and returns the tracker's map only for DNS lookups.
        writeLog(url);
        final H5URLCommand com = new H5URLCommand(url);
        JSONObject data = com.getArgumentsDict();
        if (data != null) {
            String code = data.optString("code", "");
            HashMap<String, String> tags = jsonToStringMapOrEmpty(data.optJSONObject("tags"));
            Map<String, String> map = ActionLogger.trackJSLog(code, tags);
            // Any other code is tracked without any reply to the page.
            if ("domain_lookup".equals(code)) {//如果是dns解析,则返回数据
                callBackToH5(com.getCallbackTagName(), map);
            }
        }
    }

    // ################## wheelPickerView ###################
    private long lastPickerTime = 0;
    @JavascriptInterface
    public void showPickerView(final String url) {
        // Calls closer together than 500 ms are dropped without any reply: with the last accepted
        // call at 1000 ms, a call at 1300 ms returns early and one at 1600 ms is accepted and
        // becomes the new reference time.
        long nowTime = System.currentTimeMillis();
        if(nowTime - lastPickerTime < 500){
            return;
        }else{
            lastPickerTime = nowTime;
        }

        writeLog(url);
        final H5URLCommand command = new H5URLCommand(url);
        // Without arguments no dialog is shown and no reply is sent.
        JSONObject params = command.getArgumentsDict();
        if (params != null) {
            final JSONObject rawDataDic = params.optJSONObject("rawDataDic");
            final JSONObject sortDataDic = params.optJSONObject("sortDataDic");

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A missing rawDataDic is answered with null; sortDataDic may be null and is
                    // passed on as it is.
                    if(rawDataDic == null){
                        callBackToH5(command.getCallbackTagName(), null);
                        return;
                    }
                    try{
                        // Builds a bottom wheel-picker dialog from the layout, using the activity
                        // as context.
                        final Dialog dialog = new Dialog(h5Activity, ResourceIds.StyleRes.WheelPickerDialogStyle);
                        CombWheelPickerView contentView = (CombWheelPickerView) View.inflate(h5Activity, ResourceIds.LayoutRes.common_wheel_picker_layout, null);
                        contentView.setMinimumWidth(2000);//强行撑开宽度
                        contentView.setWheelDataJSON(rawDataDic, sortDataDic);
                        // Both outcomes answer the page before dismissing the dialog: cancel sends
                        // null and success sends the selected map.
                        contentView.setOnWheelPickerCallback(new OnWheelPickerCallback() {
                            @Override
                            public void onWheelPickerCancel() {
                                callBackToH5(command.getCallbackTagName(), null);
                                dialog.dismiss();
                            }

                            @Override
                            public void onWheelPickerSuccess(Map<String, String> result) {
                                callBackToH5(command.getCallbackTagName(), result);
                                dialog.dismiss();
                            }
                        });
                        // The view is refreshed only after its data and callback are set.
                        contentView.updatePickerView();

                        // The window gravity is set to bottom, and the changed attributes are
                        // pushed back to the dialog before it is shown.
                        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
                        wl.x = 0;                   // 这两句设置了对话框的位置.0为中间
                        wl.y = -1000;
                        wl.gravity = Gravity.BOTTOM;
                        dialog.onWindowAttributesChanged(wl);
                        // The dialog can be dismissed by touching outside it or pressing back.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        dialog.show();
                    }catch (Throwable t){
                        // Any failure while building or showing the dialog is answered with null
                        // so that the page is not left waiting.
                        callBackToH5(command.getCallbackTagName(), null);
                        LogUtil.e("H5BusinessPlugin hybrid WheelViewPicker exception broke: " + t.getMessage());
                    }
                }
            });
        }
    }

    // #################### OpenAlipay #######################
    @JavascriptInterface
    public void openAlipay(final String url) {
        writeLog(url);
        // Starts a payment with the payInfo string and answers with the pay result string; without
        // arguments nothing happens.
        final H5URLCommand command = new H5URLCommand(url);
        JSONObject params = command.getArgumentsDict();
        if (params != null) {
            final String payInfo = params.optString("payInfo");

            // 必须异步调用
            Thread payThread = new Thread() {
                @Override
                public void run() {
                    // A missing or empty payInfo skips the payment and answers with null.
                    if (!TextUtils.isEmpty(payInfo)) {
                        // PayTask is built on the app's current activity, not on h5Activity, and
                        // pay is called on this worker thread.
                        PayTask alipay = new PayTask(MainApplication.currentActivity);
                        final String result = alipay.pay(payInfo.toString(), true);
                        // The result is posted back to mHandler so the page is answered on the
                        // handler's thread, not on the pay thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackToH5(command.getCallbackTagName(), result);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackToH5(command.getCallbackTagName(), null);
                            }
                        });
                    }
                }
            };
            payThread.start();
        }
    }

    // ############################## MobileConfig ###############
    @JavascriptInterface
    public void getMobileConfig(final String url) {
        // Answers with the config content for a category; unlike most bridge methods it does not
        // log the url first.
        final H5URLCommand command = new H5URLCommand(url);

        final JSONObject arguments = command.getArgumentsDict();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                String category = null;
                try {
                    // A missing category makes getString throw; the exception is caught and
                    // category stays null.
                    category = arguments.getString("category");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(StringUtil.emptyOrNull(category)){
                    // An empty or missing category is answered with an empty message and null
                    // data.
                    callBackToH5(command.getCallbackTagName(), "", null);
                } else {
                    // get MobileConfig model from native
                    CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager
                            .getMobileConfigModelByCategory(category);
                    // The reply always carries a content key, mapped to null when no config model
                    // exists for the category.
                    HashMap<String, String> map = new HashMap<String, String>();
                    if (configModel != null) {
                        map.put("content", configModel.configContent);
                        callBackToH5(command.getCallbackTagName(), map);
                    } else {
                        map.put("content", null);
                        callBackToH5(command.getCallbackTagName(), map);
                    }
                }
            }
        });
    }

    /**
     *
     * @param url 格式如下 { "minDisplayYear":"1916", "maxDisplayYear":"2016",
     *            "date": 1422854400000, "title": "选择出生日期" }
     */
    @JavascriptInterface
    public void selectDate(final String url) {
        // Shows a wheel date picker built from the page's year range, start date and title, and
        // answers with the picked date in milliseconds.
        final H5URLCommand command = new H5URLCommand(url);
        final JSONObject arguments = command.getArgumentsDict();

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Each argument that is missing or cannot be parsed keeps its default: year 0,
                // date -1, empty title.
                int minDisplayYear = 0;
                try {
                    minDisplayYear = Integer.parseInt(arguments.getString("minDisplayYear"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int maxDisplayYear = 0;
                try {
                    maxDisplayYear = Integer.parseInt(arguments.getString("maxDisplayYear"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // -1 marks a missing date, in which case the picker starts at the current time.
                long date = -1L;
                try {
                    date = arguments.getLong("date");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                String title = "";
                try {
                    title = arguments.getString("title");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The lower bound is the current date with only its year changed to
                // minDisplayYear.
                Calendar min = Calendar.getInstance();
                min.set(Calendar.YEAR, minDisplayYear);

                Calendar max = Calendar.getInstance();
                // The upper bound gets maxDisplayYear only when it is positive and above
                // minDisplayYear; for minDisplayYear 1916 and maxDisplayYear 1900 it stays at the
                // current date.
                if (maxDisplayYear > minDisplayYear && maxDisplayYear > 0) {
                    max.set(Calendar.YEAR, maxDisplayYear);
                }

                Calendar month = Calendar.getInstance();
                if (date != -1) {
                    month.setTimeInMillis(date);
                }

                CtripWheelDatePickDialog dialog = new CtripWheelDatePickDialog(
                        h5Activity, month, min, max, new CtripWheelDatePickDialog.OnDateChangedListener() {

                    @Override
                    public void birthDateChanged(int year, int month, int day) {
                        Calendar c = Calendar.getInstance();
                        // Calendar months start at 0, so the listener's month is shifted down by
                        // one; month 3 becomes Calendar.MARCH. The time of day is kept from the
                        // current time.
                        c.set(year, month - 1, day);
                        // Multiplying by 1.0 sends the milliseconds to the page as a double, not a
                        // long.
                        callBackToH5(command.getCallbackTagName(),
                                c.getTimeInMillis() * 1.0);
                    }
                });
                dialog.setTitle(title);
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    public void preloadCRNInstanceForBusiness(final String url) {
        // Preloads a React Native instance for a business url; the page gets no reply in any case.
        final H5URLCommand command = new H5URLCommand(url);
        final JSONObject arguments = command.getArgumentsDict();

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    String rnURL = arguments.getString("");
                    // Only a string accepted by CRNURL.isCRNURL is preloaded; anything else is
                    // ignored, and a lookup failure is only printed.
                    if (CRNURL.isCRNURL(rnURL)) {
                        CRNURL crnurl = new CRNURL(rnURL);
                        CRNInstanceManager.preloadReactInstanceBusiness(crnurl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void attachJsCorePlugin(JSCoreBridgePlugin jsCoreBridgePlugin) {
    }
}
