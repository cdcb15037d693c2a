/*
 * Drives opening fingerprint payment: it may show a guide dialog, checks storage permission when
 * running in a PayBaseActivity, sends a fingerprint-open request carrying device details and the
 * payment password, then shows a success or failure dialog. Device details are fetched
 * asynchronously at construction into a shared model that the request later reads. Both entry
 * points store a result callback, and the finishing paths (the guide's skip button, the success
 * dialog button, the failure dialog button) end in goPaySuccessResult, which fires and clears it.
 * mOpened becomes true only when the server call succeeds.
 */
package ctrip.android.pay.fastpay.function.fingeropen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.common.view.CustomPromptDialog;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.verify.fingeridentify.FingerOpenResultInterface;
import ctrip.android.pay.business.viewmodel.PayFingerGuideOpenModel;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.permission.PayPermissionAdapter;
import ctrip.android.pay.foundation.permission.PayPermissionListener;
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.android.pay.foundation.server.service.WalletTouchPaySetResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayPermissionUtilKt;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.PayUiUtilKt;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.comm.SotpClient;
import ctrip.foundation.util.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FingerOpenPresenter {

    private Context mContext = null;
    private FingerOpenResultInterface fingerOpenInterface = null;
    public static final String TAG_FINGER_OPEN_SUCCESS_DIALOG = "tag_finger_open_success_dialog";
    private static final String TAG_FINGER_OPEN_GUIDE_DIALOG = "tag_finger_open_guide_dialog";
    private static final String TAG_FINGER_OPEN_FAIL_DIALOG = "tag_finger_open_fail_dialog";
    private static final String SESSION_OPEN_FINGER_CHECK = "SESSION_OPEN_FINGER_CHECK";

    /**
     * Field initializers run before this body, so mPayPassWord starts as "" and
     * mPayDeviceInformationModel already exists when initDeviceInfo registers its listener.
     */
    public FingerOpenPresenter(Context context, String payPassWord) {
        mContext = context;
        mPayPassWord = payPassWord;
        initDeviceInfo();
    }

    /**
     * Shared between the device-info callback, which fills it, and goFingerOpen, which attaches it
     * to the request; a request sent before the callback arrives carries the model without those
     * fields filled.
     */
    private PayDeviceInformationModel mPayDeviceInformationModel = new PayDeviceInformationModel();

    private void initDeviceInfo() {
        DeviceInfos.Companion.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
            @Override
            public void onGetDeviceInfos(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, boolean b) {
                // Copies only the device model, MAC and IMEI fields, and only when both the info
                // and its inner model are non-null; otherwise the shared model stays as created.
                // The boolean argument is not read.
                if (ctripPaymentDeviceInfosModel != null && ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel() != null) {
                    mPayDeviceInformationModel.deviceModel = ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel().deviceModel;
                    mPayDeviceInformationModel.wiFiMac = ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel().wiFiMac;
                    mPayDeviceInformationModel.iMEI = ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel().iMEI;
                }
            }
        });
    }
    /**
     * Empty or null means no password is put on the request (see goFingerOpen).
     */
    private String mPayPassWord = "";
    /**
     * Set to true only in the request's success callback and never reset, so isOpened stays true
     * for this presenter once opening succeeds.
     */
    private boolean mOpened = false;

    /**
     * 快捷支付处开指纹
     */
    public void showFingerOpenGuideDialog(FingerOpenResultInterface callback) {
        // Without a context no dialog can be shown, and the callback is not stored, so it is never
        // notified.
        if (mContext == null) {
            return;
        }
        fingerOpenInterface = callback;
        String contentStr = PayResourcesUtilKt.getString(R.string.pay_finger_open_top_content);
        String rightStr = PayResourcesUtilKt.getString(R.string.pay_finger_open_right_btn_content);
        String leftStr = PayResourcesUtilKt.getString(R.string.pay_finger_open_left_btn_content);
        // The right button starts the permission check and request; the left button skips opening
        // and finishes through goPaySuccessResult. The cast requires the context to be a
        // FragmentActivity.
        AlertUtils.showExcute(
                ((FragmentActivity) mContext), "", contentStr, rightStr, leftStr,
                TAG_FINGER_OPEN_GUIDE_DIALOG,
                false, false, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        goFingerOpenWithCheckPermission();
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        goPaySuccessResult();
                    }
                });
    }

    /**
     * Opens fingerprint pay where the caller's own page was the guide: the callback hears once it
     * is over (after the success or failure dialog), and isOpened tells whether it opened.
     */
    public void openFingerPay(FingerOpenResultInterface callback) {
        if (mContext == null) {
            return;
        }
        fingerOpenInterface = callback;
        goFingerOpenWithCheckPermission();
    }

    public boolean isOpened() {
        return mOpened;
    }

    private void goFingerOpenWithCheckPermission() {
            // Only a PayBaseActivity can register the permission listener, so other contexts go
            // straight to the request without a check.
            if (mContext instanceof PayBaseActivity) {
                if (PayPermissionUtilKt.payCheckPermission((PayBaseActivity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    goFingerOpen();
                } else {
                    ((PayBaseActivity)mContext).setPermissionListener(new PayPermissionListener((Activity) mContext, getPermissionListener()));
                    PermissionsDispatcher.requestPermissions((Activity) mContext, 0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }else {
                goFingerOpen();
            }
    }

    private PayPermissionAdapter getPermissionListener() {
        return new PayPermissionAdapter() {

            @Override
            public void onPermissionsGranted(int requestCode, @Nullable int[] grantResults, @NotNull String... permissions) {
                super.onPermissionsGranted(requestCode, grantResults, permissions);
                goFingerOpen();
            }

            @Override
            public void onPermissionsDenied(int requestCode, @Nullable int[] grantResults, @Nullable String... permissions) {
                super.onPermissionsDenied(requestCode, grantResults, permissions);
                // Denial shows the guide dialog again with the same callback, letting the user
                // retry or skip; the callback is not fired here.
                showFingerOpenGuideDialog(fingerOpenInterface);
            }
        };
    }

    public void showFingerOpenSuccessDialog() {
        // Nothing is shown for other contexts, so the callback is not fired from this path.
        if (mContext instanceof CtripBaseActivity) {
            PayUiUtilKt.showCustomDialog(null, ((CtripBaseActivity)mContext), getOpenSuccessDialog(mContext), TAG_FINGER_OPEN_SUCCESS_DIALOG, false, false);
        }
    }

    private View getOpenSuccessDialog(Context context) {
        CustomPromptDialog customPromptDialog = new CustomPromptDialog(context);
        customPromptDialog.addViewForFingerOpen();
        customPromptDialog.setBottomSingleButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPaySuccessResult();
            }
        });
        return customPromptDialog;
    }

    /**
     * errTip comes from the server error, or a fallback string when there is none; dismissal also
     * routes to goPaySuccessResult, so failure and success end the same way for the caller, who
     * reads isOpened to tell them apart.
     */
    public void showFingerOpenFailDialog(String errTip) {
        String note = PayResourcesUtilKt.getString(R.string.pay_finger_open_yes_i_know);
        AlertUtils.showErrorInfo((FragmentActivity) mContext, errTip, note, TAG_FINGER_OPEN_FAIL_DIALOG,
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        goPaySuccessResult();
                    }
                });
    }


    /**
     * Clearing after the call makes each stored callback fire at most once, even if several
     * dialogs route here.
     */
    private void goPaySuccessResult() {
        if (fingerOpenInterface != null) {
            fingerOpenInterface.openResult();
            fingerOpenInterface = null;
        }
    }

    private void goFingerOpen() {
        PayFingerGuideOpenModel payFingerGuideOpenModel = new PayFingerGuideOpenModel();
        // Attaches the shared device model, filled or not, and a fixed request type of 2.
        if (mPayDeviceInformationModel != null) {
            payFingerGuideOpenModel.payDeviceInformationModel = mPayDeviceInformationModel;
        }
        payFingerGuideOpenModel.requestType = 2;
        // The password is sent only when non-empty; a presenter built with "" sends none.
        if (!StringUtil.emptyOrNull(mPayPassWord)) {
            payFingerGuideOpenModel.paymentPassword = mPayPassWord;
        }
        sendFingerGuideOpen(payFingerGuideOpenModel);
    }

    private void sendFingerGuideOpen(PayFingerGuideOpenModel requestModel) {
        // The request needs a FragmentManager, so a context that is not a FragmentActivity does
        // nothing and no dialog or callback follows.
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }
        PayBusinessSOTPClient.sendFingerGuideOpen(requestModel, new PaySOTPCallback<WalletTouchPaySetResponse>() {

            @Override
            public void onSucceed(@NotNull WalletTouchPaySetResponse walletTouchPaySetResponse) {
                mOpened = true;
                showFingerOpenSuccessDialog();
            }

            @Override
            public void onFailed(@Nullable SotpClient.SotpError sotpError) {
                // A null error falls back to the generic failure string from resources.
                if (sotpError != null) {
                    showFingerOpenFailDialog(sotpError.errorInfo);
                } else {
                    showFingerOpenFailDialog(PayResourcesUtilKt.getString(R.string.pay_finger_open_fail_content));
                }

            }
        }, ((FragmentActivity) mContext).getSupportFragmentManager());
    }

}
