/*
 * Places phone calls for an activity. dial stops with a toast when DeviceUtil reports no SIM. On
 * API 23 and up it asks for CALL_PHONE through CTPermissionHelper and dials only from the grant
 * callback, while older versions dial at once. dialDirect builds a tel: URI from the number, an
 * optional extension after a comma and an optional tail, then starts ACTION_CALL and falls back to
 * ACTION_DIAL if that throws.
 */
package ctrip.common.call.dial;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

public class CallManager {
    private static final String LOG_TAG = "CallManager";

    /**
     * 外部直接调用拨号功能的方法
     *
     * @param activity               activity
     */
    public static void dial(final Activity activity, String tel,String extNo,String specTail,boolean isFullUrl) {
        // 未插入sim卡
        if (DeviceUtil.isNoHaveSIM()) {
            // The toast is posted to the UI thread, so dial can be called from a worker thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "请插入sim卡！", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        // On API 23+ the flag is cleared so the direct dial below is skipped; the call then
        // happens only in the permission callback, possibly after dial has returned. isFullUrl is
        // passed along but dialDirect does not take it.
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            hasPermission = false;
            dialWithPermission(activity, tel, extNo,specTail,isFullUrl);
        }
        if (hasPermission) {
            dialDirect(activity, tel, extNo,specTail);
        }

    }

    // 6.0以上动态申请拨号权限
    private static void dialWithPermission(final Activity activity, final String number,final String extNo,final String specailTail,final boolean isFullUrl) {
        CTPermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, false, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                // Only the first permission and its result are checked; missing arrays, another
                // permission or a denial all fall through to the toast.
                if (strings != null && strings.length > 0 && permissionResults != null && permissionResults.length > 0) {
                    if (Manifest.permission.CALL_PHONE.equals(strings[0])) {
                        if (permissionResults[0].grantResult == PermissionChecker.PERMISSION_GRANTED) {
                            dialDirect(activity, number,extNo,specailTail);
                            return;
                        }
                    }
                }
                Toast.makeText(activity, "当前手机电话拨号权限关闭，如需手机拨打请授权示例应用使用", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionsError(String errorMsg, String[] permission, CTPermissionHelper.PermissionResult[] permissionResults) {
                // A permission error is only logged: there is no dial and no toast.
                LogUtil.e(LOG_TAG,"requestPermissions error------"+errorMsg);
            }
        });
    }

    // 直接拨打电话，失败时改为打开拨号界面
    private static void dialDirect(Context context, String number, String extNo, String specialTail) {
        String tel = number;
        // Example: number "95010", extNo "123" and tail "#" give "tel:95010,123#"; the comma makes
        // the dialer pause before sending the extension.
        if (!TextUtils.isEmpty(extNo)) {
            tel = tel + "," + extNo;
        }
        if (!TextUtils.isEmpty(specialTail)) {
            tel = tel + specialTail;
        }
        try {
            Uri uri = Uri.parse("tel:" + tel);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            // NEW_TASK lets a plain Context, not only an activity, start the call screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // ACTION_CALL can throw, e.g. a SecurityException without the call permission.
            // ACTION_DIAL only opens the dialer prefilled, and a failure there is swallowed.
            try {
                Uri uri = Uri.parse("tel:" + tel);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e2) {
            }
        }
    }

}
