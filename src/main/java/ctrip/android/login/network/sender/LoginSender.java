package ctrip.android.login.network.sender;

import android.os.Handler;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.login.businessBean.CheckLoginStatusRequest;
import ctrip.android.login.businessBean.CheckLoginStatusResponse;
import ctrip.android.login.businessBean.FastRegisterRequest;
import ctrip.android.login.businessBean.LoginByMobileAuthTokenRequest;
import ctrip.android.login.businessBean.LoginByMoblieAuthTokenResponse;
import ctrip.android.login.businessBean.NonMemberLoginRequest;
import ctrip.android.login.businessBean.OtherUserLoginRequest;
import ctrip.android.login.businessBean.OtherUserLoginResponse;
import ctrip.android.login.businessBean.SendDynamicPasswordRequest;
import ctrip.android.login.businessBean.SendDynamicPasswordResponse;
import ctrip.android.login.businessBean.SendVerifyCodeRequest;
import ctrip.android.login.businessBean.SendVerifyCodeResponse;
import ctrip.android.login.businessBean.UserSummaryInfoRequest;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.businessBean.ValidateMobilePhoneRequest;
import ctrip.android.login.businessBean.ValidateMobilePhoneResponse;
import ctrip.android.login.businessBean.cachebean.DynamicPwdCacheBean;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.enums.LoginEntranceEnum;
import ctrip.android.login.enums.LoginTypeEnum;
import ctrip.android.login.enums.LoginWayEnum;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.enums.SceneType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.interfaces.ILoginSenderInterface;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.network.serverapi.GetMemberTaskByIdApi;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.SotpClient;
import ctrip.business.util.CommEncodingType;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends the sign-in requests to the server (member, non-member and phone-token login, fast
 * register, SMS codes, user summary, ticket check) and keeps what their answers give in the
 * session (LoginManager). A request the server refuses (result not 0) comes back as a failed
 * response with the server's code and message; the callback then gets no SotpError, so the page
 * reads them from the response.
 */
public class LoginSender {
    /** Handler message of a ticket check or user info request: the session holds. */
    public static final int MSG_LOGIN_VALID = 0;
    /** Handler message of a ticket check or user info request: the session ended or failed. */
    public static final int MSG_LOGIN_INVALID = 1;

    private static final LoginSender INSTANCE = new LoginSender();
    private static final AtomicLong tokenSequence = new AtomicLong();

    public static LoginSender getInstance() {
        return INSTANCE;
    }

    /** The sender's own part of an answer, before the caller hears of it. */
    private interface Handling<T> {
        void onAnswer(T response, BusinessResponseEntity entity);
    }

    /** A handling that also hears when no answer came (network error or empty answer). */
    private interface FailureHandling<T> extends Handling<T> {
        void onFailure();
    }

    private <T extends CtripBusinessBean> SenderResultModel prepare(String action, CtripBusinessBean request,
                                                                    final Class<T> responseClass, final Handling<T> handling) {
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(request, CommEncodingType.Json, responseClass);
        final String token = action + "_" + tokenSequence.incrementAndGet();
        entity.setToken(token);
        return new SenderResultModel(token, entity, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                T bean = error == null && response != null ? responseClass.cast(response.getResponseBean()) : null;
                if (bean == null) {
                    if (handling instanceof FailureHandling) {
                        ((FailureHandling<?>) handling).onFailure();
                    }
                    return;
                }
                if (handling != null) {
                    handling.onAnswer(bean, response);
                }
            }
        });
    }

    private void send(final String action, final SenderResultModel model, final ILoginSenderInterface callback) {
        SotpClient.getInstance().sendRequest(model.getRequestEntity(), new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                model.getSenderHandling().onResponse(response, error);
                if (callback != null) {
                    callback.sendCallback(action, response, error);
                }
            }
        });
    }

    /** Marks an answer the server refused as failed, with its result code and message. */
    private static void refuse(BusinessResponseEntity entity, int result, String message) {
        entity.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
        entity.setErrorCode(result);
        entity.setErrorInfo(message);
    }

    private static LoginUserInfoViewModel userOf(String userID, String userName, String bindedMobilePhone, String ticket) {
        LoginUserInfoViewModel model = new LoginUserInfoViewModel();
        model.userID = userID;
        model.userName = userName;
        model.bindedMobilePhone = bindedMobilePhone;
        model.mobilephone = bindedMobilePhone;
        model.authentication = ticket;
        return model;
    }

    /**
     * Member login with account and password. On success the ticket is kept; then, with
     * checkMemberTask, the member's task is asked and a GetMemberTaskEvent (NORMAL_LOGIN) tells the
     * login page to complete the login; without it, the login is completed here.
     */
    public void sendLogin(String userName, String password, String securityCode, LoginWidgetTypeEnum widgetType,
                          boolean checkMemberTask, ILoginSenderInterface callback) {
        send("sendLogin", loginModel(userName, password, securityCode, widgetType, checkMemberTask), callback);
    }

    /** A member login made ready for CtripServerManager; it completes the login itself. */
    public SenderResultModel loginSenderModel(String userName, String password) {
        return loginModel(userName, password, "", LoginWidgetTypeEnum.NormalType, false);
    }

    private SenderResultModel loginModel(String userName, String password, String securityCode,
                                         final LoginWidgetTypeEnum widgetType, final boolean checkMemberTask) {
        OtherUserLoginRequest request = new OtherUserLoginRequest();
        request.userName = userName;
        request.password = password;
        request.securityCode = securityCode;
        request.loginWidget = widgetType.name();
        return prepare("sendLogin", request, OtherUserLoginResponse.class, new Handling<OtherUserLoginResponse>() {
            @Override
            public void onAnswer(OtherUserLoginResponse response, BusinessResponseEntity entity) {
                LoginCacheBean.getInstance().errorCode = response.result;
                if (response.result != 0) {
                    refuse(entity, response.result, response.resultMessage);
                    return;
                }
                LoginManager.updateLoginTicket(response.ticket);
                LoginUserInfoViewModel model = userOf(response.userID, response.userName, response.bindedMobilePhone, response.ticket);
                if (checkMemberTask) {
                    sendGetMemberTask(response.ticket, model, widgetType);
                } else {
                    handleLoginSuccessResponse(model, true, widgetType, true);
                }
            }
        });
    }

    private void sendGetMemberTask(String ticket, final LoginUserInfoViewModel model, final LoginWidgetTypeEnum widgetType) {
        GetMemberTaskByIdApi.GetMemberTaskByIdRequest request = new GetMemberTaskByIdApi.GetMemberTaskByIdRequest();
        request.ticket = ticket;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(request, CommEncodingType.Json,
                GetMemberTaskByIdApi.GetMemberTaskByIdResponse.class);
        SotpClient.getInstance().sendRequest(entity, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                LoginEvents.GetMemberTaskEvent event = new LoginEvents.GetMemberTaskEvent(SceneType.NORMAL_LOGIN, model, widgetType);
                event.response = error == null ? (GetMemberTaskByIdApi.GetMemberTaskByIdResponse) response.getResponseBean() : null;
                event.success = event.response != null && event.response.result == 0;
                CtripEventBus.post(event);
            }
        });
    }

    /** Non-member login: the server gives this device a non-member user. */
    public void sendNotMemberLogin(ILoginSenderInterface callback) {
        send("sendNotMemberLogin", notMemberLoginSenderModel(), callback);
    }

    /** A non-member login made ready for CtripServerManager. */
    public SenderResultModel notMemberLoginSenderModel() {
        NonMemberLoginRequest request = new NonMemberLoginRequest();
        request.clientID = ClientID.getClientID();
        return prepare("sendNotMemberLogin", request, OtherUserLoginResponse.class, new Handling<OtherUserLoginResponse>() {
            @Override
            public void onAnswer(OtherUserLoginResponse response, BusinessResponseEntity entity) {
                if (response.result != 0) {
                    refuse(entity, response.result, response.resultMessage);
                    return;
                }
                LoginManager.updateLoginTicket(response.ticket);
                LoginManager.updateUserModel(userOf(response.userID, response.userName, response.bindedMobilePhone, response.ticket));
                LoginManager.updateLoginStatus(LoginManager.STATUS_NON_MEMBER);
            }
        });
    }

    /** Registers a member by phone number and logs it in. */
    public void sendFastRegist(String mobilePhone, ILoginSenderInterface callback) {
        FastRegisterRequest request = new FastRegisterRequest();
        request.mobilePhone = mobilePhone;
        send("sendFastRegist", prepare("sendFastRegist", request, OtherUserLoginResponse.class, new Handling<OtherUserLoginResponse>() {
            @Override
            public void onAnswer(OtherUserLoginResponse response, BusinessResponseEntity entity) {
                if (response.result != 0) {
                    refuse(entity, response.result, response.resultMessage);
                    return;
                }
                LoginManager.updateLoginTicket(response.ticket);
                handleLoginSuccessResponse(userOf(response.userID, response.userName, response.bindedMobilePhone, response.ticket),
                        true, LoginWidgetTypeEnum.NormalType, true);
            }
        }), callback);
    }

    /**
     * Completes a login: with saveUser the user becomes the session's member user; the session
     * notes whether it was an overseas login; with postEvent a successful LoginBaseEvent is posted.
     */
    public void handleLoginSuccessResponse(LoginUserInfoViewModel model, boolean saveUser, LoginWidgetTypeEnum widgetType,
                                           boolean postEvent) {
        if (saveUser) {
            LoginManager.updateUserModel(model);
            LoginManager.updateLoginStatus(LoginManager.STATUS_MEMBER);
        }
        LoginManager.updateLoginSession("IS_OVERSEAS", widgetType == LoginWidgetTypeEnum.OverseasLogin ? "T" : "F");
        if (postEvent) {
            CtripEventBus.post(new LoginEvents.LoginBaseEvent(true, ""));
        }
    }

    /** Asks for a dynamic login code to be texted to a "code-number" phone; cacheBean gets the result. */
    public void sendGetDynamicPassword(String mobilePhone, final DynamicPwdCacheBean cacheBean, boolean forRegister,
                                       ILoginSenderInterface callback) {
        SendDynamicPasswordRequest request = new SendDynamicPasswordRequest();
        request.mobilePhone = mobilePhone;
        request.forRegister = forRegister;
        send("sendGetDynamicPassword", prepare("sendGetDynamicPassword", request, SendDynamicPasswordResponse.class,
                new Handling<SendDynamicPasswordResponse>() {
                    @Override
                    public void onAnswer(SendDynamicPasswordResponse response, BusinessResponseEntity entity) {
                        cacheBean.result = response.result;
                        if (response.result != 0) {
                            refuse(entity, response.result, response.resultMessage);
                        }
                    }
                }), callback);
    }

    /** Asks for a verify code to be texted to a phone, for a business; cacheBean gets the result. */
    public void sendGetVerifyCode(String mobilePhone, int businessType, String messageCode, boolean needCheckBind,
                                  final VerifyCodeCacheBean cacheBean, ILoginSenderInterface callback) {
        SendVerifyCodeRequest request = new SendVerifyCodeRequest();
        request.mobilePhone = mobilePhone;
        request.businessType = businessType;
        request.messageCode = messageCode == null ? "" : messageCode;
        request.needCheckBind = needCheckBind;
        send("sendGetVerifyCode", prepare("sendGetVerifyCode", request, SendVerifyCodeResponse.class,
                new Handling<SendVerifyCodeResponse>() {
                    @Override
                    public void onAnswer(SendVerifyCodeResponse response, BusinessResponseEntity entity) {
                        cacheBean.result = response.result;
                        if (response.result != 0) {
                            refuse(entity, response.result, response.resultMessage);
                        }
                    }
                }), callback);
    }

    /** Checks a code texted to a phone; cacheBean gets the result, and for a right code the token and user ID. */
    public void sendCheckVerifyCode(String mobilePhone, String verifyCode, int businessType, String messageCode,
                                    final VerifyCodeCacheBean cacheBean, ILoginSenderInterface callback) {
        ValidateMobilePhoneRequest request = new ValidateMobilePhoneRequest();
        request.mobilePhone = mobilePhone;
        request.verifyCode = verifyCode;
        request.businessType = businessType;
        request.messageCode = messageCode == null ? "" : messageCode;
        send("sendCheckVerifyCode", prepare("sendCheckVerifyCode", request, ValidateMobilePhoneResponse.class,
                new Handling<ValidateMobilePhoneResponse>() {
                    @Override
                    public void onAnswer(ValidateMobilePhoneResponse response, BusinessResponseEntity entity) {
                        cacheBean.result = response.result;
                        if (response.result != 0) {
                            refuse(entity, response.result, response.resultMessage);
                            return;
                        }
                        cacheBean.token = response.token;
                        cacheBean.uID = response.uID;
                    }
                }), callback);
    }

    /** Logs in with the token of a checked phone code; the ticket is kept. */
    public void sendLoginByMobileAuthToken(String token, LoginTypeEnum loginType, LoginEntranceEnum entrance,
                                           LoginWayEnum loginWay, ILoginSenderInterface callback) {
        LoginByMobileAuthTokenRequest request = new LoginByMobileAuthTokenRequest();
        request.token = token;
        request.loginType = loginType.name();
        request.entrance = entrance.name();
        request.loginWay = loginWay.name();
        send("sendLoginByMobileAuthToken", prepare("sendLoginByMobileAuthToken", request, LoginByMoblieAuthTokenResponse.class,
                new Handling<LoginByMoblieAuthTokenResponse>() {
                    @Override
                    public void onAnswer(LoginByMoblieAuthTokenResponse response, BusinessResponseEntity entity) {
                        if (response.result != 0) {
                            refuse(entity, response.result, response.resultMessage);
                            return;
                        }
                        LoginManager.updateLoginTicket(response.ticket);
                    }
                }), callback);
    }

    /**
     * Asks for the summary of the ticket's user; with saveUser the login is completed with it
     * (the scene only says which login asked).
     */
    public void sendGetUserSummary(final boolean saveUser, final String ticket, SceneType sceneType,
                                   final LoginWidgetTypeEnum widgetType, ILoginSenderInterface callback) {
        UserSummaryInfoRequest request = new UserSummaryInfoRequest();
        request.ticket = ticket;
        send("sendGetUserSummary", prepare("sendGetUserSummary", request, UserSummaryInfoResponse.class,
                new Handling<UserSummaryInfoResponse>() {
                    @Override
                    public void onAnswer(UserSummaryInfoResponse response, BusinessResponseEntity entity) {
                        if (response.result != 0) {
                            refuse(entity, response.result, response.resultMessage);
                            return;
                        }
                        if (saveUser) {
                            handleLoginSuccessResponse(userOf(response.userID, response.userName, response.bindedMobilePhone, ticket),
                                    true, widgetType, true);
                        }
                    }
                }), callback);
    }

    /**
     * Whether a member session was kept from before (a member status with a ticket); if so its
     * ticket is checked with the server, and handler hears how.
     */
    public boolean restoreLoginStatus(Handler handler) {
        if (!LoginUtil.getInstance().isLoginTicketValid()) {
            return false;
        }
        sendCheckLoginStatusByTicket(LoginManager.getUserModel(), handler);
        return true;
    }

    /**
     * Checks the session's ticket for the user; a ticket the server no longer takes ends the
     * session. handler (if any) gets MSG_LOGIN_VALID or MSG_LOGIN_INVALID. Returns the request's
     * token.
     */
    public String sendCheckLoginStatusByTicket(LoginUserInfoViewModel model, final Handler handler) {
        CheckLoginStatusRequest request = new CheckLoginStatusRequest();
        request.ticket = LoginManager.getLoginTicket();
        SenderResultModel senderModel = prepare("sendCheckLoginStatusByTicket", request, CheckLoginStatusResponse.class,
                new FailureHandling<CheckLoginStatusResponse>() {
                    @Override
                    public void onFailure() {
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_LOGIN_INVALID);
                        }
                    }

                    @Override
                    public void onAnswer(CheckLoginStatusResponse response, BusinessResponseEntity entity) {
                        if (response.result != 0 || !response.valid) {
                            LoginUtil.logOutByLoginCheck();
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(response.valid ? MSG_LOGIN_VALID : MSG_LOGIN_INVALID);
                        }
                    }
                });
        send("sendCheckLoginStatusByTicket", senderModel, null);
        return senderModel.getToken();
    }

    /**
     * Asks again for the session user's info and keeps it as the user model; handler (if any)
     * gets MSG_LOGIN_VALID when it came, MSG_LOGIN_INVALID otherwise. Returns the request's token.
     */
    public String sendGetUserInfoNew(final Handler handler) {
        final String ticket = LoginManager.getLoginTicket();
        UserSummaryInfoRequest request = new UserSummaryInfoRequest();
        request.ticket = ticket;
        SenderResultModel senderModel = prepare("sendGetUserInfoNew", request, UserSummaryInfoResponse.class,
                new FailureHandling<UserSummaryInfoResponse>() {
                    @Override
                    public void onFailure() {
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_LOGIN_INVALID);
                        }
                    }

                    @Override
                    public void onAnswer(UserSummaryInfoResponse response, BusinessResponseEntity entity) {
                        if (response.result == 0) {
                            LoginManager.updateUserModel(userOf(response.userID, response.userName, response.bindedMobilePhone, ticket));
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(response.result == 0 ? MSG_LOGIN_VALID : MSG_LOGIN_INVALID);
                        }
                    }
                });
        send("sendGetUserInfoNew", senderModel, null);
        return senderModel.getToken();
    }
}
