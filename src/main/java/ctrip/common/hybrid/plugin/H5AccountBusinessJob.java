/*
 * Handles account-related business requests coming from hybrid pages, choosing a branch by the
 * business code and reporting back through the ResultCallback2. Each branch reads its inputs from
 * the JSON argument, then does one of three things: sends a UBT event, makes a Bus call into
 * another module (login, personal info, calls), or changes the fragment's history pull layout on
 * the UI thread. The static mobileToken is shared by every instance: the setMobileToken branch
 * writes it, and the getMobileToken branch and the static getter read it. Several branches answer
 * later, from listener callbacks, rather than before handle returns.
 */
package ctrip.common.hybrid.plugin;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.network.serverapi.GetCountryCode;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.history.HistoryInfoListener;
import ctrip.android.view.h5.view.history.services.HistoryInfo;
import ctrip.android.view.h5.view.history.services.JsHistoryParams;
import ctrip.common.hybrid.HybridRouter;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟账号相关的业务操作
 */
public class H5AccountBusinessJob extends H5BusinessJob {
    private static final String logNotificationIfNeedAction = "logNotificationIfNeed";
    private static final String checkIfShowNotificationGuideAction = "checkIfShowNotificationGuide";
    private static final String openNotificationGuideOnStatusAction = "openNotificationGuideOnStatus";
    private static final String closeNotificationGuideOnStatusAction = "closeNotificationGuideOnStatus";
    private static final String getCitySwitchDataAction = "getCitySwitchData";

    /**
     * Shared by all instances because it is static; it is empty until a page sends setMobileToken.
     */
    private static String mobileToken = "";
    private static final String ubtSceneCode = "1000";
    private static final String hybridUbtAction = "HYBRID_UBT";
    private static final String setMobileTokenAction = "setMobileToken";
    private static final String getMobileTokenAction = "getMobileToken";
    private static final String readUbtPageMetaAction = "read_ubt_page_meta";
    private static final String setBadgeStatusAction = "setBadgeStatus";
    private static final String getBadgeStatusAction = "getBadgeStatus";
    private static final String refreshAccountInfoAction = "refresh_account_info";
    private static final String getPrestrainStatusAction = "get_prestrain_status";
    private static final String showFeedbackPromptAction = "show_feedback_prompt";


    private static final String getSearchIntentionDataAction = "getSearchIntentionData";
    private static final String updateSearchIntentionDataAction = "updateSearchIntentionData";
    private static final String setupHistoryWidgetAction = "setupHistoryWidget";
    private static final String qunarBindAction = "qunarBind";
    private static final String selectCountryPhoneCodeAction = "selectCountryPhoneCode";
    private static final String doOcrScanAction = "doOCRScan";
    private static final String checkRealNameAction = "checkRealName";
    private static final String openWeChatWebViewAction = "openWeChatWebView";
    private static final String bindWechatAction = "bindWechat";
    private static final String callToOtherAction = "callToOther";
    private static final String chineseTranslateAction = "chineseTranslate";
    private static final String fetchWeChatAuthCodeAction = "fetchWeChatAuthCode";
    private static final String closeNotificationGuideAction = "closeNotificationGuide";
    private static final String openNotificationGuideAction = "openNotificationGuide";
    private static final String isShowNotificationGuideAction = "isShowNotificationGuide";

    @Override
    public void handle(final String businessCode, final H5Fragment h5Fragment, JSONObject jsonObject, final ResultCallback2 callback) {
        // Must run first: the base class resolves the activity field here, and the qunarBind,
        // country-code and real-name branches pass that activity to Bus.
        super.handle(businessCode, h5Fragment, jsonObject, callback);
        // Each branch calls equals on businessCode, so it must be non-null; a code that matches no
        // branch returns without invoking the callback.
        if (businessCode.equals(hybridUbtAction)) {
            // Falls back to "HYBRID_UBT" as the event name when the page omits actionname.
            String ubtAction = jsonObject.optString("actionname", hybridUbtAction);
            UBTMobileAgent.getInstance().sendEvent(ubtAction, "control", "click", null);
            callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (businessCode.equals(setMobileTokenAction)) {
            // A missing MobileToken key stores "" and so clears any earlier token instead of
            // keeping it.
            mobileToken = jsonObject.optString("MobileToken", "");
            callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (businessCode.equals(getMobileTokenAction)) {
            try {
                JSONObject resultJson = new JSONObject().put("MobileToken", mobileToken);
                callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, resultJson, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (businessCode.equals(readUbtPageMetaAction)) {
            try {
                // getString throws JSONException when pageID is absent, which sends the page a
                // failure result from the catch below.
                String pageId = jsonObject.getString("pageID");
                if (pageId != null) {
                    // The meta string UBT returns for this page id is passed back unchanged under
                    // meta_info.
                    String meta_info = UBTMobileAgent.getInstance().startHybridPage(pageId);
                    JSONObject resultJson = new JSONObject().put("meta_info", meta_info);
                    callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, resultJson, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onResult(eBusinessResultCode.BusinessResultCode_Faild, null, null);
            }
        } else if (businessCode.equals(refreshAccountInfoAction)) {
            // Fire-and-forget: the Bus call's return value is ignored and success is reported at
            // once, without waiting for the account refresh.
            Bus.callData(null, "personinfo/user_info_get_user_account");
            callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (businessCode.equals(getPrestrainStatusAction)) {
            // The cast requires the myctrip module to return a JSONObject (or null); any other
            // type throws ClassCastException.
            JSONObject resultJson = (JSONObject) Bus.callData(FoundationContextHolder.context, "myctrip/preStrainOrderList");
            callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, resultJson, null);
        } else if (businessCode.equals(showFeedbackPromptAction)) {
            callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, null, null);
        } else if (businessCode.equals(setupHistoryWidgetAction)) {
            // The whole argument object is mapped onto JsHistoryParams; if parsing yields null,
            // handle returns without any callback.
            final JsHistoryParams historyParams = JsonUtils.parse(jsonObject.toString(), JsHistoryParams.class);
            if (null == historyParams) {
                return;
            }
            // Posted to the UI thread because the history pull layout is a view.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment or its layout may already be gone when the runnable runs, so
                    // the step is skipped.
                    if (h5Fragment == null || h5Fragment.getHistoryPullLayout() == null) {
                        return;
                    }
                    // With close set, pulling is disabled and the params and listener are left as
                    // they were.
                    h5Fragment.getHistoryPullLayout().setPullEnable(!historyParams.close);
                    if (!historyParams.close) {
                        h5Fragment.getHistoryPullLayout().updateHistoryParams(historyParams.bizType, historyParams.productId,
                                historyParams.saleCityId, historyParams.departCityId, historyParams.sailingId);

                        // Replaces any earlier listener; it fires on every history item click, so
                        // the same callback can be answered many times.
                        h5Fragment.getHistoryPullLayout().setHistoryListener(new HistoryInfoListener() {
                            @Override
                            public void onHistoryInfoClicked(HistoryInfo historyInfo) {
                                // The suffix is appended with "&", so detailURL must already
                                // contain a query string, e.g. "...detail?id=1" becomes
                                // "...detail?id=1&from=history_component".
                                HybridRouter.openUrl(FoundationContextHolder.getContext(), historyInfo.detailURL + "&from=history_component", "");
                                JSONObject resultJson = new JSONObject();
                                try {
                                    // The history item is stored as a JSON string value, not as a
                                    // nested object.
                                    resultJson.put("historyInfo", JsonUtils.toJson(historyInfo));
                                    callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, resultJson, null);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });

        } else if (businessCode.equals(qunarBindAction)) {
            // optString yields "" when specifiedToken is absent.
            String token = jsonObject.optString("specifiedToken");
            Bus.callData(activity, "login/qunarBind", token, new CtripLoginManager.QunaerBindCallback() {
                @Override
                public void onResponse(CtripLoginManager.QunaerResponse response) {
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("statusCode", response.statusCode);
                        resultJson.put("message", response.message);
                    } catch (Exception e) {
                        LogUtil.e("error when put data", e);
                    }
                    // The result code is always Success; the page must read statusCode to learn
                    // the real outcome.
                    callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, resultJson, null);
                }
            });
        } else if (businessCode.equals(selectCountryPhoneCodeAction)) {
            // Seeds the picker with the page's current selection.
            GetCountryCode.CountryCodeInfoModel selectModel = new GetCountryCode.CountryCodeInfoModel();
            selectModel.cn = jsonObject.optString("showName");
            selectModel.code = StringUtil.toInt(jsonObject.optString("countryCode"));
            selectModel.open = StringUtil.toInt(jsonObject.optString("needSMS"));

            // The callback fires only when the user taps an item, and then returns the chosen
            // country as JSON.
            Bus.callData(activity, "loginUI/selectCountryCode", selectModel, new CtripLoginManager.CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel countryCode) {
                    JSONObject resultJson = countryCode.toJSONString(countryCode);
                    callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, resultJson, null);
                }
            });
        } else if (businessCode.equals(checkRealNameAction)) {
            // The three flags after the callback default to false, false and true when the page
            // omits them.
            Bus.callData(activity, "login/checkRealName", new CtripLoginManager.CheckRealNameCallBack() {
                @Override
                public void onCheckResult(int statusCode, String message) {
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("statusCode", statusCode);
                        resultJson.put("message", message);
                    } catch (Exception e) {
                        LogUtil.e("error when put data", e);
                    }
                    callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, resultJson, null);
                }
            }, jsonObject.optBoolean("isSkipAuth", false), jsonObject.optBoolean("isHideSkipBtn", false),
                    jsonObject.optBoolean("isShowLoading", true));
        } else if (businessCode.equals(openWeChatWebViewAction)) {
            Bus.callData(null, "login/openWeChatWebView", jsonObject.optString("url"));
        } else if (businessCode.equals(callToOtherAction)) {
            try {
                JSONObject calledUserInfo = new JSONObject();
                // getString throws if toSipId, toAvatar or toName is missing, so the call is never
                // started and the outer catch reports failure.
                calledUserInfo.put("sipId", jsonObject.getString("toSipId"));
                calledUserInfo.put("toAvatar", jsonObject.getString("toAvatar"));
                calledUserInfo.put("toName", jsonObject.getString("toName"));
                Bus.asyncCallData(null, "call/otherP2pCall", new BusObject.AsyncCallResultListener() {
                    @Override
                    public void asyncCallResult(String executorName, Object... resultData) {
                        // errorCode starts at 0, so only an explicit errorCode of 1 counts as
                        // success. If resultData[0] is not a JSONObject, the cast throws before
                        // resultJson is reassigned, and the page receives Faild with an empty
                        // object.
                        int errorCode = 0;
                        JSONObject resultJson = new JSONObject();
                        try {
                            resultJson = (JSONObject) resultData[0];
                            errorCode = resultJson.getInt("errorCode");

                        } catch (Exception e) {
                            LogUtil.e("error when put data", e);
                        }
                        if (errorCode == 1) {
                            callback.onResult(eBusinessResultCode.BusinessResultCode_Sucess, resultJson, null);
                        } else {
                            callback.onResult(eBusinessResultCode.BusinessResultCode_Faild, resultJson, null);
                        }
                    }
                }, null, calledUserInfo);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(eBusinessResultCode.BusinessResultCode_Faild, null, null);
            }

        }

    }

    /**
     * Static access to the token for code outside the bridge; it returns "" until setMobileToken
     * has run.
     */
    public static String getMobileToken() {
        return mobileToken;
    }

}
