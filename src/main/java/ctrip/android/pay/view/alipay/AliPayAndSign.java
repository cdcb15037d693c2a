package ctrip.android.pay.view.alipay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.pay.controller.IAliPayController;
import ctrip.android.pay.foundation.data.GlobalDataController;

/**
 * Signs and pays in the installed Alipay app: it opens the app with the pay URL and leaves the
 * controller where the page Alipay returns to (CtripAliPayCallBackActivity) finds it. When no app
 * takes the URL, the pay counts as interrupted (2).
 */
public class AliPayAndSign {

    private static AliPayAndSign sInstance;

    public static synchronized AliPayAndSign getInstance() {
        if (sInstance == null) {
            sInstance = new AliPayAndSign();
        }
        return sInstance;
    }

    public void payAndSign(Activity activity, IAliPayController controller, String url) {
        GlobalDataController.putPayController(controller, IAliPayController.class.getName());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            GlobalDataController.removePayController(IAliPayController.class.getName());
            controller.alipayLocalResult(2);
        }
    }
}
