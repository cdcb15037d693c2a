/*
 * Static entry points for third-party payment. doPayment parses the JSON parameters and starts a
 * controller, and the remaining methods serve that controller. They send the SOTP requests,
 * choosing the legacy or unified info request by isUnified, open the risk-control page, and start
 * the host activity with the controller registered globally. A parse failure yields null, which
 * the controller reports as error P1 with result 2.
 */
package ctrip.android.pay.thirdpay;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.risk.RiskControlFragment;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.controller.IPayController;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.service.PayListSearchResponse;
import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse;
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.sender.sotp.PayRequestSOTPClient;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.view.sdk.thirdpay.ThirdPayActivity;
import ctrip.android.pay.view.viewmodel.ThirdRiskControlModel;
import ctrip.business.pay.ThirdPayResultCallback;

/**
 * 第三方支付辅助类
 *
 */
@Keep
public final class ThirdPayHelper {

    /**
     * 执行第三方支付
     *
     * @param activity        进入第三方支付的上下文
     * @param thirdPaymentStr json形式的第三方支付信息
     * @param callback        支付结果回调{@link ThirdPayResultCallback}
     */
    public static void doPayment(CtripBaseActivity activity, String thirdPaymentStr, ThirdPayResultCallback callback) {
        // If asModel returns null, the controller constructor shows error P1 and reports result 2
        // without opening any activity.
        ThirdPayController.newInstance(activity, asModel(thirdPaymentStr), callback);
    }

    /**
     * 系统异常提示
     *
     * @param flag 标识
     */
    public static void toastSysError(String flag) {
        // The flag is appended after a P, so flag "6101" shows "(P6101)".
        CommonUtil.showToast(String.format("系统异常，请重试(P%s)", flag));
    }

    /**
     * 风控页面跳转
     *
     * @param activity 上下文
     * @param process  业务执行回调
     * @param vo       支付信息
     */
    public static void go2RiskControlPage(FragmentActivity activity,
                                          IExcuteBlockProcess process,
                                          ThirdPaymentVO vo) {
        // Returns without opening anything when there is no payment info or no risk model.
        if (vo == null) {
            return;
        }
        ThirdRiskControlModel model = vo.riskControl;
        if (model == null) {
            return;
        }
        RiskSubtypeInfo subRiskInfoModel = model.subtypeInfo;
        // Resets the subtype state so the page starts unverified for a third-party payment, and
        // copies the current pay token into the risk request.
        subRiskInfoModel.risk_PayType = BasicPayTypeEnum.Third;
        subRiskInfoModel.riskCtrlPassed = false;
        subRiskInfoModel.verifyCodeFromInput = "";
        subRiskInfoModel.referenceID = "";
        subRiskInfoModel.selectBankCard = null;
        subRiskInfoModel.bindCardInformationModel = null;
        model.requestInfo.payToken = vo.payToken;
        // 跳转到风控
        RiskControlFragment riskControlFragment = new RiskControlFragment();
        riskControlFragment.setmExcuteBlockProcess(process);
        riskControlFragment.setRiskSubmitRequestInfo(model.requestInfo);
        riskControlFragment.setSubType(subRiskInfoModel);
        // The fragment is added under its class name, and the process object receives the pass or
        // back-out outcome.
        CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(), riskControlFragment, RiskControlFragment.class.getName());
    }

    /**
     * 请求支付信息
     *
     * @param vo       支付参数
     * @param callback 请求回调
     */
    public static void requestPayInfo(ThirdPaymentVO vo, PaySOTPCallback<PayListSearchResponse> callback) {
        // isUnified was set by the controller constructor from whether payToken was empty.
        if (!vo.isUnified) {
            PayRequestSOTPClient.INSTANCE.requestPaymentInfo(callback, vo);
        } else {
            PayRequestSOTPClient.INSTANCE.requestUnifiedPaymentInfo(callback, vo);
        }
    }

    /**
     * 支付请求
     *
     * @param vo       支付参数
     * @param callback 请求回调
     */
    public static void requestPayment(ThirdPaymentVO vo, PaySOTPCallback<PaymentSubmitSearchResponse> callback) {
        PaymentSOTPClient.requestPaySubmit(vo, callback);
    }

    /**
     * 查询订单状态
     *
     * @param vo       支付参数
     * @param callback 请求回调
     */
    public static void queryPayResult(ThirdPaymentVO vo, PaySOTPCallback<PaymentQueryPayResultResponse> callback) {
        PaymentSOTPClient.sendQueryPayResult(vo, callback);
    }

    /**
     * 进入第三方支付页
     *
     * @param activity   上下文
     * @param controller 第三方控制器
     */
    public static void startThirdPayActivity(Activity activity, IPayController controller) {
        // Null arguments are ignored silently, so no activity starts and no result is reported.
        if (activity == null || controller == null) return;
        // Registers the controller globally and passes its class name under the "CLASS_NAME"
        // extra.
        GlobalDataController.putPayController(controller);
        Intent intent = new Intent(activity, ThirdPayActivity.class);
        intent.putExtra("CLASS_NAME", controller.getClass().getName());
        activity.startActivity(intent);
    }

    /**
     * 解析
     */
    private static ThirdPaymentVO asModel(String thirdPaymentStr) {
        try {
            // Malformed JSON or any other parse error returns null instead of throwing.
            return JSON.parseObject(thirdPaymentStr, ThirdPaymentVO.class);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
