/*
 * Builds and sends the fast-pay network requests: querying third-party payment status, querying a
 * payment result, loading the bound payment list, submitting a fast payment and loading the
 * used-card second page. Each method fills a request bean, mostly from a shared FastPayCacheBean,
 * and sends it through a chain on SOTPCreator that sets the default loading dialog, the caller's
 * main-thread callback and a cancelOtherSession tag. The list search and the submit also register
 * a sub-thread callback. That callback logs the elapsed time and writes response fields back into
 * the same cache bean. Callers therefore pass a cache bean that other fast-pay screens also read
 * and write.
 */
package ctrip.android.pay.fastpay.sender

import androidx.fragment.app.FragmentManager

import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.business.viewmodel.PayResult
import ctrip.android.pay.fastpay.function.cancelbridge.FastPayCancelBridge
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.sdk.parser.FastPayDataHandler
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.responseBaseInfoToFastPayCacheBean
import ctrip.android.pay.fastpay.viewmodel.SelectedPayInfo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.foundation.server.model.UsedCardSecondCardInfoModel
import ctrip.android.pay.foundation.server.service.BindPayListSearchRequest
import ctrip.android.pay.foundation.server.service.BindPayListSearchResponse
import ctrip.android.pay.foundation.server.service.BindPaySubmitRequest
import ctrip.android.pay.foundation.server.service.BindPaySubmitResponse
import ctrip.android.pay.foundation.server.service.QueryThirdPayStatusRequest
import ctrip.android.pay.foundation.server.service.QueryThirdPayStatusResponse
import ctrip.android.pay.foundation.server.service.QuickPaymentQueryRequest
import ctrip.android.pay.foundation.server.service.QuickPaymentQueryResponse
import ctrip.android.pay.foundation.server.service.UsedCardSecondResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.CreditCardTransUtil
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayNetUtil
import ctrip.android.pay.foundation.util.payLogTraceTimeCost
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.util.isWXpayInstalled
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.db.PaymentDatabaseHandler
import ctrip.business.comm.SotpClient
import ctrip.business.util.ListUtil
import ctrip.foundation.FoundationContextHolder

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Stateless singleton. The only state these methods change lives in the cache bean they are
 * passed, in FastPayCancelBridge's flags and in the payment database.
 */
object FastPaySOTPClient {

    //查询第三方收款状态
    fun sendQueryThirdPayStatus(
        fragmentManager: FragmentManager?,
        cacheBean: FastPayCacheBean,
        brandId: String,
        loadingText: String,
        mainThreadCallBack: PaySOTPCallback<QueryThirdPayStatusResponse>
    ) {
        // The request holds the order, business type and brand, plus the collection id and status
        // looked up from the cache bean by that same brandId.
        val queryThirdPayStatusRequest = QueryThirdPayStatusRequest()
        queryThirdPayStatusRequest.serviceVersion = RequestUtils.getServiceVersion()
        queryThirdPayStatusRequest.platform = 2
        queryThirdPayStatusRequest.businessEType = cacheBean.busType
        queryThirdPayStatusRequest.brandId = brandId
        queryThirdPayStatusRequest.orderID = cacheBean.orderInfoModel.orderID
        val thirdPayCollectionId =
            FastPayOperateUtil.getThirdPayCollectionIdByBrandId(cacheBean, brandId)
        queryThirdPayStatusRequest.collectionId = thirdPayCollectionId
        // Falls back to 0 when the cache bean has no third-pay model for this brand or when that
        // model's status is null.
        val status = FastPayOperateUtil.getThirdPayModel(cacheBean, brandId)?.status ?: 0
        queryThirdPayStatusRequest.status = status
        // The response class is passed explicitly so SOTPCreator knows which response type to
        // build. The loading text shown during the call comes from the caller.
        val queryThirdPayStatusCreator = SOTPCreator.getInstance<QueryThirdPayStatusResponse>(
            QueryThirdPayStatusResponse::class.java
        )
        queryThirdPayStatusCreator.setRequestBean(queryThirdPayStatusRequest)
            .setShowDefaultLoading(fragmentManager)
            .setMainThreadCallBack(mainThreadCallBack)
            .setLoadingText(loadingText).cancelOtherSession("sendQueryThirdPayStatus")
            .create().send()
    }

    fun sendQueryPaymentResult(
        fragmentManager: FragmentManager,
        requestID: String,
        mainThreadCallBack: PaySOTPCallback<QuickPaymentQueryResponse>
    ) {
        // Only the request id is set. Unlike the other requests, this one sets no service version
        // or platform, and it shows the default loading dialog without custom text.
        val request = QuickPaymentQueryRequest()
        request.requestId = requestID
        SOTPCreator.getInstance<QuickPaymentQueryResponse>(
            QuickPaymentQueryResponse::class.java
        ).setRequestBean(request)
            .setShowDefaultLoading(fragmentManager)
            .setMainThreadCallBack(mainThreadCallBack)
            .cancelOtherSession("sendQueryPaymentResult")
            .create().send()
    }

    fun sendGetBindPayListSearch(
        fragmentManager: FragmentManager,
        cacheBean: FastPayCacheBean,
        loadingText: String,
        mainThreadCallBack: PaySOTPCallback<BindPayListSearchResponse>
    ) {
        // Taken before the request is built, so the logged time cost covers building, network and
        // parsing.
        val getThirdPaySearchListStartTime = System.currentTimeMillis()
        val request = BindPayListSearchRequest()
        // Marks the list result as not yet known. On success it is overwritten with the response's
        // resultCode, and on failure it stays -1.
        cacheBean.bindPayResult = -1
        cacheBean.preSelectViewModel.defaultPayType = 0 // 默认选中本次预选的支付方式
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        // Appends "4=<network description>|" to whatever forStatistics already holds.
        request.forStatistics =
            request.forStatistics + "4=" + PayNetUtil.getNetWorkDes(FoundationContextHolder.context) + "|"
        // Combines two install flags into a bitmask: WeChat Pay installed sets bit 1 and Alipay
        // installed sets bit 2. With both apps installed, status is 0 or 1 first and then 2 or 1,
        // which gives 3.
        var status = if (isWXpayInstalled()) 1 else 0
        val alipayinstalled = if (PackageUtils.isAlipayLocalInstalled()) 2 else 0
        status = alipayinstalled or status
        request.rExtendInfoModel.statusBitMap = status
        request.bindPayListReqPayInfoModel.payee = cacheBean.payee
        request.bindPayListReqPayInfoModel.requestID = cacheBean.requestID
        request.bindPayListReqPayInfoModel.payType = cacheBean.useEType
        // 本次支付意图的cardRecordID
        if (cacheBean.bindToPayModel != null) {
            // Only set when a bind-to-pay model exists, so otherwise the request keeps its default
            // cardRecordID.
            request.bindPayListReqPayInfoModel.cardRecordID =
                cacheBean.bindToPayModel.cardRecordId
        }
        request.orderInfoModel.businessEType = cacheBean.busType
        // 主币种
        request.orderInfoModel.currency = cacheBean.orderInfoModel.mainCurrency
        // Sends the main-currency amount taken from the order info, not any converted amount.
        request.orderInfoModel.orderAmount = cacheBean.orderInfoModel.mainOrderAmount
        request.orderInfoModel.orderDesc = cacheBean.orderInfoModel.orderDesc
        request.orderInfoModel.orderID = cacheBean.orderInfoModel.orderID
        request.orderInfoModel.subOrderType = cacheBean.orderInfoModel.subOrderType
        // 发票数据
        request.invoiceInfoModel.needInvoice = cacheBean.needInvoice
        request.invoiceInfoModel.invoiceDeliveryFee = cacheBean.invoiceDeliveryFee
        request.invoiceInfoModel.includeInTotalPrice = cacheBean.includeInTotalPrice
        request.payRestrictModel = cacheBean.payRestrictModel
        // 默认预选参数
        request.preQueryModel.scene = 1
        request.preQueryModel.payCategory = cacheBean.preSelectViewModel.payCategory
        request.preQueryModel.sCardInfoId = cacheBean.preSelectViewModel.sCardInfoId
        // 设置保险信息
        request.insuranceInfoList = PayBusinessUtil.parseInsuranceInfo(cacheBean.insuranceInfos)
        request.bizParam = cacheBean.bizParam
        // Clears any earlier selection before the new list arrives, so the next screen cannot
        // reuse a choice made against the old list.
        cacheBean.selectedPayInfo = SelectedPayInfo()
        SOTPCreator.getInstance<BindPayListSearchResponse>(BindPayListSearchResponse::class.java)
            .setRequestBean(request)
            .setShowDefaultLoading(fragmentManager)
            .setMainThreadCallBack(mainThreadCallBack)
            .setSubThreadCallBack(object : PaySOTPCallback<BindPayListSearchResponse> {
                override fun onSucceed(response: BindPayListSearchResponse) {
                    // Logs the elapsed milliseconds since the method started; for example,
                    // starting at 1000 and succeeding at 1350 logs "350". The failure path logs
                    // the same event name.
                    payLogTraceTimeCost("o_pay_timecost_2001",
                        "" + cacheBean.orderInfoModel.orderID,
                        "" + cacheBean.requestID,
                        "" + cacheBean.busType, "" + (System.currentTimeMillis() - getThirdPaySearchListStartTime))
                    // Copies the third-pay list and clones the wallet model, so the cache bean
                    // holds its own copies instead of the response's objects.
                    cacheBean.thirdPayInfoList =
                        ListUtil.cloneList(response.thirdPayList)
                    cacheBean.icoResourceUrl = response.icoResourceUrl
                    cacheBean.walletInformationModel =
                        response.walletInfoModel.clone()
                    cacheBean.authorizedPayAgreementTitle =
                        response.authorizedPayAgreementTitle
                    // Asks the payment database handler to upgrade its database on each successful
                    // list response.
                    PaymentDatabaseHandler.getInstance()
                        .upgradeDatabase(CtripPayInit.getApplication())
                    // Keeps only the first finance extended pay-way entry. When the list is empty,
                    // the value already in the cache bean is left unchanged.
                    if (!CommonUtil.isListEmpty(response.fncExPayWayInfoList)) {
                        cacheBean.financeExtendPayWayInformationModel = response.fncExPayWayInfoList[0]
                    }
                    cacheBean.bindPayResult = response.resultCode
                    // The shared base-info copy runs last, after the list-specific fields are
                    // stored.
                    responseBaseInfoToFastPayCacheBean(response, cacheBean)
                }

                // On failure only the timing is logged: bindPayResult stays -1 and selectedPayInfo
                // stays empty.
                override fun onFailed(error: SotpClient.SotpError?) {
                    payLogTraceTimeCost("o_pay_timecost_2001",
                        "" + cacheBean.orderInfoModel.orderID,
                        "" + cacheBean.requestID,
                        "" + cacheBean.busType,
                        "" + (System.currentTimeMillis() - getThirdPaySearchListStartTime))
                }
            }).setLoadingText(loadingText).cancelOtherSession("sendGetBindPayListSearch")
            .create().send()
    }

    fun sendFastPaySubmit(
        fragmentManager: FragmentManager?,
        cacheBean: FastPayCacheBean,
        pageModel: BankCardPageModel?,
        loadingText: String,
        mainThreadCallBack: PaySOTPCallback<BindPaySubmitResponse>,
        loadinglistener: LoadingProgressListener? = null
    ){
        val getThirdPaySubmitStartTime = System.currentTimeMillis()
        val request = BindPaySubmitRequest()
        // Fills the submit request from the cache bean and the optional bank card page model.
        FastPayDataHandler.fastPayOrQuickPayBuildUploadParams(cacheBean, request, pageModel)
        // The cancel-bridge flags are set before sending, so they already show a submitted request
        // while the call is in flight.
        FastPayCancelBridge.isCheckedPayemnt = false
        FastPayCancelBridge.isSendedServer = true
        SOTPCreator.getInstance<BindPaySubmitResponse>(BindPaySubmitResponse::class.java)
            .setRequestBean(request)
            .setShowDefaultLoading(fragmentManager)
            .setMainThreadCallBack(mainThreadCallBack)
            .setSubThreadCallBack(object : PaySOTPCallback<BindPaySubmitResponse> {
                override fun onSucceed(response: BindPaySubmitResponse) {
                    // Logs the submit time cost from the moment the method was entered.
                    payLogTraceTimeCost("o_pay_timecost_2002",
                    "" + cacheBean.orderInfoModel.orderID,
                    "" + cacheBean.requestID,
                    "" + cacheBean.busType,
                    "" + (System.currentTimeMillis() - getThirdPaySubmitStartTime))
                    // Clears seqId and cmdCode first, so stale values from an earlier submit never
                    // survive. seqId is set again only for results 16 and 17.
                    cacheBean.seqId = ""
                    cacheBean.cmdCode = ""
                    //先把pay的结果赋值出来。不要深拷贝了。
                    cacheBean.fastPayResult = response.result
                    if (response.result == 0)//付款成功
                    {
                        cacheBean.orderSubmitPaymentModel.billNO = response.billNo
                        // An orderID of 0 in the response means none was returned, so the existing
                        // order id is kept.
                        if (response.orderID != 0L) {
                            cacheBean.orderSubmitPaymentModel.orderInfoModel.orderID =
                                response.orderID
                        }
                        // A fresh PayResult replaces the old one. On success its status bitmap is
                        // 1.
                        cacheBean.orderSubmitPaymentModel.payResult = PayResult()
                        cacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap =
                            1
                    } else //付款失败
                    {
                        // Every non-zero result resets the risk-control info and starts a new
                        // PayResult.
                        cacheBean.riskCtrlInfo.reset()
                        cacheBean.orderSubmitPaymentModel.payResult = PayResult()
                        // Results 16 and 17 also copy the risk code and the phone number to show.
                        if (response.result == 16 || response.result == 17) {
                            cacheBean.riskCode = response.riskCode
                            cacheBean.riskShowPhoneNumber = response.sendPhone
                        }
                        // Result 13 gives a status bitmap of 2, and every other non-zero result
                        // gives 1. For example, result 16 yields bitmap 1 plus a stored risk code
                        // and seqId.
                        if (response.result == 13) {
                            cacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap =
                                2
                        } else {
                            cacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap =
                                1
                        }
                        if (response.result == 18 || response.result == 19) {
                            // Results 18 and 19 store the third-pay signature from the response.
                            cacheBean.thirdPaySignature = response.thirdPaySigurature
                        }
                        if (response.result == 16 || response.result == 17) {
                            cacheBean.seqId = response.seqID
                        }
                        // The vChainToken is copied for any failed result, even when the response
                        // leaves it empty.
                        cacheBean.vChainToken = response.vChainToken
                    }
                }

                // A transport failure leaves the same state as a failed result: empty seqId, reset
                // risk info and a new PayResult with bitmap 1. cmdCode and fastPayResult are left
                // as they were.
                override fun onFailed(error: SotpClient.SotpError?) {
                    cacheBean.seqId = ""
                    cacheBean.riskCtrlInfo.reset()
                    cacheBean.orderSubmitPaymentModel.payResult = PayResult()
                    cacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1
                    payLogTraceTimeCost("o_pay_timecost_2002",
                        "" + cacheBean.orderInfoModel.orderID,
                        "" + cacheBean.requestID,
                        "" + cacheBean.busType,
                        "" + (System.currentTimeMillis() - getThirdPaySubmitStartTime))
                }
            }).setLoadingText(loadingText).setLoadingProgressListener(loadinglistener).cancelOtherSession("sendFastPaySubmit")
            .create().send()
    }




    /**
     * 发送查询二级页显示数据请求
     * @param bindCardModel 卡项数据
     */
    @JvmStatic
    @JvmOverloads
    fun sendUsedCardSecondRequest(
        bindCardModel: BindCardInformationModel?,
        payOrderInfoViewModel: PayOrderInfoViewModel?,
        cardInfoModel: UsedCardSecondCardInfoModel?,
        mainCallback: PaySOTPCallback<UsedCardSecondResponse>?,
        loadingText: String,
        loadingFragmentManager: FragmentManager? = null
    ) {
        // Returns without sending anything when either the order view model or the card info model
        // is null. bindCardModel may be null.
        payOrderInfoViewModel ?: return
        cardInfoModel ?: return
        // Hands the request to the business client with two callbacks: the caller's main callback
        // and the sub-thread callback defined below.
        PayBusinessSOTPClient.sendUsedCardSecondRequestService(payOrderInfoViewModel, cardInfoModel, mainCallback, object : PaySOTPCallback<UsedCardSecondResponse> {
            override fun onSucceed(response: UsedCardSecondResponse) {
                // Assumes creditCardList has at least one entry and converts only the first one.
                val card = CreditCardTransUtil.transFatherToBindCardInformationModel(response.creditCardList[0])
                // Copies the discount keys from the given bind card model. The keys are null when
                // bindCardModel is null.
                card.supportedDiscountKeys = bindCardModel?.supportedDiscountKeys
            }

            // Failures are left to the main callback, and this callback ignores them.
            override fun onFailed(error: SotpClient.SotpError?) {
            }
        }, loadingText, loadingFragmentManager)
    }
}
