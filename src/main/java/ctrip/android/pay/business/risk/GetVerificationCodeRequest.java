/*
 * Assembles the request that sends a payment SMS verification code, then sends it. A caller takes
 * a new instance from getInstance and calls one build method, which stores the request in mRequest
 * and returns this. The caller then calls sendVerificationCodeService, which passes mRequest, the
 * result model and the callback to PayBusinessSOTPClient.requestSmsCode. There are two request
 * shapes, SendVerificationCodeRequest and UnifiedSendVerificationCodeRequest. The risk path picks
 * between them by the flag given at construction, while the take-spend path and each bank overload
 * fix their own shape.
 */
package ctrip.android.pay.business.risk;

import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.business.viewmodel.PayOrderCommModel;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeRequest;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse;
import ctrip.android.pay.foundation.server.service.UnifiedSendVerificationCodeRequest;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.android.pay.foundation.util.RequestUtils;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardInputCtrlViewModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.util.StringUtil;

public class GetVerificationCodeRequest {


    /**
     * Set at construction and read only by buildRequestToRisk, which uses the unified shape when
     * it is true.
     */
    private boolean isUnified;

    private static final String SESSION_GET_VERIFY_CODE ="PAY_SESSION_GET_VERIFY_CODE";
    /**
     * Null until a build method runs; each build call replaces it, so the last one wins.
     */
    protected CtripBusinessBean mRequest;
    private PhoneVerifyCodeResultModel mResultModel;

    /**
     * Returns a new object on every call, so build state is never shared between callers.
     */
    public static GetVerificationCodeRequest getInstance(PhoneVerifyCodeResultModel model, boolean isSuccess) {
        return new GetVerificationCodeRequest(model,isSuccess);
    }

    protected GetVerificationCodeRequest(PhoneVerifyCodeResultModel resultModel,boolean isDownSuccess){
        mResultModel = resultModel ;
        this.isUnified = isDownSuccess;
    }

    /**
     * Must follow a build method; otherwise mRequest is still null when it is passed to
     * requestSmsCode.
     */
    public void sendVerificationCodeService(PaySOTPCallback<SendVerificationCodeResponse> callBack) {

        PayBusinessSOTPClient.requestSmsCode(mRequest, mResultModel, callBack);

    }

    /**
     * 闪付服务发送短信
     */
    public GetVerificationCodeRequest buildRequestToTakeSpend(String phoneNumber, long amount, PayOrderCommModel model) {
        // With a null model, token, request id and order id keep the request's defaults; phone,
        // amount and seniorType 0x80 are set in every case.
        UnifiedSendVerificationCodeRequest request = new UnifiedSendVerificationCodeRequest();
        if (model != null){
            request.payToken = model.getPayToken();
            request.requestId = model.getRequestId();
            request.orderId = model.getOrderId();
        }
        request.phoneNum = phoneNumber;
        request.amount.priceValue = amount;
        request.seniorType = 0x80;
        mRequest = request;
        return this;
    }

    public GetVerificationCodeRequest buildRequestToRisk(RiskSubmitRequestInfo submitModel,
                                                         int seniorType, String payToken) {
        // Both builders read submitModel directly, so a null submitModel throws
        // NullPointerException.
        if (isUnified) {
            mRequest = buildRequestUnified(submitModel, seniorType, payToken);
        } else {
            mRequest = buildRequest(submitModel, seniorType, payToken);
        }
        return this;
    }

    /**
     * Legacy shape. Besides the shared fields, it sets service version, platform 2, payType,
     * business type and an orderAmount equal to amount. It also turns the order id into a string
     * by concatenation, so 123 becomes "123".
     */
    private SendVerificationCodeRequest buildRequest(RiskSubmitRequestInfo submitModel,
                                                     int seniorType, String payToken) {
        SendVerificationCodeRequest request = new SendVerificationCodeRequest();
        request.serviceVersion = RequestUtils.getServiceVersion();
        request.platform = 2;
        request.seniorType = seniorType;
        request.phoneNum = submitModel.phoneNumber;
        request.amount.priceValue = submitModel.amount.priceValue;
        request.orderAmount.priceValue = submitModel.amount.priceValue;
        request.orderId = submitModel.orderID + "";
        request.payType = submitModel.payType;
        request.businessEType = submitModel.buzTypeEnum;
        request.exRateTransType = submitModel.exRateTransType;
        request.riskCode = submitModel.riskCode;

        // Card details are copied only when card information exists and isGiftCardFull is false;
        // otherwise cardTypeCategory and sendMsgCardInfoModel keep their defaults.
        if (null != submitModel.msgCardInformationModel) {
            if (!submitModel.isGiftCardFull) {
                request.cardTypeCategory = submitModel.cardTypeCategory;
                request.sendMsgCardInfoModel.brandId = submitModel.msgCardInformationModel.brandId;
                request.sendMsgCardInfoModel.brandType = submitModel.msgCardInformationModel.brandType;
                request.sendMsgCardInfoModel.channelId = submitModel.msgCardInformationModel.channelId;
                request.sendMsgCardInfoModel.bindId = submitModel.msgCardInformationModel.bindId;
                request.sendMsgCardInfoModel.sCardInfoId = submitModel.msgCardInformationModel.sCardInfoId;// 卡信息ID
                request.sendMsgCardInfoModel.cardNo = submitModel.msgCardInformationModel.cardNo;
                request.sendMsgCardInfoModel.expiryDate = submitModel.msgCardInformationModel.expiryDate;
                request.sendMsgCardInfoModel.cardVerifyNo = submitModel.msgCardInformationModel.cardVerifyNo;
                request.sendMsgCardInfoModel.cardHolder = submitModel.msgCardInformationModel.cardHolder;
                request.sendMsgCardInfoModel.idType = submitModel.msgCardInformationModel.idType;
                request.sendMsgCardInfoModel.idNumber = submitModel.msgCardInformationModel.idNumber;
                request.sendMsgCardInfoModel.currency = submitModel.msgCardInformationModel.currency;
                request.sendMsgCardInfoModel.paymentWayID = submitModel.msgCardInformationModel.paymentWayID;
                request.sendMsgCardInfoModel.cardTypeID = submitModel.msgCardInformationModel.cardTypeID;
            }
        }

        // The account model is replaced only when one is given, so a null myAccountInfo leaves the
        // request's own value in place.
        if (submitModel.myAccountInfo != null) {
            request.myAccoutInfoModel = submitModel.myAccountInfo;
        }
        request.payToken = payToken;

        return request;
    }

    /**
     * Unified shape. It carries requestId and the card fields but none of service version,
     * platform, payType, business type, orderAmount or account info; riskCode is set after the
     * card block.
     */
    private UnifiedSendVerificationCodeRequest buildRequestUnified(RiskSubmitRequestInfo submitModel,
                                                                   int seniorType, String payToken) {
        UnifiedSendVerificationCodeRequest request = new UnifiedSendVerificationCodeRequest();
        request.requestId = submitModel.requestID;
        request.payToken = payToken;
        request.phoneNum = submitModel.phoneNumber;
        request.amount.priceValue = submitModel.amount.priceValue;
        request.seniorType = seniorType;
        request.exRateTransType = submitModel.exRateTransType;
        request.orderId = submitModel.orderID;

        if (null != submitModel.msgCardInformationModel) {
            if (!submitModel.isGiftCardFull) {
                request.cardTypeCategory = submitModel.cardTypeCategory;
                request.sendMsgCardInfoModel.brandId = submitModel.msgCardInformationModel.brandId;
                request.sendMsgCardInfoModel.brandType = submitModel.msgCardInformationModel.brandType;
                request.sendMsgCardInfoModel.channelId = submitModel.msgCardInformationModel.channelId;
                request.sendMsgCardInfoModel.bindId = submitModel.msgCardInformationModel.bindId;
                request.sendMsgCardInfoModel.sCardInfoId = submitModel.msgCardInformationModel.sCardInfoId;// 卡信息ID
                request.sendMsgCardInfoModel.cardNo = submitModel.msgCardInformationModel.cardNo;
                request.sendMsgCardInfoModel.expiryDate = submitModel.msgCardInformationModel.expiryDate;
                request.sendMsgCardInfoModel.cardVerifyNo = submitModel.msgCardInformationModel.cardVerifyNo;
                request.sendMsgCardInfoModel.cardHolder = submitModel.msgCardInformationModel.cardHolder;
                request.sendMsgCardInfoModel.idType = submitModel.msgCardInformationModel.idType;
                request.sendMsgCardInfoModel.idNumber = submitModel.msgCardInformationModel.idNumber;
                request.sendMsgCardInfoModel.currency = submitModel.msgCardInformationModel.currency;
                request.sendMsgCardInfoModel.paymentWayID = submitModel.msgCardInformationModel.paymentWayID;
                request.sendMsgCardInfoModel.cardTypeID = submitModel.msgCardInformationModel.cardTypeID;
            }
        }
        request.riskCode = submitModel.riskCode;

        return request;
    }

    /**
     * 创建卡列表的请求体
     */
    public GetVerificationCodeRequest buildRequestToBank(PayOrderModel orderModel,
                                                         CreditCardViewPageModel creditCardPageModel, CreditCardViewItemModel creditCardItem, PayCardOperateEnum operateEnum, String payToken) {
        // Fills the order-level fields first; transCreditCardModle then sets seniorType, phone and
        // card fields. It never touches currency, so the main currency set here is kept.
        UnifiedSendVerificationCodeRequest request = new UnifiedSendVerificationCodeRequest();
        request.requestId = orderModel.requestID;
        request.payToken = payToken;
        request.amount.priceValue = orderModel.mainOrderAmount.priceValue;
        request.orderId = orderModel.orderID;
        request.sendMsgCardInfoModel.currency = orderModel.mainCurrency;
        transCreditCardModle(request, creditCardPageModel, creditCardItem, operateEnum);
        mRequest = request;
        return this;
    }

    /**
     * 创建卡列表的请求体
     */
    public GetVerificationCodeRequest buildRequestToBank(PayOrderModel orderModel, BankCardPageModel bankCardPageModel,
                                                         BindCardInformationModel selectBindCardInof, String payToken) {
        // Bound-card path: always the legacy shape, with seniorType 0x20.
        SendVerificationCodeRequest request = new SendVerificationCodeRequest();
        request.payToken = payToken;
        request.seniorType = 0x20;
        request.phoneNum = bankCardPageModel.phoneNO;
        request.amount.priceValue = orderModel.mainOrderAmount.priceValue;
        request.orderAmount.priceValue = orderModel.mainOrderAmount.priceValue;
        request.orderId = orderModel.orderID + "";
        request.payType = orderModel.useEType;
        request.businessEType = orderModel.busType;
        // cardType 2 means debit. cardType 1 is split by bit 0x80 of cardBitmap into dual-currency
        // or RMB credit, and any other cardType leaves cardTypeCategory at its default. Example:
        // cardBitmap 0xC0 has both 0x80 and 0x40 set, which gives CCD here and exRateTransType 1
        // below; 0x80 alone gives CCD with exRateTransType 2.
        if (selectBindCardInof.cardType == 2) {
            request.cardTypeCategory = PaymentCardTypeCategoryEnum.DC;// 借记卡
        } else if (selectBindCardInof.cardType == 1) {
            if ((selectBindCardInof.cardBitmap & 0x80) != 0)// 是否双币卡
            {
                request.cardTypeCategory = PaymentCardTypeCategoryEnum.CCD;// 双币卡
            } else {
                request.cardTypeCategory = PaymentCardTypeCategoryEnum.CCY;// 人名币信用卡
            }
        }

        request.sendMsgCardInfoModel.brandId = selectBindCardInof.brandID;
        request.sendMsgCardInfoModel.brandType = selectBindCardInof.brandType;
        request.sendMsgCardInfoModel.channelId = selectBindCardInof.channelID;
        request.sendMsgCardInfoModel.bindId = selectBindCardInof.bindCardID;
        if ((selectBindCardInof.cardBitmap & 0x40) != 0) {
            request.exRateTransType = 1;// 双货基
        } else
        {
            request.exRateTransType = 2;// 仅人名币有对人民币汇率
        }

        // The card-info id is copied only when CreditCardUtil accepts it; otherwise the request
        // default stays.
        if (!CreditCardUtil.isIllegalsCardinfoId(selectBindCardInof.sCardInfoId)) {
            request.sendMsgCardInfoModel.sCardInfoId = selectBindCardInof.sCardInfoId;
        }

        // cardInfoModel and its card-name model are dereferenced here and again for bankName, so
        // both must be non-null.
        request.sendMsgCardInfoModel.cardNo = bankCardPageModel.cardInfoModel.getCardNameModel().getBankCardNO();// 信用卡号

        // The page's expiry string goes through StringUtil.subString with a limit of 6.
        request.sendMsgCardInfoModel.expiryDate = StringUtil.subString(bankCardPageModel.getExpireDate(), 6);// 卡的过期时间,6位字符串
        request.sendMsgCardInfoModel.cardVerifyNo = bankCardPageModel.cvv;// 信用卡3位校验号
        request.sendMsgCardInfoModel.cardHolder = bankCardPageModel.cardHolder;// 持卡人姓名
        // Without an ID-card model, idType and idNumber keep their defaults.
        if (bankCardPageModel.idCardChildModel != null) {
            request.sendMsgCardInfoModel.idType = bankCardPageModel.idCardChildModel.iDCardType + "";
            request.sendMsgCardInfoModel.idNumber = bankCardPageModel.idCardChildModel.iDCardNo;// 证件号
        }
        request.sendMsgCardInfoModel.currency = orderModel.mainCurrency;
        request.sendMsgCardInfoModel.paymentWayID = selectBindCardInof.paymentWayID;
        request.sendMsgCardInfoModel.cardTypeID = selectBindCardInof.cardBankID;
        request.sendMsgCardInfoModel.bankName = bankCardPageModel.cardInfoModel.getCardNameModel().getCardName();
        mRequest = request;
        return this;
    }

    protected void transCreditCardModle(UnifiedSendVerificationCodeRequest request, CreditCardViewPageModel creditCardPageModel,
                                        CreditCardViewItemModel creditCardItem, PayCardOperateEnum operateEnum) {
        // riskCode is always blanked on this path.
        request.riskCode = "";

        /**
         * 信用卡需要首先判断是修改还是新绑卡
         */
        if (operateEnum == PayCardOperateEnum.UPDATE || operateEnum == PayCardOperateEnum.UPDATEPHONE) {//修改信用卡
            request.seniorType = 0x10;
        } else if (operateEnum == PayCardOperateEnum.REBIND_CARD) //重新绑卡--用于dcc
        {
            request.seniorType = 64;//DCC
        } else //新建 校验
        {
            request.seniorType = 4;
        }
        // selectCreditCard is read even when creditCardItem is null; in that case only riskCode,
        // seniorType and phone are set.
        request.phoneNum = creditCardPageModel.selectCreditCard.phoneNO;
        if (creditCardItem != null) {
            request.cardTypeCategory = creditCardItem.cardTypeCategory;
            request.sendMsgCardInfoModel.brandId = creditCardItem.payWayViewModel.brandID;
            request.sendMsgCardInfoModel.brandType = creditCardItem.payWayViewModel.brandType;
            request.sendMsgCardInfoModel.channelId = creditCardItem.payWayViewModel.channelID;
            request.sendMsgCardInfoModel.bindId = creditCardItem.bindID;
            // This path tests bit 0x10 of cardStatusBitMap for dual currency: status 0x12 has that
            // bit and gives exRateTransType 1, while 0x02 gives 2.
            if ((creditCardItem.cardStatusBitMap & 0x10) == 0x10)// 是否双币卡
            {
                request.exRateTransType = 1;// 双货基
            } else
            {
                request.exRateTransType = 2;// 仅人名币有对人民币汇率
            }

            if (!CreditCardUtil.isIllegalsCardinfoId(creditCardItem.cardInfoId)) {
                request.sendMsgCardInfoModel.sCardInfoId = creditCardItem.cardInfoId;// 卡信息ID
            }
            //根据操作方式的不同，选取对应的输入控制给字段赋值。
            if (operateEnum != null) {
                // An operation with no case below keeps this freshly built control.
                PayCardInputCtrlViewModel inputCtrl = new PayCardInputCtrlViewModel();
                switch (operateEnum) {
                    case ADD:
                        inputCtrl = creditCardItem.inputCtrl_Add;
                        break;
                    case CHECK:
                        inputCtrl = creditCardItem.inputCtrl_Check;
                        break;
                    case UPDATE:
                        inputCtrl = creditCardItem.inputCtrl_Update;
                        break;
                    case UPDATEPHONE:
                        inputCtrl = creditCardItem.inputCtrl_UpdatePhone;
                        break;
                    case REBIND_CARD:
                        inputCtrl = creditCardItem.inputCtrl_RebindCard;
                        break;
                    case HAS_REALNAME:
                        inputCtrl = creditCardItem.inputCtrl_HasRealName;
                        break;
                    case COMMON_CARD:
                        inputCtrl = creditCardItem.inputCtrl_CommonCard;
                        break;
                }
                // Each flag on the chosen control decides whether one field is copied; a false
                // flag leaves that field at its default.
                if (inputCtrl.needBankCardNO) {
                    request.sendMsgCardInfoModel.cardNo = creditCardItem.getCardNum();// 信用卡号
                }

                if (inputCtrl.needExpireDate) {
                    request.sendMsgCardInfoModel.expiryDate = StringUtil.subString(creditCardPageModel.selectCreditCard.getExpireDate(), 6);
                }

                if (inputCtrl.needCVV) {
                    request.sendMsgCardInfoModel.cardVerifyNo = creditCardPageModel.cvvNo;// 信用卡3位校验号
                }

                if (inputCtrl.needName) {
                    request.sendMsgCardInfoModel.cardHolder = creditCardPageModel.cardHolderName;// 持卡人姓名
                }

                // ID type and ID number also need creditCardPageModel.idCard, and are skipped
                // without error when it is null.
                if (inputCtrl.needCardType) {
                    if (creditCardPageModel.idCard != null) {
                        request.sendMsgCardInfoModel.idType = creditCardPageModel.idCard.iDCardType + "";// 证件类型
                    }
                }

                if (inputCtrl.needCardNo) {
                    if (creditCardPageModel.idCard != null) {
                        request.sendMsgCardInfoModel.idNumber = creditCardPageModel.idCard.iDCardNo;// 证件号
                    }
                }
            }
            // These three fields are set whatever the operation, including a null operateEnum.
            request.sendMsgCardInfoModel.paymentWayID = creditCardItem.paymentWayID;
            request.sendMsgCardInfoModel.cardTypeID = creditCardItem.cardTypeId;
            request.sendMsgCardInfoModel.bankcode = creditCardItem.getOriginalBankCode();
        }
    }


}
