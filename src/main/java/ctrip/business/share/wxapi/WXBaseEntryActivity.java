package ctrip.business.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ctrip.business.share.CTShare;
import ctrip.business.share.R2;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.android.view.thirdlogin.util.ThirdLoginUtil;

/**
 * Where WeChat returns after a share (the manifest names it <package>.wxapi.WXEntryActivity too):
 * it hands WeChat's answer to the share's result listener, and a login authorization's answer to
 * ThirdLoginUtil. The share sets the statics before it
 * sends the request.
 */
public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {
    public static CTShare.CTShareType shareTypeEnum;
    public static CTShare.CTShareResultListener shareResultListener;
    public static boolean isShowResultToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CTShareUtil.getInstance().getIWXAPI().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        CTShareUtil.getInstance().getIWXAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            ThirdLoginUtil.getInstance().onWeiXinResp((SendAuth.Resp) resp);
            finish();
            return;
        }
        CTShare.CTShareResult result;
        String info;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            result = CTShare.CTShareResult.CTShareResultSuccess;
            info = getString(R2.ShareString.share_sdk_success);
            CTLocLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
            CTLocLogUtil.logMetrics("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            result = CTShare.CTShareResult.CTShareResultCancel;
            info = getString(R2.ShareString.share_sdk_cancel);
            CTLocLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
            CTLocLogUtil.logMetrics("o_bbz_share_cancel", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
        } else {
            result = CTShare.CTShareResult.CTShareResultFail;
            info = getString(R2.ShareString.share_sdk_failure);
            CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            CTLocLogUtil.logMetrics("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
        }
        if (shareResultListener != null) {
            shareResultListener.onShareResultBlock(result, shareTypeEnum, info);
        }
        if (isShowResultToast) {
            CTUtil.showToast(this, info);
        }
        finish();
    }
}
