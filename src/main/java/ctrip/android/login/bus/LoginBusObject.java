/*
 * Routes login actions that arrive over the bus as string action names to the login managers,
 * senders and event bus. doDataJob handles the synchronous actions and returns a result object
 * directly, or null when the action yields nothing or no branch matches. doAsyncDataJob handles
 * actions whose outcome comes later and reports it to the caller's listener as a status string.
 * Arguments arrive by position in the varargs array, and each branch casts the entries it reads,
 * so callers must pass them in that branch's order and types. Both URL entry points do nothing.
 */
package ctrip.android.login.bus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.BusObject;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.interfaces.ILoginSenderInterface;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.network.BusinessLogin;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.network.sender.UnbinderQunaerSender;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.android.login.util.RealNameUtil;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;

/**
 * 对外提供login bus 接口
 *
 */

public class LoginBusObject extends BusObject {

    public LoginBusObject(String s) {
        super(s);
    }

    @Override
    public Object doURLJob(Context context, String s) {
        // URL jobs are not handled here; every URL resolves to null.
        return null;
    }

    @Override
    public Object doDataJob(Context context, String s, Object... objects) {
        // param holds the first argument only when one exists, so the ExecCommand and
        // otherPushSubscribe branches get null on an empty array instead of an index error; the
        // other branches index objects directly.
        Object param = null;
        if (null != objects && objects.length > 0) {
            param = objects[0];
        }
        // Most action names match case-insensitively, but checkRealName, getCachedUserID and
        // getUserAuth use exact comparison, so those three must be sent with exactly this case.
        if ("login/ExecCommand".equalsIgnoreCase(s)) {
            return BusinessLogin.getInstance().execCommand((BusinessRequestEntity) param);
        } else if ("login/chagnePasswordResponse".equalsIgnoreCase(s)) {
            LoginEvents.ChangePasswordEvent changePasswordEvent = new LoginEvents.ChangePasswordEvent();
            // The flag is unboxed from objects[0], so it must be a Boolean; the outcome is only
            // broadcast on the event bus and the method returns null.
            changePasswordEvent.success = (boolean) objects[0];
            CtripEventBus.post(changePasswordEvent);
        } else if ("login/doUserLoginbWithUri".equalsIgnoreCase(s)) {
            new CtripLoginModel.LoginModelBuilder(2, "");
            // The login model uses source type 1, the extra-task flag and the Uri from objects[1];
            // objects[0] must be the CtripBaseActivity passed to goLogin.
            CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(1, "");
            builder.setBWithExtraTask(true).setUri((Uri) objects[1]);
            CtripLoginManager.goLogin(builder.creat(), (CtripBaseActivity) objects[0]);
        } else if ("login/logOutByLoginCheck".equalsIgnoreCase(s)) {
            LoginUtil.logOutByLoginCheck();
        } else if ("login/logOut".equalsIgnoreCase(s)) {
            LoginUtil.logOut();
        } else if ("login/handleLoginSuccessResponse".equalsIgnoreCase(s)) {
            // Only the user model comes from the caller; the widget type and both boolean flags
            // are fixed here.
            LoginSender.getInstance().handleLoginSuccessResponse((LoginUserInfoViewModel) objects[0],
                    true, LoginWidgetTypeEnum.NormalType, true);
        } else if ("login/restoreLoginStatus".equalsIgnoreCase(s)) {
            boolean time = LoginSender.getInstance().restoreLoginStatus((Handler) objects[0]);
            // The boolean outcome is returned as the string "T" or "F", not as a Boolean.
            return time ? "T" : "F";
        } else if ("login/isLoginTicketValid".equalsIgnoreCase(s)) {
            return LoginUtil.getInstance().isLoginTicketValid();
        } else if ("login/sendCheckLoginStatusByTicket".equalsIgnoreCase(s)) {
            return LoginSender.getInstance().sendCheckLoginStatusByTicket((LoginUserInfoViewModel) objects[0],
                    (Handler) objects[1]);
        } else if ("login/sendGetUserInfoNew".equalsIgnoreCase(s)) {
            return LoginSender.getInstance().sendGetUserInfoNew((Handler) objects[0]);
        } else if ("login/safeGetUserModel".equalsIgnoreCase(s)) {
            return LoginManager.safeGetUserModel();
        } else if ("login/isLoginOut".equalsIgnoreCase(s)) {
            return LoginManager.isLoginOut();
        } else if ("login/isMemberLogin".equalsIgnoreCase(s)) {
            return LoginManager.isMemberLogin();
        } else if ("login/isNonMemberLogin".equalsIgnoreCase(s)) {
            return LoginManager.isNonMemberLogin();
        } else if ("login/getUserModel".equalsIgnoreCase(s)) {
            return LoginManager.getUserModel();
        } else if ("login/getCachedUserModel".equalsIgnoreCase(s)) {
            return LoginManager.getCachedUserModel();
        } else if ("login/getLoginTicket".equalsIgnoreCase(s)) {
            return LoginManager.getLoginTicket();
        } else if ("login/updateLoginTicket".equalsIgnoreCase(s)) {
            // Update actions return null after the call; only the getter branches hand back a
            // value.
            LoginManager.updateLoginTicket((String) objects[0]);
        } else if ("login/updateLoginStatus".equalsIgnoreCase(s)) {
            LoginManager.updateLoginStatus((int) objects[0]);
        } else if ("login/updateUserModel".equalsIgnoreCase(s)) {
            LoginManager.updateUserModel((LoginUserInfoViewModel) objects[0]);
        } else if ("login/updateLoginSession".equalsIgnoreCase(s)) {
            // objects[0] and objects[1] are passed in that order as the two string arguments.
            LoginManager.updateLoginSession((String) objects[0], (String) objects[1]);
        } else if ("login/getLoginSessionForKey".equalsIgnoreCase(s)) {
            return LoginManager.getLoginSessionForKey((String) objects[0]);
        } else if ("login/forceloginSuccess".equalsIgnoreCase(s)) {
            // Posts the finish-login-activity event first and then a successful LoginBaseEvent
            // with an empty message, so subscribers to either event see a successful login.
            LoginEvents.FinishLoginActivityEvent finishLoginActivityEvent = new LoginEvents.FinishLoginActivityEvent();
            finishLoginActivityEvent.success = true;
            CtripEventBus.post(finishLoginActivityEvent);
            CtripEventBus.post(new LoginEvents.LoginBaseEvent(true, ""));
        } else if ("login/qunarUnBindWithUId".equalsIgnoreCase(s)) {
            // Both unbind actions run only when the context is a CtripBaseActivity and objects[1]
            // is an unbind callback; otherwise nothing is sent and null is returned. The context
            // itself is not passed on.
            if (null != context && (context instanceof CtripBaseActivity) && objects[1] instanceof CtripLoginManager.QunaerUnBindCallback) {
                UnbinderQunaerSender.qunaerUnBindWithUID((String) objects[0], (CtripLoginManager.QunaerUnBindCallback) objects[1]);
            }
        } else if ("login/qunarUnBindWithOpenId".equalsIgnoreCase(s)) {
            if (null != context && (context instanceof CtripBaseActivity) && objects[1] instanceof CtripLoginManager.QunaerUnBindCallback) {
                UnbinderQunaerSender.qunaerUnBindWithOpenId((String) objects[0], (CtripLoginManager.QunaerUnBindCallback) objects[1]);
            }
        } else if ("login/otherPushSubscribe".equalsIgnoreCase(s)) {
            // Shares the ExecCommand path: the first argument, or null, is cast to a request
            // entity and executed.
            return BusinessLogin.getInstance().execCommand((BusinessRequestEntity) param);
        } else if ("login/checkRealName".equals(s)) {
            // Unlike the unbind branches, the callback is read from objects[0], and the context is
            // passed on to the real-name check.
            if (null != context && (context instanceof CtripBaseActivity) && objects[0] instanceof CtripLoginManager.CheckRealNameCallBack) {
                RealNameUtil.checkRealName(context, (CtripLoginManager.CheckRealNameCallBack) objects[0]);
            }
        } else if ("login/getCachedUserID".equals(s)) {
            return User.getCachedUserID();
        } else if ("login/getUserAuth".equals(s)) {
            return User.getUserAuth();
        } else if ("login/sendLogin".equalsIgnoreCase(s)) {
            // Returns what loginSenderModel builds from the two strings in objects[0] and
            // objects[1]; the async action with the same name calls sendLogin instead and reports
            // through a listener.
            return LoginSender.getInstance().loginSenderModel((String) objects[0], (String) objects[1]);
        } else if ("login/sendNonMemberLogin".equalsIgnoreCase(s)) {
            return LoginSender.getInstance().notMemberLoginSenderModel();
        }
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String s, final AsyncCallResultListener asyncCallResultListener, Object... objects) {
        // Opens member login on the Activity in objects[0]; optional arguments that are absent
        // keep their defaults of no forced login, source type 1 and no order lookup by mobile.
        // Example: objects = {activity, true} forces login with source type 1.
        if ("login/jumpToMemberLoginWithBlock".equalsIgnoreCase(s)) {
            Activity activity = (Activity) objects[0];
            // A null Activity ends the call without opening login and without calling the
            // listener.
            if (activity == null) {
                return;
            }
            // Each optional entry is used only if the array is long enough and the entry has the
            // expected boxed type, so a wrong type silently falls back to the default.
            int paramsCount = objects != null ? objects.length : 0;
            boolean forceLogin = false;
            int sourceType = 1;
            boolean lookOrderByMobile = false;

            if (paramsCount >= 2 && objects[1] != null && objects[1] instanceof Boolean) {
                forceLogin = (boolean) objects[1];
            }
            if (paramsCount >= 3 && objects[2] != null && objects[2] instanceof Integer) {
                sourceType = (int) objects[2];
            }
            if (paramsCount >= 4 && objects[3] != null && objects[3] instanceof Boolean) {
                lookOrderByMobile = (boolean) objects[3];
            }
            CtripLoginModel.LoginModelBuilder bbuilder = new CtripLoginModel.LoginModelBuilder(sourceType);
            bbuilder.setBLookOrderByMobile(lookOrderByMobile);
            bbuilder.setBForceLogin(forceLogin);
            CtripLoginManager.goLogin(bbuilder.creat(), activity);
        } else if ("login/sendLogin".equalsIgnoreCase(s)) {
            // Sends a login with the strings from objects[0] and objects[1], an empty third string
            // and the normal widget type; the listener gets "success" when no SOTP error is
            // reported and "fail" otherwise, whatever the response body holds.
            LoginSender.getInstance().sendLogin((String) objects[0], (String) objects[1],
                    "", LoginWidgetTypeEnum.NormalType,
                    false, new ILoginSenderInterface() {
                        @Override
                        public void sendCallback(String action, BusinessResponseEntity responseEntity, SotpClient.SotpError sotpError) {
                            if (sotpError == null) {
                                asyncCallResultListener.asyncCallResult("success");
                            } else {
                                asyncCallResultListener.asyncCallResult("fail");
                            }
                        }
                    });
        } else if ("login/sendNonMemberLogin".equalsIgnoreCase(s)) {
            // Uses the same success/fail mapping as sendLogin and takes no caller arguments.
            LoginSender.getInstance().sendNotMemberLogin(new ILoginSenderInterface() {
                @Override
                public void sendCallback(String action, BusinessResponseEntity responseEntity, SotpClient.SotpError sotpError) {
                    if (sotpError == null) {
                        asyncCallResultListener.asyncCallResult("success");
                    } else {
                        asyncCallResultListener.asyncCallResult("fail");
                    }
                }
            });
        } else if ("login/sendFastRegist".equalsIgnoreCase(s)) {
            // objects[0] supplies the single string argument; the result string follows the same
            // rule as the other senders.
            LoginSender.getInstance().sendFastRegist((String) objects[0], new ILoginSenderInterface() {
                @Override
                public void sendCallback(String action, BusinessResponseEntity responseEntity, SotpClient.SotpError sotpError) {
                    if (sotpError == null) {
                        asyncCallResultListener.asyncCallResult("success");
                    } else {
                        asyncCallResultListener.asyncCallResult("fail");
                    }
                }
            });
        }
    }

    @Override
    public void doAsyncURLJob(Context context, String s, AsyncCallResultListener asyncCallResultListener) {
        // Async URL jobs are ignored and the listener is never called.
        return;
    }
}
