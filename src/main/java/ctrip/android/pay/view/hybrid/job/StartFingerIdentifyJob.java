/*
 * Handles the H5 fingerprint-payment bridge. doJob reads businessType and dispatches to one of six
 * operations: check fingerprint availability, run a verification, save security items to storage,
 * encrypt a token, fetch GUIDs, or check the storage-write permission. Every branch fills a single
 * outObj, pre-seeded with platform and businessType, and passes it to H5Helper.callBackToH5. The
 * device-info and permission paths answer later through listeners. Saving and token encryption run
 * on an IO thread, with the callback in finally.
 */
package ctrip.android.pay.view.hybrid.job;

import android.Manifest;
import android.app.Activity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.pay.R;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtilKt;
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade;
import ctrip.android.pay.foundation.permission.PayPermissionAdapter;
import ctrip.android.pay.foundation.permission.PayPermissionListener;
import ctrip.android.pay.foundation.util.H5Helper;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayPermissionUtilKt;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.common.log.ActionLogger;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class StartFingerIdentifyJob extends AbstractJob {

    /**
     * These are the businessType codes doJob switches on. Any other value, including the 0 left
     * when businessType is absent, matches no case and gets no callback.
     */
    public final static int BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS = 1000;
    public final static int BUSINESS_TYPE_START_FINGER_IDENTIFY = 1001;

    public final static int BUSINESS_TYPE_SAVE_SECURITY_ITEMS = 1002;
    public final static int BUSINESS_TYPE_GET_ENCODED_TOKEN = 1003;
    public final static int BUSINESS_TYPE_GET_GUID = 1004;
    public final static int BUSINESS_TYPE_CHECK_SDCARD_PERMISSION = 1005;
    // 检查是否可用指纹
    public final static int FINGER_IDENTIFY_ENABLE = 0;
    /**
     * resultCode for the availability check. 0 means usable, 2 means disabled, and
     * FINGER_NOT_REGISTERED (1) is sent for devices without native fingerprint support.
     */
    public final static int FINGER_IDENTIFY_DISABLE = 2;
    //指纹验证
    public final static int FINGER_IDENTIFY_SUCCESS = 0;
    /**
     * Codes repeat across groups: FAIL, FINGER_IDENTIFY_FAIL and FINGER_NOT_REGISTERED are all 1,
     * and CANCEL and DISABLE are both 2. A resultCode therefore only has meaning together with the
     * echoed businessType.
     */
    public final static int FINGER_IDENTIFY_FAIL = 1;
    public final static int FINGER_IDENTIFY_CANCEL = 2;
    public final static int FINGER_NOT_REGISTERED = 1;

    /**
     * resultCode values that sdcardPermissionCallBack sends for the storage-write permission
     * check.
     */
    public final static int SDCARD_PERMISSION_ENABLE = 0;
    public final static int SDCARD_PERMISSION_DISENABLE = 1;

    public final static int VERIFY_TYPE_FINGER = 1;
    // 支付返回结果
    public final static int FAIL = 1;
    /**
     * Result flags for saving security items and encoding the token. Because SUCCESS is 0, the XOR
     * in those methods leaves the flag unchanged.
     */
    public final static int SUCCESS = 0;


    /**
     * Keys read from the request and written to the response by the branches below.
     */
    public static final String WIFI_MAC_KEY = "wifi_mac";
    public static final String TOKEN_KEY = "token";
    public static final String RSA_TOKEN_KEY = "RSAToken";
    public static final String IMEI_KEY = "imei";
    public static final String VENDER_ID = "vendorid";
    public static final String DEVICE_INFO_KEY = "deviceInfo";
    public static final String SECRETKEY_GUID_KEY = "secretKeyGUID";
    public static final String DEVICE_GUID_KEY = "deviceGUID";
    public static final String PRIVATE_KEY_KEY = "privateKey";
    private final String REASON_KEY = "reason";
    private final String FALLBACK_TITLE_KEY = "fallbacktitle";

    public StartFingerIdentifyJob(Activity activity) {
        super(activity);
    }

    public StartFingerIdentifyJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    @Override
    public void doJob(JSONObject inJsonObj, final H5BusinessJob.BusinessResultListener businessResultListener) {
        ActionLogger.log("o_pay_hybrid_finger_doJob", "currenttime "+System.currentTimeMillis()+"");
        // One response object is shared by the whole call. The fields put here appear in every
        // callback, including the fallback ones sent after errors.
        final JSONObject outObj = new JSONObject();
        int businessType = 0;
        String reason = null;
        // A successful getString never returns null, so this stays true only when one of the reads
        // above throws. That happens when fallbacktitle is absent, or when businessType is absent,
        // which also skips reading reason and the title.
        boolean titleWasNull = true;
        try {
            businessType = inJsonObj.getInt("businessType");
            reason = inJsonObj.optString(REASON_KEY, null);
            String fallbackOfflineTitle = inJsonObj.getString(FALLBACK_TITLE_KEY);
            titleWasNull = fallbackOfflineTitle == null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or empty reason falls back to the finger_verify_hint string resource before it
        // is passed to callFingerIdentify.
        if (StringUtil.emptyOrNull(reason)) {
            reason = h5Container.getString(R.string.finger_verify_hint);
        }
        try {
            outObj.put("platform", 2);
            outObj.put("businessType", businessType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActionLogger.log("o_pay_hybrid_finger_call", "businessType "+businessType+" currenttime "+System.currentTimeMillis()+"");
        switch (businessType) {
            // Device information is fetched first, and the availability check runs inside its
            // callback. If the check throws, H5 still receives outObj holding only platform and
            // businessType.
            case BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS:
                //检验是否可用指纹
                DeviceInfos.Companion.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
                    @Override
                    public void onGetDeviceInfos(@org.jetbrains.annotations.Nullable CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, boolean needRequest) {
                        try {
                            checkFingerIdentifyStatus( outObj, ctripPaymentDeviceInfosModel, businessResultListener);
                        } catch ( Exception e) {
                            H5Helper.callBackToH5(outObj, businessResultListener);
                            PayLogUtil.logException(e, null);
                            ActionLogger.log("o_pay_check_finger_status", "error "+e.getMessage());
                        }
                    }
                });

                break;
            case BUSINESS_TYPE_START_FINGER_IDENTIFY:
                //开始验证指纹
                callFingerIdentify(outObj, titleWasNull, reason, businessResultListener);
                break;
            // Runs on an IO thread because saveSecurityItems writes to storage. The finally block
            // answers H5 even when saving throws, possibly without a resultCode.
            case BUSINESS_TYPE_SAVE_SECURITY_ITEMS:
                //保存指纹安全相关项
                ThreadUtils.runOnIOThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            saveSecurityItems( outObj, inJsonObj);
                        } catch ( Exception e) {
                            e.printStackTrace();
                            PayLogUtil.logException(e, null);
                            ActionLogger.log("o_pay_hybrid_save_security", "error "+e.getMessage());
                        } finally {
                            ActionLogger.log("o_pay_hybrid_save_security_callback_pre", "security_callback_pre");
                            // 回调到H5
                            H5Helper.callBackToH5(outObj, businessResultListener);
                            ActionLogger.log("o_pay_hybrid_save_security_callback", "security_callback");
                        }
                    }
                });

                break;
            // Token encryption also runs off the main thread. The callback sits in finally, so an
            // exception still produces a response.
            case BUSINESS_TYPE_GET_ENCODED_TOKEN:
                //获取加密后的token
                ThreadUtils.runOnIOThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getEncodedToken( outObj, inJsonObj);
                        } catch ( Exception e) {
                            e.printStackTrace();
                            PayLogUtil.logException(e, null);
                            ActionLogger.log("o_pay_hybrid_get_token", "error "+e.getMessage());
                        } finally {
                            ActionLogger.log("o_pay_hybrid_get_token_callback_pre", "currenttime "+System.currentTimeMillis()+"");
                            H5Helper.callBackToH5(outObj, businessResultListener);//回调H5  获取加密后的token
                            ActionLogger.log("o_pay_hybrid_get_token_callback", "currenttime "+System.currentTimeMillis()+"");
                        }
                    }
                });

                break;
            // PayUtil.getGuid fills outObj from the device info model and the needRequest flag
            // before H5 is called back.
            case BUSINESS_TYPE_GET_GUID:
                DeviceInfos.Companion.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
                    @Override
                    public void onGetDeviceInfos(@org.jetbrains.annotations.Nullable CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, boolean needRequest) {
                        //获取guid
                        ActionLogger.log("o_pay_hybrid_finger_getGUID", "currenttime "+System.currentTimeMillis()+"");
                        PayUtil.getGuid(outObj,ctripPaymentDeviceInfosModel, needRequest);
                        H5Helper.callBackToH5(outObj, businessResultListener);
                    }
                });

                break;
            // Checks and requests the storage-write permission through the h5Fragment field.
            case BUSINESS_TYPE_CHECK_SDCARD_PERMISSION:
                //h5获取sdcard的权限
                handleSaveFingerPermission( h5Fragment, outObj, businessResultListener);
                break;
        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already held, H5 is answered at once with 0. Otherwise a
     * listener that maps a grant to 0 and a denial to 1 is installed on the fragment first. The
     * request is dispatched after that, so its result with request code 0 reaches the listener.
     */
    private void handleSaveFingerPermission(H5Fragment fragment, final JSONObject outObj,  final H5BusinessJob.BusinessResultListener businessResultListener) {
        //先检查是否有权限
        if (PayPermissionUtilKt.payCheckPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sdcardPermissionCallBack(outObj,SDCARD_PERMISSION_ENABLE,businessResultListener);
        } else {
            //没有申请权限
            PayPermissionAdapter activityResultCallback = new PayPermissionAdapter() {
                @Override
                public void onPermissionsGranted(int requestCode, @org.jetbrains.annotations.Nullable int[] grantResults, @NotNull String... permission) {
                    sdcardPermissionCallBack(outObj,SDCARD_PERMISSION_ENABLE,businessResultListener);
                }

                @Override
                public void onPermissionsDenied(int requestCode, @Nullable int[] grantResults, @NotNull String... permission) {
                    sdcardPermissionCallBack(outObj,SDCARD_PERMISSION_DISENABLE,businessResultListener);
                }
            };
            fragment.setPermissionResultListener(new PayPermissionListener(fragment, activityResultCallback));
            PermissionsDispatcher.requestPermissionsByFragment(fragment, 0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Adds resultCode and calls back. If the put throws, this path sends no callback.
     */
    private void sdcardPermissionCallBack(JSONObject outObj, int resultCode, H5BusinessJob.BusinessResultListener businessResultListener) {

        try {
            outObj.put("resultCode", resultCode);
            H5Helper.callBackToH5(outObj, businessResultListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only when the current activity is a CtripBaseActivity; otherwise H5 gets outObj with no
     * resultCode. initDeviceSupportFinger reports back through callBack, which picks the code from
     * the DeviceInfos singleton's flags.
     */
    private void checkFingerIdentifyStatus( final JSONObject outObj, final CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, final H5BusinessJob.BusinessResultListener businessResultListener) {

        Activity currentActivity = FoundationContextHolder .getCurrentActivity();
        if (currentActivity instanceof CtripBaseActivity) {
            FingerPassUtilKt.initDeviceSupportFinger(currentActivity, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    // The initial -1 is always replaced below: a disabled FingerPass gives 2,
                    // missing native support gives 1, and otherwise the result is 0.
                    int resultCode = -1;
                    String vendorid = null, deviceInfo = null, wifiMac = null, imei = null;
                    if (!DeviceInfos.Companion.getInstance().isFingerPassEnabled()) {
                        resultCode = FINGER_IDENTIFY_DISABLE;
                    } else if (!DeviceInfos.Companion.getInstance().isNativeSupportFinger()) {
                        // 普通指纹机型 依旧打底不支持
                        resultCode = FINGER_NOT_REGISTERED;
                    } else {
                        resultCode = FINGER_IDENTIFY_ENABLE;
                        // Device model, Wi-Fi MAC and IMEI are read only on the enabled branch
                        // with a non-null model. Each is put in the response only when non-empty.
                        if (ctripPaymentDeviceInfosModel != null) {
                            deviceInfo = ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel().deviceModel;
                            wifiMac = ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel().wiFiMac;
                            imei = ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel().iMEI;
                        }
                        // Set to an empty string, so the emptyOrNull check below keeps vendorid
                        // out of the response.
                        vendorid = "";
                    }
                    try {
                        outObj.put("resultCode", resultCode);
                        if (!StringUtil.emptyOrNull(vendorid)) {
                            outObj.put(VENDER_ID, vendorid);
                        }
                        if (!StringUtil.emptyOrNull(deviceInfo)) {
                            outObj.put(DEVICE_INFO_KEY, deviceInfo);
                        }
                        if (!StringUtil.emptyOrNull(wifiMac)) {
                            outObj.put(WIFI_MAC_KEY, wifiMac);
                        }
                        if (!StringUtil.emptyOrNull(imei)) {
                            outObj.put(IMEI_KEY, imei);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so H5 is answered even when one of the puts fails.
                        H5Helper.callBackToH5(outObj, businessResultListener);
                    }
                }
            });

        } else {
            H5Helper.callBackToH5(outObj, businessResultListener);
        }
    }

    /**
     * verifyType is put first so every outcome carries it. The listener maps outcomes to
     * resultCode: success is 0, failure is 1, and cancel is 2. Switching to password from the
     * fingerprint dialog is also reported as 2.
     */
    private void callFingerIdentify( final JSONObject outObj, boolean titleWasNull, String reason, final H5BusinessJob.BusinessResultListener businessResultListener) {
        Activity currentActivity = FoundationContextHolder.getCurrentActivity();
        // FingerPass is obtained for whatever activity is current at call time, not for
        // h5Container.
        FingerPass fingerPass = FingerPass.Companion.getInstance(currentActivity);
        try {
            outObj.put("verifyType", VERIFY_TYPE_FINGER);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean identifyResult = fingerPass.identifyFinger(currentActivity, titleWasNull, reason, new FingerPass.FingerIdentifyListener() {
            @Override
            public void onIdentifySuccess(int verifyType) {
                try {
                    outObj.put("resultCode", SUCCESS);
                    H5Helper.callBackToH5(outObj, businessResultListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIdentifyFail(int verifyType) {
                try {
                    outObj.put("resultCode", FAIL);
                    // 回调到H5
                    H5Helper.callBackToH5(outObj, businessResultListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIdentifyCancel(int verifyType) {
                try {
                    outObj.put("resultCode", FINGER_IDENTIFY_CANCEL);
                    // 回调到H5
                    H5Helper.callBackToH5(outObj, businessResultListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCallPasswordFromFingerDialog() {
                try {
                    outObj.put("resultCode", FINGER_IDENTIFY_CANCEL);
                    // 回调到H5
                    H5Helper.callBackToH5(outObj, businessResultListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // When identifyFinger returns false, H5 is answered right away with FINGER_IDENTIFY_FAIL
        // (1).
        if (!identifyResult) {
            // 回调到H5
            try {
                outObj.put("resultCode", FINGER_IDENTIFY_FAIL);
                H5Helper.callBackToH5(outObj, businessResultListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets resultCode for the save. secretKeyGUID, deviceGUID and privateKey must all be present,
     * non-empty and accepted by RSAUtil.isPublicKeyValid. Only then are they written to storage
     * and the fingerprint IDs refreshed. A missing key, an empty value, a validator exception or
     * an IOException leaves the flag at FAIL.
     */
    private void saveSecurityItems( JSONObject outObj, JSONObject inJsonObj) {
        // rsa加密后的密钥id(secretKeyID)的guid(SecretKeyGUID)
        String secretKeyGUID = "";
        // 设备id(CtripPaymentDeviceInfos)的guid(deviceGUID)
        String deviceGUID = "";
        // 私钥
        String privateKey = "";
        int saveSecuritySucess = FAIL;
        try {
            secretKeyGUID = inJsonObj.getString(SECRETKEY_GUID_KEY);
            deviceGUID = inJsonObj.getString(DEVICE_GUID_KEY);
            privateKey = inJsonObj.getString(PRIVATE_KEY_KEY);
            // Reached only after all three getString calls succeed; a missing key skips it and
            // keeps FAIL.
            saveSecuritySucess = SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (StringUtil.emptyOrNull(secretKeyGUID) || StringUtil.emptyOrNull(deviceGUID) || StringUtil.emptyOrNull(privateKey)) {
            saveSecuritySucess = FAIL;
        }
        boolean isKeyValid = false;
        try {
            // A validator that throws leaves isKeyValid false, so the save fails.
            isKeyValid = RSAUtil.isPublicKeyValid(privateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isKeyValid) {
            saveSecuritySucess = FAIL;
        }
        if (saveSecuritySucess == SUCCESS) {
            try {
                FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(privateKey, secretKeyGUID, deviceGUID);
                FingerprintFacade.INSTANCE.updateFingerprintIds();
            } catch (IOException e) {
                PayLogUtil.logExceptionWithTag(e, "o_pay_save_security_fail");
                saveSecuritySucess = FAIL;
            }
        }

        try {
            // XOR with SUCCESS (0) keeps the flag as it is: 0 ^ 0 = 0 on success, 1 ^ 0 = 1 on
            // failure.
            outObj.put("resultCode", saveSecuritySucess ^ SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads token and encrypts it through FingerSecurityUtil. On success it reports resultCode 0
     * with RSAToken. A missing or empty token, or an empty encryption result, gives resultCode 1
     * with no RSAToken.
     */
    private void getEncodedToken( JSONObject outObj, JSONObject inJsonObj) {

        String token = "";
        String encodedToken = "";
        int getEncodedTokenSucess = FAIL;
        try {
            token = inJsonObj.getString(TOKEN_KEY);
            getEncodedTokenSucess = SUCCESS;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (StringUtil.emptyOrNull(token)) {
            getEncodedTokenSucess = FAIL;
        }
        if (getEncodedTokenSucess == SUCCESS) {
            encodedToken = FingerSecurityUtil.getEncodedToken(token);
            if (StringUtil.emptyOrNull(encodedToken)) {
                getEncodedTokenSucess = FAIL;
            }
        }
        try {
            // RSAToken is added only on success, so H5 sees it exactly when resultCode is 0.
            if (getEncodedTokenSucess == SUCCESS) {
                outObj.put(RSA_TOKEN_KEY, encodedToken);
            }
            outObj.put("resultCode", getEncodedTokenSucess ^ SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
