// Stand-in for the slide captcha SDK's factory (a sign-in service that can't be had here). The
// check it makes is plain: one dialog with a "完成验证" button. Completing it answers success with
// a fresh session id and a signature (SHA-256 of app id, biz type, device id and session id),
// both made here; back answers cancel.
package ctrip.android.view.slideviewlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import ctrip.android.ctlogin.uilib.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.view.slideviewlib.util.SlideUtil;

public class SlideAPIFactory {

    public static ISlideCheckAPI createSlideAPI(final Activity activity, final String appId, final String bizType) {
        return new ISlideCheckAPI() {
            private String deviceId;

            @Override
            public void setDeviceConfig(String deviceId) {
                this.deviceId = deviceId;
            }

            @Override
            public boolean isSetDeviceConfig() {
                return deviceId != null && !deviceId.isEmpty();
            }

            @Override
            public void sendRequest(final SlideUtil.CheckLoginListener listener,
                                    CtripBaseDialogFragmentV2 loadingDialog, boolean isTestEnv) {
                if (loadingDialog != null) {
                    loadingDialog.dismissSelf();
                }
                final boolean[] answered = new boolean[1];
                new AlertDialog.Builder(activity)
                        .setTitle("安全验证")
                        .setPositiveButton("完成验证", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answered[0] = true;
                                String sessionId = UUID.randomUUID().toString();
                                listener.onSuccess(sessionId, sign(appId + "|" + bizType + "|" + deviceId + "|" + sessionId));
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (!answered[0]) {
                                    answered[0] = true;
                                    listener.onCancel();
                                }
                            }
                        })
                        .show();
            }
        };
    }

    private static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
