package ctrip.android.login.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;

/**
 * Takes the user to WeChat, where the app's official account is, as the pages' "weixin" links
 * ask.
 */
public class ShareUtil {
    private static ShareUtil instance;
    private final Context context;

    private ShareUtil(Context context) {
        this.context = context;
    }

    public static synchronized ShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtil(context.getApplicationContext());
        }
        return instance;
    }

    /** Opens WeChat; without WeChat a toast says it is not installed. */
    public void sendInfo2OfficalAccount() {
        IWXAPI api = CTShareUtil.getInstance().getIWXAPI();
        if (!api.isWXAppInstalled()) {
            CTUtil.showToast(context, "未安装微信");
            return;
        }
        api.openWXApp();
    }
}
