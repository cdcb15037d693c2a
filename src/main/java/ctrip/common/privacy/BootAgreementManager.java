/*
 * Gates app startup on a stored privacy-agreement flag. If the flag is already set, checkAndShow
 * calls the callback at once. Otherwise it shows the agreement dialog: agreeing saves the flag and
 * calls back, and declining ends the process. The singleton is created lazily through a holder
 * class. Its preferences come from the foundation context, so that context must exist before the
 * first getInstance.
 */
package ctrip.common.privacy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class BootAgreementManager {

    public interface AgreementCallback{
        void onAgreed();
    }
    private static class InstanceHolder{
        public static BootAgreementManager instance = new BootAgreementManager();
    }

    private SharedPreferences preferences;
    public static BootAgreementManager getInstance(){
        return InstanceHolder.instance;
    }

    private BootAgreementManager(){
        preferences = FoundationContextHolder.getContext().getSharedPreferences("global_app_boot", 0);
    }

    /**
     * 是否已经同意隐私协议
     */
    public boolean isAgreed(){
        return preferences.getBoolean("checkAppBootAgreement", false);
    }

    public void checkAndShow(Activity activity, final AgreementCallback callback){
        if(isAgreed()){
            callback.onAgreed();
        }else{
            final BootPermissionDialog dialog = new BootPermissionDialog(activity);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.logCode("c_private_agree_continue");
                    // apply writes to disk asynchronously but updates the in-memory value at once,
                    // so isAgreed returns true right after this line.
                    preferences.edit().putBoolean("checkAppBootAgreement", true).apply();
                    if(callback != null){
                        callback.onAgreed();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.logCode("c_private_disagree_cancel");
                    // Declining ends the process with status 0, and the callback is never called.
                    System.exit(0);
                }
            });
            dialog.show();

            // A metric with status false and value 0.0 is logged each time the dialog is shown.
            Map<String, Object> metricExt = new HashMap<>();
            metricExt.put("status", false);
            LogUtil.logMetric("boot_permission_granted", 0.0, metricExt);
        }
    }
}
