/*
 * Pays through WeChat by turning the server's jump URL into a PayReq and sending it. goThirdPay
 * parks this object under the base class's name before sending, and handleResponse takes it back
 * out when WeChat answers. A send that fails or throws also takes it out, and reports failure at
 * once. The park key is shared between both paths, so whichever runs last leaves nothing behind.
 */
package ctrip.android.pay.view.interpolator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.business.share.wxapi.WXAppConfig;
import ctrip.foundation.FoundationContextHolder;

/**
 * Pays through WeChat: the pay request the server gave (a JSON object with appid, partnerid,
 * prepayid, noncestr, timestamp, package and sign) is sent to the WeChat app. The interpolator
 * stays in GlobalDataController under ThirdPayInterpolator's name, so WeChat's answer (a BaseResp)
 * can be handed to it; 0 paid, -2 cancelled, anything else failed. When WeChat does not take the
 * request, the pay has failed.
 */
public class WeChatPayInterpolator extends ThirdPayInterpolator {

    /**
     * Gives the log trace for every log line here and the jump URL that holds the pay JSON.
     */
    private final ThirdPayRequestViewModel mRequestViewModel;

    public WeChatPayInterpolator(ThirdPayResponseListener listener, ThirdPayRequestViewModel requestViewModel, boolean isShowToast) {
        super(listener, isShowToast);
        mRequestViewModel = requestViewModel;
    }

    @Override
    protected void goThirdPay() {
        PayLogTraceUtil.logTrace(mRequestViewModel.getLogTrace(), "o_pay_begin_wechat");
        // It stays false unless sendReq itself returns true, so a parse error or any exception
        // before the send also ends in failure.
        boolean sent = false;
        try {
            JSONObject json = JSON.parseObject(mRequestViewModel.getJumpUrl());
            PayReq req = new PayReq();
            // A key missing from the JSON leaves its PayReq field null.
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            // With no "appid" in the JSON, the app's configured WeChat id registers the API, while
            // req.appId itself stays null.
            String appId = req.appId == null ? WXAppConfig.appId : req.appId;
            IWXAPI api = WXAPIFactory.createWXAPI(FoundationContextHolder.getContext(), appId);
            api.registerApp(appId);
            // Parked before sending, so the answer that arrives later can find this object;
            // handleResponse and the failure branch remove it under the same key.
            GlobalDataController.putPayController(this, ThirdPayInterpolator.class.getName());
            sent = api.sendReq(req);
        } catch (Exception e) {
            // Only the exception's text is logged; the failure is reported below.
            PayLogTraceUtil.logTrace(mRequestViewModel.getLogTrace(), "o_pay_wechat_request_error", String.valueOf(e));
        }
        // Not sent: unpark, then report failed (1). Nothing is reported when there is no listener.
        if (!sent) {
            GlobalDataController.removePayController(ThirdPayInterpolator.class.getName());
            if (mListener != null) {
                mListener.onResult(1);
            }
        }
    }

    @Override
    public void handleResponse(Object response) {
        // Unparked before the listener check, so this object is never left parked even when no one
        // listens.
        GlobalDataController.removePayController(ThirdPayInterpolator.class.getName());
        if (mListener == null) {
            return;
        }
        if (response instanceof BaseResp) {
            int errCode = ((BaseResp) response).errCode;
            PayLogTraceUtil.logTrace(mRequestViewModel.getLogTrace(), "o_pay_wechat_response", "errCode:" + errCode);
            // For example, errCode -1 is neither OK nor user cancel, so it gives 1 (failed).
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                mListener.onResult(0);
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                mListener.onResult(2);
            } else {
                mListener.onResult(1);
            }
        } else {
            // Any other answer, null included, counts as failed.
            mListener.onResult(1);
        }
    }
}
