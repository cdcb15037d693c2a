package ctrip.android.pay.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.pay.R;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.risk.verify.pwd.PasswordInputView;
import ctrip.android.pay.business.risk.verify.pwd.delegate.PayPasswordDelegate;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtilKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.view.fragment.IPayPasswordCallback;
import ctrip.android.pay.view.qrcode.IPayPasswordVerifyServiceCallBack;

/**
 * Verifies the user for a caller outside the cashier: by fingerprint when the caller gives a
 * fingerprint text and the device has an enrolled finger, else (or on request) by the pay password.
 * The caller's options come as JSON; the outcome goes back as JSON with "resultCode": 0 fingerprint
 * passed, 1 password typed (in "password"), 2 cancelled, 3 the user forgot the password.
 */
public abstract class PasswordOrFingerVerifyPresenter {

    public static final int RESULT_FINGER = 0;
    public static final int RESULT_PASSWORD = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_FORGET_PASSWORD = 3;

    protected Context mContext;

    private JSONObject mInJsonObject;

    /**
     * Closes the password page when the user taps "forgot password".
     */
    protected boolean mIsRemoveDialogToClickforgetPassword = true;

    /**
     * Checks a typed password with the server, for callers that want it checked here.
     */
    protected IPayPasswordVerifyServiceCallBack mPayPasswordVerifyServiceCallBack = null;

    /**
     * Offers the password from the fingerprint step.
     */
    protected boolean mIsShowInPutPwdBtn = true;

    private PayPasswordDelegate mPasswordDelegate = null;

    public PasswordOrFingerVerifyPresenter(Context context, JSONObject inJsonObject) {
        mContext = context;
        mInJsonObject = inJsonObject;
    }

    /**
     * The caller's options: "fingerText" and "passwordText", the prompts of the two steps.
     */
    public abstract HashMap<String, Object> parseInParams(JSONObject inJsonObject);

    /**
     * Adds the caller's own fields to the outcome before it is sent.
     */
    public abstract void putParamsToOutJsonObject(JSONObject outJsonObject);

    public abstract void resultCallback(JSONObject out);

    /**
     * Whether the caller opens its own page for a forgotten password.
     */
    protected boolean isCallerHandlerForgetPassword() {
        return false;
    }

    /**
     * Opens the page that sets the pay password anew.
     *
     * @param isCancel the verification also ends, cancelled
     */
    protected void forgetPassword(boolean isCancel) {
        if (mContext instanceof Activity) {
            PayJumpUtil.jumpToSetTradingPasswordPage((Activity) mContext);
        }
        if (isCancel) {
            sendResult(RESULT_CANCEL, null);
        }
    }

    public void showDialog() {
        HashMap<String, Object> params = parseInParams(mInJsonObject);
        Object fingerText = params == null ? null : params.get("fingerText");
        FingerPass fingerPass = FingerPass.Companion.getInstance(mContext);
        if (fingerText != null && fingerPass != null && FingerPassUtilKt.isDeviceSupportFinger(mContext)) {
            fingerPass.identifyFinger(mContext, false, fingerText.toString(), new FingerPass.FingerIdentifyListener() {
                @Override
                public void onIdentifySuccess(int responseCode) {
                    sendResult(RESULT_FINGER, null);
                }

                @Override
                public void onIdentifyFail(int responseCode) {
                    // a strange finger ends the check: the password, where the page offers it
                    if (mIsShowInPutPwdBtn) {
                        showPassword(params);
                    } else {
                        sendResult(RESULT_CANCEL, null);
                    }
                }

                @Override
                public void onIdentifyCancel(int responseCode) {
                    sendResult(RESULT_CANCEL, null);
                }

                @Override
                public void onCallPasswordFromFingerDialog() {
                    if (mIsShowInPutPwdBtn) {
                        showPassword(params);
                    }
                }
            });
            return;
        }
        showPassword(params);
    }

    private void showPassword(HashMap<String, Object> params) {
        Object passwordText = params == null ? null : params.get("passwordText");
        String title = passwordText == null || TextUtils.isEmpty(passwordText.toString())
                ? PayResourcesUtilKt.getString(R.string.pay_password_title) : passwordText.toString();
        mPasswordDelegate = new PayPasswordDelegate(new PasswordInputView(mContext));
        mPasswordDelegate.go2PasswordFragment(mContext, title, null, mPasswordCallback, true, 0, null);
    }

    private final IPayPasswordCallback mPasswordCallback = new IPayPasswordCallback() {
        @Override
        public void passwordPage() {
        }

        @Override
        public void commitPassword(String password) {
            mPasswordDelegate.removePasswordFragment();
            sendResult(RESULT_PASSWORD, password);
        }

        @Override
        public void cancel() {
            sendResult(RESULT_CANCEL, null);
        }

        @Override
        public void forgetPassword() {
            if (mIsRemoveDialogToClickforgetPassword) {
                mPasswordDelegate.removePasswordFragment();
            }
            sendResult(RESULT_FORGET_PASSWORD, null);
        }

        @Override
        public void backPressed() {
            sendResult(RESULT_CANCEL, null);
        }
    };

    private void sendResult(int resultCode, String password) {
        JSONObject out = new JSONObject();
        try {
            out.put("resultCode", resultCode);
            if (password != null) {
                out.put("password", password);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putParamsToOutJsonObject(out);
        resultCallback(out);
    }
}
