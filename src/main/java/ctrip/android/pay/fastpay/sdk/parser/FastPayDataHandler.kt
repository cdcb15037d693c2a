/*
 * Fills a BindPaySubmitRequest for a fast-pay submission from the state held in a
 * FastPayCacheBean, plus the card form's BankCardPageModel when one is given. A single function
 * copies the payer, order, card, wallet, third-party, password, risk, invoice, location,
 * installment, discount, insurance and business fields into the request in one pass. Bit flags in
 * selectedPayInfo.selectPayType decide which payment blocks are written. Most request sub-models
 * are written into as they already are. The coordinate list, the installment list and the discount
 * model are built fresh here.
 */
package ctrip.android.pay.fastpay.sdk.parser

import ctrip.android.location.CTLocationUtil
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.getPayEType
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum
import ctrip.android.pay.foundation.server.model.BasicCoordinateModel
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWaySubInformationModel
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel
import ctrip.android.pay.foundation.server.service.BindPaySubmitRequest
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.business.handle.PriceType
import ctrip.foundation.util.StringUtil

import java.util.ArrayList

/**
 * Holds no state of its own, so each call depends only on its three arguments and the cached
 * location.
 */
object FastPayDataHandler {

    /**
     * 快钱支付 上行参数
     */
    fun fastPayOrQuickPayBuildUploadParams(cacheBean: FastPayCacheBean,
                                           request: BindPaySubmitRequest,
                                           pageModel: BankCardPageModel?) {
        // The cache bean's result is reset to -1 on every build, before any request field is
        // written.
        cacheBean.fastPayResult = -1

        request.serviceVersion = RequestUtils.getServiceVersion();
        // Appends exactly one statistics code. "|5" means finger pay is opened, will be used and
        // is natively supported. "|4" means it is opened but one of those two is false. "|6" means
        // it is not opened. For example, "abc" becomes "abc|5".
        if (cacheBean.accountInfoModel.hasOpenFingerPay) {
            if (cacheBean.willUseFingerPay && cacheBean.accountInfoModel.isNativeSupportFinger) {
                request.forStatistics = "${request.forStatistics}|5";
            } else {
                request.forStatistics = "${request.forStatistics}|4";
            }
        } else {
            request.forStatistics = "${request.forStatistics}|6";
        }

        request.platform = 2;

        var mPayExtender = cacheBean.payExtend;
        // Bit 0x10 depends only on finger pay being opened and natively supported, not on
        // willUseFingerPay. For example, payExtend 0x01 is sent as 0x11. The change goes to a
        // local copy, so cacheBean.payExtend is not altered.
        if (cacheBean.accountInfoModel.hasOpenFingerPay && cacheBean.accountInfoModel.isNativeSupportFinger) {
            mPayExtender = mPayExtender or 0x10
        }
        request.bindPayReqPayInfoModel.payee = cacheBean.payee
        // =============== 此处 request 只用 cacheBean 参数，不使用 Activity 及 Presenter 入参
        request.bindPayReqPayInfoModel.requestID = cacheBean.requestID
        request.bindPayReqPayInfoModel.payType = cacheBean.useEType
        request.bindPayReqPayInfoModel.payExtend = mPayExtender
        request.bindPayReqPayInfoModel.payEType = getPayEType(cacheBean)
        request.bindPayReqPayInfoModel.isPointSupported = cacheBean.basicLisResInfo.isPointSupported
        request.bindPayReqPayInfoModel.seqID = cacheBean.seqId


        // order info
        request.orderInfoModel.businessEType = cacheBean.busType
        request.orderInfoModel.currency = cacheBean.orderInfoModel.mainCurrency
        request.orderInfoModel.orderAmount = cacheBean.orderInfoModel.mainOrderAmount
        request.orderInfoModel.orderDesc = cacheBean.orderInfoModel.orderDesc
        request.orderInfoModel.orderID = cacheBean.orderInfoModel.orderID
        request.orderInfoModel.recallType = cacheBean.orderInfoModel.recallTypeForPay
        request.orderInfoModel.externalNo = cacheBean.orderInfoModel.externalNOForGroup
        request.orderInfoModel.subOrderType = cacheBean.orderInfoModel.subOrderType
        request.orderInfoModel.autoApplyBill = cacheBean.autoApplyBill
        request.orderInfoModel.paymentNotify = cacheBean.paymentNotifyUrl

        //bank card info
        if (cacheBean.selectedPayInfo.selectPayType and 0x02 == 0x02) {
            request.bankCardInfoModel.bindCardID = cacheBean.selectedPayInfo.selectedCard.bindCardID
            request.bankCardInfoModel.cardAmount = cacheBean.selectedPayInfo.cardAmount
            request.bankCardInfoModel.limitAmout = cacheBean.selectedPayInfo.selectedCard.limitAmount
            request.bankCardInfoModel.brandID = cacheBean.selectedPayInfo.selectedCard.brandID
            request.bankCardInfoModel.cardStatus = cacheBean.selectedPayInfo.wrapSelectedCardModel.cardStatus
            request.bankCardInfoModel.brandType = cacheBean.selectedPayInfo.selectedCard.brandType
            request.bankCardInfoModel.channelID = cacheBean.selectedPayInfo.selectedCard.channelID
            request.bankCardInfoModel.paymentWayID = cacheBean.selectedPayInfo.selectedCard.paymentWayID
            request.bankCardInfoModel.cardBitmap = cacheBean.selectedPayInfo.selectedCard.cardBitmap
            request.bankCardInfoModel.cardType = cacheBean.selectedPayInfo.selectedCard.cardType
            request.bankCardInfoModel.sCardInfoId = cacheBean.selectedPayInfo.selectedCard.sCardInfoId
            request.bankCardInfoModel.cardNumber = cacheBean.selectedPayInfo.selectedCard.cardNumber
            request.bankCardInfoModel.collectionId = cacheBean.selectedPayInfo.selectedCard.collectionId
            request.bankCardInfoModel.sCardInfoId = cacheBean.selectedPayInfo.selectedCard.sCardInfoId
            request.bankCardInfoModel.cardNoRefID = cacheBean.selectedPayInfo.selectedCard.cardNoRefID

            // Without a page model, only the stored card's identity is sent. CVV, expiry, holder,
            // ID, phone and verify code keep whatever the request already held.
            if (pageModel != null) {
                request.bankCardInfoModel.cVV2 = pageModel.cvv
                request.bankCardInfoModel.expireDate = pageModel.expireDate
                request.bankCardInfoModel.cardHolder = pageModel.cardHolder
                // ID type and number are written only together, and only when the form carries an
                // ID child model.
                if (pageModel.idCardChildModel != null) {
                    request.bankCardInfoModel.iDCardType = pageModel.idCardChildModel.iDCardType
                    request.bankCardInfoModel.iDCardNumber = pageModel.idCardChildModel.iDCardNo
                }
                request.bankCardInfoModel.mobilephone = pageModel.phoneNO
                request.bankCardInfoModel.referenceID = pageModel.referenceID
                request.bankCardInfoModel.verifyCode = pageModel.verifyCode
            }

        }

        // wallet info
        if (cacheBean.walletData != null && (cacheBean.walletData.isSelectedWallet || cacheBean.walletData.isOnlySelectWallet)) {
            request.walletInfoModel.walletAmount = cacheBean.walletInformationModel.walletAmount
            request.walletInfoModel.walletStatus = cacheBean.walletInformationModel.walletStatus or 0x4
            request.walletInfoModel.walletPayType = cacheBean.walletInformationModel.walletPayType
            request.walletInfoModel.walletDetailsList = cacheBean.walletInformationModel.walletDetailsList
        }

        // third party pay info
        var oldThirdPayModel: ThirdPayInformationModel? = null
        // WeChat (0x100) is tested before Alipay (0x80), so if both bits are set only the WeChat
        // model is looked up. When neither bit is set, or the lookup returns null, no third-party
        // field is written.
        if (cacheBean.selectedPayInfo.selectPayType and 0x100 == 0x100) {
            // brandid:WechatQuick (微信app支付)
            oldThirdPayModel = FastPayOperateUtil.getThirdPayModel(cacheBean, "WechatQuick")
        } else if (cacheBean.selectedPayInfo.selectPayType and 0x80 == 0x80) {
            // brandId: AlipayQuick
            oldThirdPayModel = FastPayOperateUtil.getThirdPayModel(cacheBean, "AlipayQuick")
        }
        oldThirdPayModel?.let { thirdPayModel ->
            request.submitThirdPayModel.paymentWayID = thirdPayModel.paymentWayID
            request.submitThirdPayModel.brandId = thirdPayModel.brandId
            request.submitThirdPayModel.brandType = thirdPayModel.brandType
            request.submitThirdPayModel.channelId = thirdPayModel.channelId
            // The amount comes from the selected pay info, not from the looked-up third-party
            // model.
            request.submitThirdPayModel.amount = cacheBean.selectedPayInfo.thirdPayAmount
            request.submitThirdPayModel.collectionId = thirdPayModel.collectionId
            request.submitThirdPayModel.status = thirdPayModel.status

            // The brand check ignores case. When status has bit 0x02, the brand is WechatQuick and
            // cmdCode is non-empty, bit 0x4 is added and the code is attached. For example, status
            // 0x02 becomes 0x06.
            if (request.submitThirdPayModel.status and 0x02 == 0x02 && "WechatQuick".equals(
                    thirdPayModel.brandId, true) && !StringUtil.emptyOrNull(
                    cacheBean.cmdCode)
            ) {// 微信的Cmcode码
                request.submitThirdPayModel.status = request.submitThirdPayModel.status or 0x4
                request.submitThirdPayModel.cmdCode = cacheBean.cmdCode
            }
        }


        // passport info
        request.passPortModel.password = cacheBean.password
        request.passPortModel.touchPayInfoModel = cacheBean.touchPayInfo.clone()
        request.passPortModel.faceRegToken = cacheBean.faceAuthToken // 添加人脸识别校验的token

        //set PaySign
        request.paySign = cacheBean.paySign


        // risk info: only the first passed risk check with an entered verify code is considered
        cacheBean.riskCtrlInfo?.takeIf { it.riskTypeInfoMap?.isNotEmpty() == true }?.apply {
            // The first entry that passed and has an input code always ends the loop, whether or
            // not it sets a code. A Credit entry sets the code only if its bound card matches the
            // selected card. A Credit entry with no match, or with no bound card, breaks without
            // setting anything. For example, with {Credit: passed, code, other card; Wallet:
            // passed, code}, if Credit comes first no code is sent. Which entry comes first
            // depends on the map's iteration order.
            val iterator = this.riskTypeInfoMap.entries.iterator()
            while (iterator.hasNext()) {
                val next: MutableMap.MutableEntry<BasicPayTypeEnum, RiskSubtypeInfo> =
                    iterator.next()
                val payType = next.key
                val riskSubtypeInfo = next.value
                if (riskSubtypeInfo == null || !riskSubtypeInfo.riskCtrlPassed || StringUtil.emptyOrNull(riskSubtypeInfo.verifyCodeFromInput)) {
                    continue
                }
                if (payType == BasicPayTypeEnum.Credit && riskSubtypeInfo.bindCardInformationModel != null) {
                    val card = cacheBean.selectedPayInfo.selectedCard
                    if (PaymentDBUtil.is2CardTheSameCard(card,
                            riskSubtypeInfo.bindCardInformationModel)
                    ) {
                        request.riskVerifyCode = riskSubtypeInfo.verifyCodeFromInput
                        break
                    }
                }
                // Reached for Credit only when the card did not match or is absent, so this sets
                // the code only for non-Credit types.
                if (payType != BasicPayTypeEnum.Credit) {
                    request.riskVerifyCode = riskSubtypeInfo.verifyCodeFromInput
                }
                break
            }
        }

        // InvoiceInfoModel
        request.invoiceInfoModel.needInvoice = cacheBean.needInvoice
        request.invoiceInfoModel.invoiceDeliveryFee = cacheBean.invoiceDeliveryFee
        request.invoiceInfoModel.includeInTotalPrice = cacheBean.includeInTotalPrice

        //add gps info
        var coordinate2D = CTLocationUtil.getCachedCoordinate()
        // Only the last cached coordinate is read. When none is cached, coordinateItemList is left
        // as the request had it.
        if (coordinate2D != null) {
            request.coordinateItemList = ArrayList()
            var coordinate = BasicCoordinateModel()
            // Latitude and longitude are sent as their Double string forms.
            coordinate.latitude = "" + coordinate2D.latitude.toString()
            coordinate.longitude = "" + coordinate2D.longitude.toString()
            request.coordinateItemList.add(coordinate)
        }

        //分期付扩展信息FinanceExtendPayWaySubInformationModel
        if (cacheBean.selectedPayInfo.selectPayType == 0x400) {
            var fncExtPayWayModelList = arrayListOf<FinanceExtendPayWaySubInformationModel>();
            var fncExtPayWayModel = FinanceExtendPayWaySubInformationModel();

            fncExtPayWayModel.brandId = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.brandId;
            fncExtPayWayModel.brandType = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.brandType;
            fncExtPayWayModel.channelId = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.channelId;
            fncExtPayWayModel.paymentWayID = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.paymentWayID;
            // A new PriceType is built from the cached price value rather than passing the cached
            // object itself. The stage fee below is handled the same way.
            fncExtPayWayModel.canUsedBalance = PriceType(cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.canUsedBalance.priceValue);
            fncExtPayWayModel.payCurrency = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.payCurrency;
            var payAmount = PriceType();
            // The installment pay amount is the whole main order amount, not the card or
            // third-party share.
            payAmount.priceValue = cacheBean.orderInfoModel.mainOrderAmount.priceValue;
            fncExtPayWayModel.payAmount = payAmount;

            // Stage key, count and repayment amount come from the selected stage. The stage model
            // must be non-null here, because it is dereferenced without a check.
            fncExtPayWayModel.stageKey = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageKey;
            fncExtPayWayModel.stageCount = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageCount;
            fncExtPayWayModel.stageRepaymentAmount = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageRepaymentAmount;

            fncExtPayWayModel.stageFee = PriceType(cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageFee.priceValue);
            fncExtPayWayModel.repaymentCurrency = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.repaymentCurrency;
            fncExtPayWayModelList.add(fncExtPayWayModel);

            request.fncExPayWayInfoList = fncExtPayWayModelList;
        }
        request.scene = 1;
        //液态优惠信息 SDiscountInfoModel
        request.sDiscountInfoModel = SDiscountSubInformationModel();
        if (cacheBean.requestDiscountModel != null) {
            request.sDiscountInfoModel.discountKey = cacheBean.requestDiscountModel.discountKey;
            request.sDiscountInfoModel.discountAmount = cacheBean.requestDiscountModel.discountAmount;
            request.sDiscountInfoModel.extend = cacheBean.requestDiscountModel.extend;
            request.sDiscountInfoModel.discountTitle = cacheBean.requestDiscountModel.discountTitle;
            request.sDiscountInfoModel.discountType = cacheBean.requestDiscountModel.discountType;
        }
        // The cached list itself is assigned, so the request and the cache bean refer to the same
        // list.
        request.discountIDList = cacheBean.discountIDList;

        //保险
        request.insuranceInfoList = PayBusinessUtil.parseInsuranceInfo(cacheBean.insuranceInfos);

        //bizParam
        request.bizParam = cacheBean.bizParam;

        // The token is copied last. The function returns nothing, so all of its results are the
        // changes made to the request and the cache bean.
        request.vChainToken = cacheBean.vChainToken;

    }
}
