package ctrip.android.login.util;

import android.content.Context;
import android.content.Intent;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.businessBean.CheckRealNameRequest;
import ctrip.android.login.businessBean.CheckRealNameResponse;
import ctrip.android.login.manager.LoginManager;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;
import ctrip.business.util.CommEncodingType;

/**
 * The real-name check: asks the server whether the logged-in user has verified the real name; if
 * not, opens the real-name page (CopyOfRealNameVerifyFragment, in the login screen), which reports
 * to the callback when it closes. Codes: 0 verified, 1 not verified, -1 failed.
 */
public class RealNameUtil {
    /** The login screen's extra that asks it to show the real-name page. */
    public static final String EXTRA_REAL_NAME_VERIFY = "RealNameVerify";
    private static final String LOGIN_ACTIVITY = "ctrip.android.view.CtripLoginActivity";

    /** The callback of the real-name page that is open, handed to it by the login screen. */
    private static CtripLoginManager.CheckRealNameCallBack pendingCallBack;

    public static void checkRealName(final Context context, final CtripLoginManager.CheckRealNameCallBack callBack) {
        if (!LoginManager.isMemberLogin()) {
            callBack.onCheckResult(-1, "用户未登录");
            return;
        }
        CheckRealNameRequest request = new CheckRealNameRequest();
        request.ticket = LoginManager.getLoginTicket();
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(request, CommEncodingType.Json, CheckRealNameResponse.class);
        SotpClient.getInstance().sendRequest(entity, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                CheckRealNameResponse bean = error == null ? (CheckRealNameResponse) response.getResponseBean() : null;
                if (bean == null || bean.result != 0) {
                    callBack.onCheckResult(-1, bean != null ? bean.resultMessage : "请求失败");
                } else if (bean.verified) {
                    callBack.onCheckResult(0, "用户已实名");
                } else {
                    pendingCallBack = callBack;
                    Intent intent = new Intent();
                    intent.setClassName(context, LOGIN_ACTIVITY);
                    intent.putExtra(EXTRA_REAL_NAME_VERIFY, true);
                    if (!(context instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    /** The callback that the real-name page now opening reports to; it is handed over once. */
    public static CtripLoginManager.CheckRealNameCallBack takePendingCallBack() {
        CtripLoginManager.CheckRealNameCallBack callBack = pendingCallBack;
        pendingCallBack = null;
        return callBack;
    }
}
