/*
 * Builds a risk-control submit request from the fast-pay cache bean and opens a
 * RichVerifyHalfFragment for it. The public launch method goes straight to the private launcher.
 * The launcher builds the request, picks a risk subtype from the selected pay type bits, wraps
 * both in a FastPaySMSRiskVerifyPresenter and shows the fragment over a half-screen home. The
 * fragment's result goes back through the caller's IExcuteBlockProcess: a chosen subtype continues
 * the blocked process, and any other result returns from risk control.
 */
package ctrip.android.pay.fastpay.function.risk;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.fragment.PayHalfFragmentUtilKt;
import ctrip.android.pay.business.risk.IExcuteBlockProcess;
import ctrip.android.pay.business.risk.RiskCtrlProcProxy;
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo;
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback;
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment;
import ctrip.android.pay.business.utils.PayUIUtilsKt;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.fastpay.FastPayConstant;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.utils.FastPayUtilsKt;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;

import org.jetbrains.annotations.Nullable;

public class FastPayRiskProxy extends RiskCtrlProcProxy {
    public FastPayRiskProxy() {
    }

    /**
     * The request counts as gift-card-full only when walletData exists and reports that only the
     * wallet is selected; a null walletData gives false.
     */
    public static RiskSubmitRequestInfo buildRiskSubInfoFromFastPay(FastPayCacheBean fastPayCacheBean) {
        return buildFastRiskSubInfo(fastPayCacheBean, fastPayCacheBean.walletData != null && fastPayCacheBean.walletData.isOnlySelectWallet());
    }

    public static void excuteRiskCtrlProcessForFastPay(CtripBaseActivity ctripBaseActivity, IExcuteBlockProcess iExcuteBlockProcess,
                                                       FastPayCacheBean fastPayCacheBean, int risk_ctrl_jump_type) {
        // Delegates to goToRiskCtrlFragment; a null activity makes the whole call do nothing.
        goToRiskCtrlFragment(ctripBaseActivity, fastPayCacheBean, iExcuteBlockProcess, risk_ctrl_jump_type);
    }

    /**
     * Order, request, business-type and amount data are copied without null checks, so
     * orderInfoModel must be non-null.
     */
    private static RiskSubmitRequestInfo buildFastRiskSubInfo(FastPayCacheBean fastPayCacheBean, boolean isGiftCardFull) {
        RiskSubmitRequestInfo riskSubmitRequestInfo = new RiskSubmitRequestInfo();
        riskSubmitRequestInfo.orderID = fastPayCacheBean.orderInfoModel.orderID;
        riskSubmitRequestInfo.requestID = fastPayCacheBean.requestID;
        riskSubmitRequestInfo.buzTypeEnum = fastPayCacheBean.busType;
        riskSubmitRequestInfo.payType = fastPayCacheBean.useEType;
        riskSubmitRequestInfo.amount.priceValue = fastPayCacheBean.orderInfoModel.mainOrderAmount.priceValue;

        riskSubmitRequestInfo.showPhoneNumber = fastPayCacheBean.riskShowPhoneNumber;

        //汇率转换类型
        if ((fastPayCacheBean.payExtend & 2) == 2) {
            // Bit 2 of payExtend selects transfer type 1, otherwise 2; for example payExtend 6
            // (binary 110) gives 1 and payExtend 5 (binary 101) gives 2.
            riskSubmitRequestInfo.exRateTransType = 1;
        } else {
            riskSubmitRequestInfo.exRateTransType = 2;
        }
        riskSubmitRequestInfo.isGiftCardFull = isGiftCardFull;

        riskSubmitRequestInfo.riskCode = fastPayCacheBean.riskCode;
        riskSubmitRequestInfo.vChainToken = fastPayCacheBean.vChainToken;

        /*风控码为83时使用风控展示的手机号，否则在非购物卡全额支付时取绑卡的手机号*/
        if ("83".equals(fastPayCacheBean.riskCode)) {
            riskSubmitRequestInfo.phoneNumber = fastPayCacheBean.riskShowPhoneNumber;
        } else {
            // In gift-card-full mode phoneNumber is left unassigned. Otherwise the bank card view
            // model's phone wins when non-empty and the selected card is the fallback, which
            // requires selectedPayInfo to be non-null.
            if (!riskSubmitRequestInfo.isGiftCardFull) {
                if (fastPayCacheBean.bankCardInfosViewPageModel != null && !TextUtils.isEmpty(fastPayCacheBean.bankCardInfosViewPageModel.mobilephone)) {
                    riskSubmitRequestInfo.phoneNumber = fastPayCacheBean.bankCardInfosViewPageModel.mobilephone;
                } else {
                    riskSubmitRequestInfo.phoneNumber = fastPayCacheBean.selectedPayInfo.getSelectedCard().mobilephone;
                }
            }
        }

        /*
         * 填充MsgCardInformationModel的卡信息
         * */
        if (fastPayCacheBean.selectedPayInfo != null && fastPayCacheBean.selectedPayInfo.getSelectedCard() != null && (fastPayCacheBean.selectedPayInfo.selectPayType & 2) == 2) {
            // Card fields are filled only when a card is selected and bit 2 of selectPayType is
            // set; the currency comes from the order rather than the card.
            riskSubmitRequestInfo.msgCardInformationModel.brandId = fastPayCacheBean.selectedPayInfo.getSelectedCard().brandID;
            riskSubmitRequestInfo.msgCardInformationModel.brandType = fastPayCacheBean.selectedPayInfo.getSelectedCard().brandType;
            riskSubmitRequestInfo.msgCardInformationModel.channelId = fastPayCacheBean.selectedPayInfo.getSelectedCard().channelID;
            riskSubmitRequestInfo.msgCardInformationModel.bindId = fastPayCacheBean.selectedPayInfo.getSelectedCard().bindCardID;
            riskSubmitRequestInfo.msgCardInformationModel.sCardInfoId = fastPayCacheBean.selectedPayInfo.getSelectedCard().sCardInfoId;
            riskSubmitRequestInfo.msgCardInformationModel.currency = fastPayCacheBean.orderInfoModel.mainCurrency;
            riskSubmitRequestInfo.msgCardInformationModel.paymentWayID = fastPayCacheBean.selectedPayInfo.getSelectedCard().paymentWayID;
            riskSubmitRequestInfo.msgCardInformationModel.cardTypeID = fastPayCacheBean.selectedPayInfo.getSelectedCard().cardBankID;
        }
        riskSubmitRequestInfo.riskControlVerifyCodeRule = fastPayCacheBean.riskControlVerifyCodeRule;

        return riskSubmitRequestInfo;
    }

    private static void goToRiskCtrlFragment(FragmentActivity ctripBaseActivity, FastPayCacheBean fastPayCacheBean,
                                             final IExcuteBlockProcess iExcBlockProc, int risk_ctrl_jump_type) {
        // With no activity there is no fragment manager, so nothing is shown and the caller gets
        // no callback.
        if (ctripBaseActivity == null) {
            return;
        }
        RiskSubmitRequestInfo riskSubmitRequestInfo = null;
        RiskSubtypeInfo riskSubtypeInfo = null;
        // A null cache bean leaves both request and subtype null, and the presenter is still
        // created with them.
        if (fastPayCacheBean != null) {

            riskSubmitRequestInfo = buildRiskSubInfoFromFastPay(fastPayCacheBean);

            // Subtype precedence: a full gift card with a non-empty wallet list, then bits 256 or
            // 128 as a third-party type, then bit 1024, and finally the selected card's credit
            // subtype. For example selectPayType 1026 (1024 plus 2) fails the 256 and 128 tests
            // and maps to OtherFncExPayway.
            if (riskSubmitRequestInfo.isGiftCardFull && fastPayCacheBean.walletInformationModel.walletDetailsList != null
                    && fastPayCacheBean.walletInformationModel.walletDetailsList.size() > 0) {//购物卡选中
                riskSubtypeInfo = getGiftCardSelectListFromFastPay(fastPayCacheBean.walletInformationModel.walletPayType).get(0);
            } else if ((fastPayCacheBean.selectedPayInfo.selectPayType & 256) == 256 ||
                    (fastPayCacheBean.selectedPayInfo.selectPayType & 128) == 128) {
                riskSubtypeInfo = buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Third);
            } else {
                if ((fastPayCacheBean.selectedPayInfo.selectPayType & 1024) == 1024) {
                    riskSubtypeInfo = buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.OtherFncExPayway);
                } else {
                    riskSubtypeInfo = buildRiskSubForFastPayCredit(fastPayCacheBean.selectedPayInfo.getSelectedCard());
                }
            }
        }

        FastPaySMSRiskVerifyPresenter smsPresenter = new FastPaySMSRiskVerifyPresenter(riskSubmitRequestInfo, riskSubtypeInfo);
        // Read before showHalfHomeFragment below, so the home flag is true only when no
        // half-screen home was showing on entry.
        smsPresenter.setHome(!PayHalfFragmentUtilKt.isHalfHomeShowing(ctripBaseActivity.getSupportFragmentManager()));
        final RichVerifyHalfFragment fragment = RichVerifyHalfFragment.newInstance(smsPresenter, 2);
        fragment.setContentHeight(PayUIUtilsKt.calculateHalfScreenFragmentHeight(PayUIUtilsKt.getHalfScreenContentViewMaxHeight(ctripBaseActivity), FastPayConstant.FRAGMENT_HEIGHT));
        // Any result that is not a RiskSubtypeInfo, including null, leads to backFromRiskCtrl; the
        // callback always returns true.
        fragment.setCallback(new RichVerificationCallback() {
            @Override
            public boolean onResult(@Nullable Object result) {
                if (result instanceof RiskSubtypeInfo) {
                    iExcBlockProc.excuteBlockProcess((RiskSubtypeInfo) result);
                } else {
                    iExcBlockProc.backFromRiskCtrl();
                }
                return true;
            }
        });
        // The half-screen home is shown first, then the verification fragment is pushed onto it
        // with the activity's home close callback.
        PayHalfFragmentUtilKt.showHalfHomeFragment(ctripBaseActivity.getSupportFragmentManager());
        PayHalfFragmentUtilKt.go2FastPayHalfFragment(ctripBaseActivity.getSupportFragmentManager(), fragment, null, FastPayUtilsKt.getHomeFragmentCloseCallBack(ctripBaseActivity));
    }
}
