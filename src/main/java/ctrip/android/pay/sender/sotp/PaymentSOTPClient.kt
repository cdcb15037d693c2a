/*
 * Builds and sends the payment module's SOTP requests. Each public method copies fields from cache
 * beans or view models into a request bean, then chains SOTPCreator.getInstance(response class),
 * setRequestBean, optional loading, timeout and cancelOtherSession settings, create() and send().
 * Results come back through PaySOTPCallback objects. Where a sub-thread callback is registered, it
 * writes response data into shared models such as PaymentCacheBean, CardSecondRouteModel,
 * ThirdPaymentVO or CardBinData, while the main-thread callback turns server result codes into
 * onSucceed or onFailed for the caller. The object keeps no state of its own; everything shared
 * lives in the beans passed in.
 */
package ctrip.android.pay.sender.sotp

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.sotp.models.SenderResultModel
import ctrip.android.location.CTLocationUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel
import ctrip.android.pay.business.bankcard.utils.CardDataStorageUtil
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.business.viewmodel.PayOrderCommModel
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum
import ctrip.android.pay.foundation.server.model.BillInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.TouchPayInfoWalletModel
import ctrip.android.pay.foundation.server.model.UsedCardSecondCardInfoModel
import ctrip.android.pay.foundation.server.service.GetFinFaceTokenRequest
import ctrip.android.pay.foundation.server.service.GetFinFaceTokenResponse
import ctrip.android.pay.foundation.server.service.IsNewRefundInforSearchRequest
import ctrip.android.pay.foundation.server.service.IsNewRefundInforSearchResponse
import ctrip.android.pay.foundation.server.service.ModifyAccountRequest
import ctrip.android.pay.foundation.server.service.ModifyAccountResponse
import ctrip.android.pay.foundation.server.service.PayListSearchResponse
import ctrip.android.pay.foundation.server.service.PayServiceMapRequest
import ctrip.android.pay.foundation.server.service.PayServiceMapResponse
import ctrip.android.pay.foundation.server.service.PaymentNoticeRequest
import ctrip.android.pay.foundation.server.service.PaymentNoticeResponse
import ctrip.android.pay.foundation.server.service.PaymentQueryPayResultResponse
import ctrip.android.pay.foundation.server.service.PaymentRateQueryResponse
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse
import ctrip.android.pay.foundation.server.service.QueryCardInfoByCardNoRequest
import ctrip.android.pay.foundation.server.service.QueryCardInfoByCardNoResponse
import ctrip.android.pay.foundation.server.service.QueryPointResponse
import ctrip.android.pay.foundation.server.service.QuerySubPayInfoResponse
import ctrip.android.pay.foundation.server.service.RefundInforSearchRequest
import ctrip.android.pay.foundation.server.service.RefundInforSearchResponse
import ctrip.android.pay.foundation.server.service.SendVerifyCodeRequest
import ctrip.android.pay.foundation.server.service.SendVerifyCodeResponse
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceResponse
import ctrip.android.pay.foundation.server.service.SignContractBankPayRequest
import ctrip.android.pay.foundation.server.service.SignContractBankPayResponse
import ctrip.android.pay.foundation.server.service.UnifiedPayListSearchRequest
import ctrip.android.pay.foundation.server.service.UnifiedPaymentQueryPayResultRequest
import ctrip.android.pay.foundation.server.service.UnifiedPaymentRateQueryRequest
import ctrip.android.pay.foundation.server.service.UnifiedQueryOrderExtendRequest
import ctrip.android.pay.foundation.server.service.UnifiedQueryOrderExtendResponse
import ctrip.android.pay.foundation.server.service.UnifiedQueryPointRequest
import ctrip.android.pay.foundation.server.service.UnifiedQuerySubPayInfoRequest
import ctrip.android.pay.foundation.server.service.UnifiedShowUserInfoServiceRequest
import ctrip.android.pay.foundation.server.service.UnifiedUpmpVerifyRequest
import ctrip.android.pay.foundation.server.service.UnifiedUsedCardSecondRequest
import ctrip.android.pay.foundation.server.service.UpmpVerifyResponse
import ctrip.android.pay.foundation.server.service.UsedCardSecondResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.PayNetUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.model.VerifyUnionPayModel
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO
import ctrip.android.pay.view.sdk.ordinarypay.PaymentSubmitServiceOperator
import ctrip.android.pay.view.sdk.ordinarypay.ThirdPaySubmitServiceOperator
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.utils.sortDiscountList
import ctrip.android.pay.view.viewmodel.CardBinData
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel
import ctrip.android.pay.view.viewmodel.ThirdRiskControlModel
import ctrip.business.comm.SotpClient
import ctrip.business.handle.PriceType
import ctrip.business.util.ListUtil
import ctrip.common.hybrid.plugin.PageCacheItem
import ctrip.foundation.FoundationContextHolder
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import java.text.DecimalFormat

object PaymentSOTPClient {

  /**
   * Wraps the string that send() returned as the token of a new SenderResultModel.
   * sendGetH5PayServiceMap and sendQuerySubPayInfo use it so their callers get that value back.
   */
  private fun createSenderResult(token: String): SenderResultModel {
    return SenderResultModel().apply {
      this.token = token
    }
  }

  /**
   * 支付过程中请求支付提示信息
   * @param paymentCacheBean
   * @param callback 请求回调接口
   */
  fun sendGetPaymentNoticeInfo(
    paymentCacheBean: PaymentCacheBean?,
    callback: PaySOTPCallback<PaymentNoticeResponse>,
    noPayWayViewModel: NoPayWayViewModel? = null
  ) {
    // Fields from paymentCacheBean win whenever it is non-null, and noPayWayViewModel is read only
    // when the cache bean is null. If both are null, the request carries just the service version
    // and platform.
    val request = PaymentNoticeRequest().apply {
      this.serviceVersion = RequestUtils.getServiceVersion()
      this.platform = 2
      if (paymentCacheBean != null) {
        this.businessEType = paymentCacheBean.busType
        this.orderid = paymentCacheBean.orderInfoModel.orderID
        this.requestID = paymentCacheBean.requestID
      } else if (noPayWayViewModel != null) {
        this.businessEType = noPayWayViewModel.buzTypeEnum
        this.orderid = noPayWayViewModel.orderId
        this.requestID = noPayWayViewModel.requestId
      }
    }
    // The caller's callback is not registered directly. It is handed, together with both data
    // sources, to a wrapper callback that runs on the main thread.
    SOTPCreator.getInstance(PaymentNoticeResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(PaymentSOTPClientSendGetPaymentNoticeInfoCallBack(paymentCacheBean, noPayWayViewModel, callback))
      .create()
      .send()
  }

  /**
   * 请求获取原生页面sotppipe
   */
  fun sendGetH5PayServiceMap(
    h5PipeCachebean: PageCacheItem,
    serviceCode: String,
    dynamicPipeType: Int,
    head: String,
    body: String,
    callback: SotpClient.ResponseCallback
  ): SenderResultModel {

    val request = PayServiceMapRequest()
    // Only dynamicPipeType 100 selects 702; every other value selects 701. The chosen number feeds
    // both the trace key and realServiceCode. For example, 100 gives trace key
    // "o_pay_get_sotppipe702" and realServiceCode "31000702", while 5 gives "31000701".
    val serviceCode2 = if (dynamicPipeType == 100) {
      702
    } else {
      701
    }
    payLogTrace("o_pay_get_sotppipe" + serviceCode2, "", "", "", "", "")
    request.realServiceCode = "31000" + serviceCode2
    // serviceCode, head and body pass through unchanged; only realServiceCode is derived here.
    request.serviceCode = serviceCode
    request.head = head
    request.body = body
    // serviceCode2 and the page cache item go into the wrapper callback along with the caller's
    // ResponseCallback.
    val dynamicPipeCreator = SOTPCreator.getInstance(PayServiceMapResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(PaymentSOTPClientSendGetH5PayServiceMapCallBack(serviceCode2, h5PipeCachebean, callback))
      .create()
      .send()

    return createSenderResult(dynamicPipeCreator)

  }

  /**
   * 请求查询子支付方式信息
   * @param paymentCacheBean
   */
  fun sendQuerySubPayInfo(
    paymentCacheBean: PaymentCacheBean,
    businessDealTypeEnum: Int,
    orderSubmitPaymentModel: OrderSubmitPaymentModel,
    requestType: Int
  ): SenderResultModel {
    // Only the pay token from the cached order's common model is put into the request.
    val request = UnifiedQuerySubPayInfoRequest()
    request.payToken = paymentCacheBean.orderInfoModel.payOrderCommModel.payToken

    // requestType and the cache bean go to the callback class. It is registered as a sub-thread
    // callback only, so no main-thread callback is set on this request.
    val callback = PaymentSOTPClientSendQuerySubPayInfoCallBack(requestType, paymentCacheBean)

    val creator = SOTPCreator.getInstance(QuerySubPayInfoResponse::class.java)
      .setRequestBean(request)
      .setSubThreadCallBack(callback)
      .cancelOtherSession("sendQuerySubPayInfo")
      .create()
    // The value send() returns becomes the token of the returned SenderResultModel.
    val requestStr = creator.send()
    return createSenderResult(requestStr)
  }

  /**
   * 获取退款信息
   */
  fun sendGetRefundInfo(
    manager: FragmentManager,
    orderId: Long,
    businessType: Int,
    externalNo: String,
    billNoList: String,
    mainThreadCallBack: PaySOTPCallback<RefundInforSearchResponse>
  ) {
    val request = RefundInforSearchRequest()
    request.serviceVersion = RequestUtils.getServiceVersion()
    request.platform = 2
    request.businessEType = businessType
    request.orderID = orderId
    request.externalNo = externalNo

    // billList is replaced with a fresh list before filling, so each call sends only the bills
    // named in billNoList.
    request.billList = ArrayList()
    // Split example: "B1,B2," gives ["B1","B2"] because trailing empty pieces are dropped. An
    // empty string yields nothing, so billList stays empty. An inner gap such as "B1,,B2" keeps an
    // empty bill number in the middle.
    val separated = billNoList.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    if (separated.isNotEmpty()) {
      for (billNo in separated) {
        val refundInfoModel = BillInformationModel()
        refundInfoModel.billNo = billNo
        request.billList.add(refundInfoModel)
      }
    }
    // A default loading view with the default loading text is shown on manager while this request
    // runs.
    SOTPCreator.getInstance(RefundInforSearchResponse::class.java)
      .setRequestBean(request)
      .setLoadingText(getString(R.string.pay_loading_default_text))
      .setShowDefaultLoading(manager)
      .setMainThreadCallBack(mainThreadCallBack)
      .cancelOtherSession("sendGetRefundInfo")
      .create().send()
  }

  /**
   * 是否展示退款信息
   */
  fun sendISNewRefundInfo(manager: FragmentManager, mainThreadCallBack: PaySOTPCallback<IsNewRefundInforSearchResponse>) {
    // Only the service version is set on this request.
    val request = IsNewRefundInforSearchRequest()
    request.serviceVersion = RequestUtils.getServiceVersion()

    // Same loading and session-cancel setup as sendGetRefundInfo, under its own session tag.
    SOTPCreator.getInstance(IsNewRefundInforSearchResponse::class.java)
      .setRequestBean(request)
      .setLoadingText(getString(R.string.pay_loading_default_text))
      .setShowDefaultLoading(manager)
      .setMainThreadCallBack(mainThreadCallBack)
      .cancelOtherSession("sendISNewRefundInfo")
      .create().send()
  }

  /**
   * 获取CB分、会员分查询result
   * @param requestModel 请求数据对象
   * @param resultCallback 返回结果对象
   */
  fun requestPointInfo(
    requestModel: UnifiedQueryPointRequest,
    resultCallback: PaySOTPCallback<QueryPointResponse>?,
    progressListener: LoadingProgressListener? = null,
    payOrderInfoViewModel: PayOrderInfoViewModel?,
    busType: Int?
  ) {
    // The caller's callback is wrapped in a decoration that also holds the order view model, the
    // request and busType. The wrapper becomes the main-thread callback, and progressListener is
    // passed to the creator as given.
    val selfResultCallback = PaymentSOTPClientRequestPointInfoDecoration(payOrderInfoViewModel, requestModel, busType, resultCallback)
    SOTPCreator.getInstance(QueryPointResponse::class.java)
      .setRequestBean(requestModel)
      .setMainThreadCallBack(selfResultCallback)
      .setLoadingProgressListener(progressListener)
      .create()
      .send()
  }

  /**
   * 获取人脸token信息
   */
  fun sendGetFaceTokenInfo(
    orderId: Long,
    requestId: String,
    businessType: Int,
    mainThreadCallBack: PaySOTPCallback<GetFinFaceTokenResponse>,
    manager: FragmentManager? = null
  ) {
    // Face-token request keyed by order ID, request ID and business type, with the platform fixed
    // to 2 as in the other requests built here.
    val request = GetFinFaceTokenRequest()
    request.serviceVersion = RequestUtils.getServiceVersion()
    request.platform = 2
    request.bustype = businessType
    request.requestID = requestId
    request.orderid = orderId
    SOTPCreator.getInstance(GetFinFaceTokenResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(mainThreadCallBack)
      .setShowDefaultLoading(manager)
      .cancelOtherSession("sendGetFaceTokenInfo")
      .create()
      .send()
  }

  /**
   * 获取payShowUserInfo接口
   * @param cacheBean
   */
  fun getPayShowUserInfo(
    cacheBean: PaymentCacheBean,
    manager: FragmentManager?,
    mainThreadCallBack: PaySOTPCallback<ShowUserInfoServiceResponse>
  ) {
    // The request identifies the order by request ID, order ID and pay token. It also carries
    // currentUserInfoSaveFlag as category, plus the card info ID, Alipay UID and auth code stored
    // on the cache bean.
    val request = UnifiedShowUserInfoServiceRequest()
    request.requestId = cacheBean.requestID
    request.orderId = cacheBean.orderInfoModel.orderID
    request.payToken = cacheBean.orderInfoModel.payOrderCommModel.payToken
    request.category = cacheBean.currentUserInfoSaveFlag
    request.sCardInfoID = cacheBean.cardInfoId
    request.aliPayUID = cacheBean.aliPayUID
    request.authCode = cacheBean.authCode

    // Error code and message are reset before sending, so error state left on the bean by an
    // earlier call does not remain.
    cacheBean.errorCode = 0
    cacheBean.errorMessage = ""
    payLogTrace(
      "o_pay_get_payShowUserInfo",
      "" + cacheBean.orderInfoModel.orderID,
      "" + cacheBean.requestID,
      "" + cacheBean.busType,
      "",
      ""
    )
    // The sub-thread callback receives the cache bean, while mainThreadCallBack from the caller is
    // registered directly alongside it.
    val subThreadCallBack = PaymentSOTPClientGetPayShowUserInfoCallBack(cacheBean)
    SOTPCreator.getInstance(ShowUserInfoServiceResponse::class.java)
      .setRequestBean(request)
      .setSubThreadCallBack(subThreadCallBack)
      .setShowDefaultLoading(manager)
      .setMainThreadCallBack(mainThreadCallBack)
      .cancelOtherSession("getPayShowUserInfo")
      .create()
      .send()
  }

  /**
   * 请求第三方支付汇率信息
   */
  fun sendQueryRateInfo(
    manager: FragmentManager?,
    paymentCacheBean: PaymentCacheBean,
    loadingText: String,
    mainThreadCallBack: PaySOTPCallback<PaymentRateQueryResponse>,
    progressListener: LoadingProgressListener? = null
  ) {
    // The starting card amount is what still needs paying after gift cards, as held by
    // giftCardViewPageModel.
    val request = UnifiedPaymentRateQueryRequest()
    request.payToken = paymentCacheBean.orderInfoModel.payOrderCommModel.payToken
    request.cardAmout.priceValue = paymentCacheBean.giftCardViewPageModel.stillNeedToPay.priceValue

    // 卡片支持会员积分时，扣除已使用的积分金额
    if (paymentCacheBean.cardViewPageModel.selectCreditCard != null &&
      paymentCacheBean.cardViewPageModel.selectCreditCard
        .pointInfo != null &&
      paymentCacheBean.cardViewPageModel.selectCreditCard
        .pointInfo.pointStatus and 4 == 4
    ) {

      // This block is entered only when a card is selected, it has point info, and bit value 4 of
      // pointStatus is set. The nested checks further require usedPointAmount above zero,
      // pointSupported and non-null pointData. Example: stillNeedToPay 10000 with usedPointAmount
      // 2000 sends cardAmout 8000.
      val mPointInfoModel = paymentCacheBean.cardViewPageModel.selectCreditCard.pointInfo
      if (paymentCacheBean.usedPointAmount > 0) {
        if (mPointInfoModel.pointSupported) {
          if (mPointInfoModel.pointData != null) {
            request.cardAmout.priceValue = request.cardAmout.priceValue - paymentCacheBean.usedPointAmount
          }
        }
      }
    }

    // A new card sends its card number and expiry date; a stored card is identified by its card
    // info ID instead.
    if (paymentCacheBean.cardViewPageModel.isNewCard) {
      val selectCard = paymentCacheBean.cardViewPageModel.selectCreditCard
      request.cardNumber = selectCard.cardNum
      request.expireDate = selectCard.expireDate
    } else {
      request.sCardInfoId = paymentCacheBean.cardViewPageModel.selectCreditCard.cardInfoId
      request.sCardInfoId = paymentCacheBean.cardViewPageModel.selectCreditCard.cardInfoId.toString() + ""
    }
    // The remaining fields identify the order, currency and foreign-card charge, and the selected
    // card's brand and channel. They also carry the holder name, phone and CVV from the card page
    // model.
    request.currency = paymentCacheBean.orderInfoModel.mainCurrency
    request.orderID = paymentCacheBean.orderInfoModel.orderID
    request.foreignCardCharge = paymentCacheBean.foreignCardCharge
    request.requestId = paymentCacheBean.orderInfoModel.payOrderCommModel.requestId
    request.brandId = paymentCacheBean.cardViewPageModel.selectCreditCard.payWayViewModel.brandID
    request.brandType = paymentCacheBean.cardViewPageModel.selectCreditCard.payWayViewModel.brandType
    request.channelId = paymentCacheBean.cardViewPageModel.selectCreditCard.payWayViewModel.channelID
    request.cardHolder = paymentCacheBean.cardViewPageModel.cardHolderName
    // ID card type and number are sent only when idCard is present on the page model.
    if (paymentCacheBean.cardViewPageModel != null && paymentCacheBean.cardViewPageModel.idCard != null) {
      request.iDCardType = paymentCacheBean.cardViewPageModel.idCard.iDCardType
      request.iDCardNumber = paymentCacheBean.cardViewPageModel.idCard.iDCardNo
    }
    request.mobilephone = paymentCacheBean.cardViewPageModel.selectCreditCard.phoneNO
    request.cVV2 = paymentCacheBean.cardViewPageModel.cvvNo
    // The loading view, its text and the optional progress listener are all attached to this one
    // request.
    SOTPCreator.getInstance(PaymentRateQueryResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(mainThreadCallBack)
      .setShowDefaultLoading(manager)
      .setLoadingText(loadingText)
      .setLoadingProgressListener(progressListener)
      .cancelOtherSession("sendQueryRateInfo")
      .create()
      .send()
  }

  /**
   * Builds the card info sent for a used-card second routing. The ID, ID-card type and flag are
   * copied in, and cardStatusMap comes from the first list entry whose cardInfoId equals the given
   * one. With no match, cardStatusMap keeps the model's default value. Both
   * sendUsedCardSecondRequest variants call this.
   */
  private fun getCardInfoModel(
    cardInfoId: String = "",
    iDCardType: String?,
    creditCardList: ArrayList<CreditCardViewItemModel>,
    flag: Int
  ): UsedCardSecondCardInfoModel {
    val infoModel = UsedCardSecondCardInfoModel().apply {
      sCardInfoId = cardInfoId
      this.iDCardType = iDCardType
      this.flag = flag
    }

    for (cardModel in creditCardList) {
      if (cardModel.cardInfoId == cardInfoId) {
        infoModel.cardStatusMap = cardModel.cardStatusBitMap
        break
      }
    }

    return infoModel
  }

  /**
   * 常用卡二次路由
   * @param iDCardType 证件类型
   */
  @JvmStatic
  @JvmOverloads
  fun sendUsedCardSecondRequest(
    cardSecondRouteModel: CardSecondRouteModel?,
    cardModel: CreditCardViewItemModel,
    iDCardType: String?,
    isPay: Boolean,
    forLoadingDefault: Boolean,
    callback: PaySOTPCallback<UsedCardSecondResponse>?,
    loadingText: String,
    manager: FragmentManager? = null,
    isSupportCreditCardInstallment: Boolean = false, //是否为已选中第三方分期 true为选中
    discounts: DiscountCacheModel? = null
  ) {
    // Nothing is sent, and no callback fires, when the route model or its used-card list is null.
    if (cardSecondRouteModel == null || cardSecondRouteModel.bankListOfUsed == null) return
    // flag bit 1 is set when forLoadingDefault is true, and bit 2 is added when installment is
    // selected. Both true gives 1 or 2 = 3; only installment gives 2; neither gives 0.
    var flag: Int = if (forLoadingDefault) {
      1
    } else {
      0
    }

    if (isSupportCreditCardInstallment) {
      flag = flag or 2
    }

    // bankListOfUsed was checked for null just above, which is what the !! here relies on.
    val cardInfoModel = getCardInfoModel(
      cardModel.cardInfoId, iDCardType, cardSecondRouteModel.bankListOfUsed!!, flag
    )

    // This callback rewrites used-card state from the response. The caller's callback is passed
    // separately to PayBusinessSOTPClient.
    val subCallBack =
      object : PaySOTPCallback<UsedCardSecondResponse> {
        override fun onSucceed(response: UsedCardSecondResponse) {
          // indexOf compares with equals of CreditCardViewItemModel. A result of -1 means the
          // requested card is not in the used list.
          val indexOf = cardSecondRouteModel.bankListOfUsed!!.indexOf(cardModel)
          if (indexOf != -1) {
            // Response cards are converted through PaymentDBUtil using the main order amount, and
            // the first converted card stands in for the requested one.
            val dbCreditCardList =
              PaymentDBUtil.getCardInfoListForUsedCard(response.creditCardList,false, cardSecondRouteModel.payOrderInfoViewModel?.mainOrderAmount)
            val newCardModel = dbCreditCardList[0]
            val oldCardModel = cardSecondRouteModel.bankListOfUsed!![indexOf]
            // origCardInfoId keeps the earliest ID. If old card B has a blank origin, the new card
            // gets origin B. If B already has origin A, the new card gets A.
            if (oldCardModel.origCardInfoId.isNullOrBlank()) {
              newCardModel.origCardInfoId = oldCardModel.cardInfoId
            } else {
              newCardModel.origCardInfoId = oldCardModel.origCardInfoId
            }

            // When forLoadingDefault is true, the point data and switch state from the response
            // are kept instead of being copied from the old card.
            if (!forLoadingDefault) {
              // 不是积分进到这里的，要把原始的积分数据赋给新的对象
              newCardModel.pointInfo.pointData = cardModel.pointInfo.pointData
              newCardModel.pointInfo.switchChecked = cardModel.pointInfo.switchChecked
            }

            // With isPay, the entry in the used list itself is replaced. Otherwise the list keeps
            // the old card, which records its own ID as origCardInfoId, and only the page's
            // selected card becomes the new model.
            if (isPay) {
              cardSecondRouteModel.bankListOfUsed!![indexOf] = newCardModel
            } else {
              // 非支付流程
              // 缓存原信息
              oldCardModel.origCardInfoId = oldCardModel.cardInfoId
              // 把新信息赋给当前使用的卡信息，不改变原卡列表
              cardSecondRouteModel.cardViewPageModel?.selectCreditCard = newCardModel
            }
            // 从请求前的卡模型拷贝支持的抵扣列表
            newCardModel.supportedDiscountKeys = cardModel.supportedDiscountKeys
          } else if (forLoadingDefault) {
            // 针对「仅积分请求」的数据处理
            val dbCreditCardList =
              PaymentDBUtil.getCardInfoListForUsedCard(response.creditCardList,false, cardSecondRouteModel.payOrderInfoViewModel?.mainOrderAmount)
            val newCardModel = dbCreditCardList[0]

            if (cardModel.origCardInfoId.isNullOrBlank()) {
              newCardModel.origCardInfoId = cardModel.cardInfoId
            } else {
              newCardModel.origCardInfoId = cardModel.origCardInfoId
            }

            // The new card is looked up by equals. If found, it replaces that entry; otherwise it
            // is inserted at the front of the list.
            val index = cardSecondRouteModel.bankListOfUsed!!.indexOf(newCardModel)
            if (index >= 0) {
              cardSecondRouteModel.bankListOfUsed!![index] = newCardModel
            } else {
              cardSecondRouteModel.bankListOfUsed!!.add(0, newCardModel)
              // Only the first point rule whose brandId equals the new card's bindID is updated,
              // with the card's ID added at position 0 of its sCardInfoIds. Without discounts, a
              // point zone or a matching rule, nothing changes.
              val pointRule = discounts?.pointZoneModel?.pointRulesList?.firstOrNull {
                it.brandId == newCardModel.bindID
              }
              if (pointRule != null) {
                pointRule.sCardInfoIds =
                  CharsSplitter(pointRule.sCardInfoIds).append(0, newCardModel.cardInfoId).toString()
              }
            }
            // 从请求前的卡模型拷贝支持的抵扣列表
            newCardModel.supportedDiscountKeys = cardModel.supportedDiscountKeys
          }
        }

        override fun onFailed(error: SotpClient.SotpError?) {
        }
      }

    // Sending is delegated with the request's card info, both callbacks, the loading text and the
    // manager. This variant adds no result-code check of its own.
    PayBusinessSOTPClient.sendUsedCardSecondRequestService(
      cardSecondRouteModel.payOrderInfoViewModel,
      cardInfoModel,
      callback,
      subCallBack,
      loadingText,
      manager
    )
  }

  /**
   * 常用卡二次路由
   * @param iDCardType 证件类型
   */
  @JvmStatic
  @JvmOverloads
  fun sendUsedCardSecondRequest1(
    cardSecondRouteModel: CardSecondRouteModel?,
    cardModel: CreditCardViewItemModel,
    iDCardType: String?,
    isPay: Boolean,
    forLoadingDefault: Boolean,
    callback: PaySOTPCallback<UsedCardSecondResponse>?,
    loadingText: String,
    manager: FragmentManager? = null,
    isSupportCreditCardInstallment: Boolean = false, //是否为已选中第三方分期 true为选中
    discounts: DiscountCacheModel? = null
  ) {

    // Same early return as the other variant: no request and no callback if the route model or
    // used list is null.
    if (cardSecondRouteModel == null || cardSecondRouteModel.bankListOfUsed == null) return
    // This variant builds the request itself. Request ID and pay token come from the order view
    // model, and the order ID falls back to 0 when the model is absent.
    val request = UnifiedUsedCardSecondRequest()
    request.requestId = cardSecondRouteModel.payOrderInfoViewModel?.payOrderCommModel?.requestId
    request.orderId = cardSecondRouteModel.payOrderInfoViewModel?.orderID ?: 0L
    request.payToken = cardSecondRouteModel.payOrderInfoViewModel?.payOrderCommModel?.payToken

    // Same flag rule as above: 1 for forLoadingDefault, with bit 2 added for a selected
    // installment.
    var flag: Int = if (forLoadingDefault) {
      1
    } else {
      0
    }

    if (isSupportCreditCardInstallment) {
      flag = flag or 2
    }

    request.cardInfoModel = getCardInfoModel(
      cardModel.cardInfoId, iDCardType, cardSecondRouteModel.bankListOfUsed!!, flag
    )
    val subCallBack =
      object : PaySOTPCallback<UsedCardSecondResponse> {
        override fun onSucceed(response: UsedCardSecondResponse) {
          // Unlike the other variant, state is updated only when resultCode is 0, and
          // CardDataStorageUtil.needStoreData is cleared first. The branches below then mirror
          // sendUsedCardSecondRequest.
          if (response.resultCode == 0) {
            CardDataStorageUtil.needStoreData = false
            val indexOf = cardSecondRouteModel.bankListOfUsed!!.indexOf(cardModel)
            if (indexOf != -1) {
              val dbCreditCardList =
                PaymentDBUtil.getCardInfoListForUsedCard(response.creditCardList,false,
                  cardSecondRouteModel.payOrderInfoViewModel?.mainOrderAmount
                )
              val newCardModel = dbCreditCardList[0]
              val oldCardModel = cardSecondRouteModel.bankListOfUsed!![indexOf]
              if (oldCardModel.origCardInfoId.isNullOrBlank()) {
                newCardModel.origCardInfoId = oldCardModel.cardInfoId
              } else {
                newCardModel.origCardInfoId = oldCardModel.origCardInfoId
              }

              if (!forLoadingDefault) {
                // 不是积分进到这里的，要把原始的积分数据赋给新的对象
                newCardModel.pointInfo.pointData = cardModel.pointInfo.pointData
                newCardModel.pointInfo.switchChecked = cardModel.pointInfo.switchChecked
              }

              if (isPay) {
                cardSecondRouteModel.bankListOfUsed!![indexOf] = newCardModel
              } else {
                // 非支付流程
                // 缓存原信息
                oldCardModel.origCardInfoId = oldCardModel.cardInfoId
                // 把新信息赋给当前使用的卡信息，不改变原卡列表
                cardSecondRouteModel.cardViewPageModel?.selectCreditCard = newCardModel
              }
              // 从请求前的卡模型拷贝支持的抵扣列表
              newCardModel.supportedDiscountKeys = cardModel.supportedDiscountKeys
            } else if (forLoadingDefault) {
              // 针对「仅积分请求」的数据处理
              val dbCreditCardList =
                PaymentDBUtil.getCardInfoListForUsedCard(response.creditCardList,false,
                  cardSecondRouteModel.payOrderInfoViewModel?.mainOrderAmount
                )
              val newCardModel = dbCreditCardList[0]

              if (cardModel.origCardInfoId.isNullOrBlank()) {
                newCardModel.origCardInfoId = cardModel.cardInfoId
              } else {
                newCardModel.origCardInfoId = cardModel.origCardInfoId
              }

              // The same equals-based replace-or-prepend step as in the other variant; with a
              // non-zero resultCode the list is never touched.
              val index = cardSecondRouteModel.bankListOfUsed!!.indexOf(newCardModel)
              if (index >= 0) {
                cardSecondRouteModel.bankListOfUsed!![index] = newCardModel
              } else {
                cardSecondRouteModel.bankListOfUsed!!.add(0, newCardModel)
                val pointRule = discounts?.pointZoneModel?.pointRulesList?.firstOrNull {
                  it.brandId == newCardModel.bindID
                }
                if (pointRule != null) {
                  pointRule.sCardInfoIds =
                    CharsSplitter(pointRule.sCardInfoIds).append(0, newCardModel.cardInfoId.toString()).toString()
                }
              }
              // 从请求前的卡模型拷贝支持的抵扣列表
              newCardModel.supportedDiscountKeys = cardModel.supportedDiscountKeys
            }
          }
        }

        override fun onFailed(error: SotpClient.SotpError?) {
        }
      }


    // A non-zero resultCode becomes onFailed with a SotpError carrying the server code and
    // message. A transport failure is forwarded unchanged, and a null callback is simply skipped.
    val mainCallBack =
      object : PaySOTPCallback<UsedCardSecondResponse> {
        override fun onSucceed(response: UsedCardSecondResponse) {
          if (response.resultCode == 0) {
            callback?.onSucceed(response)
          } else {
            callback?.onFailed(SotpClient.SotpError(response.resultCode, response.resultMessage))
          }
        }

        override fun onFailed(error: SotpClient.SotpError?) {
          callback?.onFailed(error)
        }
      }

    // Uses the same session tag as the other variant's name, with the optional loading view and
    // text.
    SOTPCreator.getInstance(UsedCardSecondResponse::class.java)
      .setRequestBean(request)
      .setSubThreadCallBack(subCallBack)
      .setMainThreadCallBack(mainCallBack)
      .cancelOtherSession("sendUsedCardSecondRequest")
      .setShowDefaultLoading(manager)
      .setLoadingText(loadingText)
      .create()
      .send()
  }

  /**
   * Queries the pay result for the cached order. requirePolling is 1 only when supportPolling is
   * true, otherwise 0.
   */
  @JvmStatic
  @JvmOverloads
  fun sendQueryPayResult(
    paymentCacheBean: PaymentCacheBean,
    overTime: Int,
    isPayFromThird: Boolean,
    callback: PaySOTPCallback<PaymentQueryPayResultResponse>?,
    manager: FragmentManager? = null,
    supportPolling: Boolean = false
  ) {
    val request = UnifiedPaymentQueryPayResultRequest()
    request.requestId = paymentCacheBean.requestID
    request.orderId = paymentCacheBean.orderInfoModel.orderID.toLong()
    request.billNo = paymentCacheBean.orderSubmitPaymentModel.billNO
    request.payToken = paymentCacheBean.orderInfoModel.payOrderCommModel.payToken
    request.requirePolling = if (supportPolling) 1 else 0
    // Result 0 calls onSucceed and, for third-party pays, sets mThirdPayResult to 0. Results 1 and
    // 2 set mThirdPayResult to 1 for third-party pays, and other non-zero results leave it
    // unchanged. errorCode always gets the result, and each non-zero result calls onFailed(null),
    // so callers read the code from the cache bean.
    val mainCallBack =
      object : PaySOTPCallback<PaymentQueryPayResultResponse> {
        override fun onSucceed(response: PaymentQueryPayResultResponse) {
          if (response.result == 0) {
            if (isPayFromThird) {
              paymentCacheBean.mThirdPayResult = 0
            }
            paymentCacheBean.errorCode = response.result
            callback?.onSucceed(response)
          } else {
            if (response.result == 1 ||
              response.result == 2
            ) {
              if (isPayFromThird) {
                paymentCacheBean.mThirdPayResult = 1
              }
            }
            paymentCacheBean.errorCode = response.result
            callback?.onFailed(null)
          }
        }

        override fun onFailed(error: SotpClient.SotpError?) {
          callback?.onFailed(error)
        }
      }
    val creator = SOTPCreator.getInstance(PaymentQueryPayResultResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(mainCallBack)
      .cancelOtherSession("sendQueryPayResult")
      .setShowDefaultLoading(manager)

    // A timeout is set only when overTime is above 0. Zero or a negative value keeps the creator's
    // default.
    if (overTime > 0) creator.setTimeoutInterval(overTime)

    creator.create()
      .send()
  }

  /**
   *  订单查询
   */
  @JvmStatic
  fun sendQueryPayResult(
    thirdPaymentModel: ThirdPaymentVO?,
    callback: PaySOTPCallback<PaymentQueryPayResultResponse>?
  ) {
    // A null model returns at once, without sending or calling back.
    if (null == thirdPaymentModel) {
      return
    }
    val request = UnifiedPaymentQueryPayResultRequest().apply {
      payToken = thirdPaymentModel.payToken
      requestId = thirdPaymentModel.requestId
      orderId = thirdPaymentModel.orderId
      billNo = thirdPaymentModel.billNo
    }

    // Same mapping as the cache-bean overload, written to thirdPaymentModel.resultCode: 0 on
    // success, 1 for results 1 or 2, unchanged for other results. This overload sets no loading
    // view and no timeout.
    val mainCallBack =
      object : PaySOTPCallback<PaymentQueryPayResultResponse> {
        override fun onSucceed(response: PaymentQueryPayResultResponse) {
          if (response.result == 0) {
            thirdPaymentModel.resultCode = 0
            callback?.onSucceed(response)
          } else {
            if (response.result == 1 ||
              response.result == 2
            ) {
              thirdPaymentModel.resultCode = 1
            }
            callback?.onFailed(null)
          }
        }

        override fun onFailed(error: SotpClient.SotpError?) {
          callback?.onFailed(error)
        }
      }
    SOTPCreator.getInstance(PaymentQueryPayResultResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(mainCallBack)
      .cancelOtherSession("sendQueryPayResult")
      .create()
      .send()
  }


  /**
   * 外部银联验签（确认支付结果）
   */
  fun verifyThirdUnionPay(
    verifyUnionPayModel: VerifyUnionPayModel?,
    callback: PaySOTPCallback<UpmpVerifyResponse>?,
    manager: FragmentManager?
  ) {
    // A null model returns silently, without a callback.
    if (verifyUnionPayModel == null) {
      return
    }
    //请求银联验签
    val request = UnifiedUpmpVerifyRequest()
    // Pay token, order ID, reference number, sign and data are forwarded exactly as held by the
    // model.
    request.payToken = verifyUnionPayModel.payToken
    request.orderId = verifyUnionPayModel.orderid
    request.referenceNo = verifyUnionPayModel.referenceNo
    request.sign = verifyUnionPayModel.sign
    request.data = verifyUnionPayModel.data

    // The wrapper receives the model and the caller's callback and is the only callback
    // registered.
    val mainThreadCallback = MainThreadVerifyCallback(verifyUnionPayModel, callback)
    SOTPCreator.getInstance(UpmpVerifyResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(mainThreadCallback)
      .cancelOtherSession("verifyThirdUnionPay")
      .setShowDefaultLoading(manager)
      .create()
      .send()
  }

  /**
   * Sends a verification-code request for the given phone. The reserved type, request flag,
   * platform and code type are fixed for this request.
   */
  fun sendVerifyCode(phone: String, callback: PaySOTPCallback<SendVerifyCodeResponse>) {
    val request = SendVerifyCodeRequest()
    request.reservedType = 1
    request.requestFlag = 0
    request.platform = 2
    request.verifyCodeType = 25

    // The service version is divided by 100 and formatted with two decimals. For example, 812
    // becomes "8.12" and 5 becomes "0.05".
    request.serviceVersion =
      "" + DecimalFormat("#0.00").format(
        RequestUtils.getServiceVersion().toDouble() / 100
      )

    // Coordinates are sent only when a cached one exists; this code does not ask for a new
    // location.
    val coordinate = CTLocationUtil.getCachedCoordinate()
    if (coordinate != null) {
      request.latitude = coordinate.latitude.toString() + ""
      request.longitude = coordinate.longitude.toString() + ""
    }

    if (!TextUtils.isEmpty(phone)) {
      // The phone's UTF-8 bytes are Base64-encoded with the DEFAULT flag, whose output ends with a
      // line break. An empty phone leaves reservedValue unset.
      request.reservedValue = Base64.encodeToString(phone.toByteArray(charset("UTF-8")), Base64.DEFAULT)
    }

    SOTPCreator.getInstance(SendVerifyCodeResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(callback)
      .cancelOtherSession("sendVerifyCode")
      .create()
      .send()
  }

  /**
   * 验证码支付/免密支付提交订单
   * @param useType 使用类型，标记是验证码支付还是免密支付
   * @param cacheBean 缓存数据模型
   * @param callback 支付结果的回调
   */
  @JvmStatic
  @JvmOverloads
  fun sendVerifyPaymentInfo(
    context: Context?,
    cacheBean: PaymentCacheBean?,
    useType: BasicUseTypeEnum,
    orderSubmitModel: OrderSubmitPaymentModel?,
    pageTypeBusiness: Int,
    callback: PaySOTPCallback<PaymentSubmitSearchResponse>?,
    manager: FragmentManager?,
    loadingText: String?,
    timeSecond: Int = 0
  ) {
    // A missing cache bean or submit model returns without sending or calling back.
    if (cacheBean == null || orderSubmitModel == null) return
    // Time taken before building the request, later passed to handlePaymentSubmitSucceed together
    // with the response.
    val current = System.currentTimeMillis()
    val submitOperator = PaymentSubmitServiceOperator(orderSubmitModel, cacheBean)
    // Error state on the cache bean is cleared before the new submit.
    cacheBean.errorCode = 0
    cacheBean.errorMessage = ""
    // set310RequestDiffValues is applied only when the cache bean is not using unified params.
    if (!cacheBean.isUnifiedParams){
      submitOperator.set310RequestDiffValues(context, pageTypeBusiness, useType)
    }
    // A null request from the operator ends the call silently, with no callback.
    val request = submitOperator.makeSubmitPayRequest() ?: return
    // The sub-thread callback hands success or failure to the operator, which works on the same
    // submit model and cache bean.
    val subCallback = object : PaySOTPCallback<PaymentSubmitSearchResponse> {
      override fun onSucceed(response: PaymentSubmitSearchResponse) {
        submitOperator.handlePaymentSubmitSucceed(response, current)
      }

      override fun onFailed(error: SotpClient.SotpError?) {
        submitOperator.handlePaymentSubmitFailure(error)
      }
    }
    // Results 0 and 12 count as success. Any other result becomes onFailed with code -1 and the
    // server's message.
    val currentCallback = object : PaySOTPCallback<PaymentSubmitSearchResponse> {
      override fun onSucceed(response: PaymentSubmitSearchResponse) {
        if (response.result == 0 ||
          response.result == 12
        ) {
          callback?.onSucceed(response)
        } else {
          callback?.onFailed(SotpClient.SotpError(-1, response.resultMessage))
        }
      }

      override fun onFailed(error: SotpClient.SotpError?) {
        callback?.onFailed(error)
      }
    }
    val creator = SOTPCreator.getInstance(PaymentSubmitSearchResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(currentCallback)
      .setSubThreadCallBack(subCallback)
      .cancelOtherSession("sendVerifyPaymentInfo")
      .setShowDefaultLoading(manager)
      .setLoadingText(loadingText ?: "")
    if (timeSecond > 0 && Env.isTestEnv()) { // 仅测试环境使用自定义超时时间
      // With the default timeSecond of 0, no custom timeout is ever set.
      creator.setTimeoutInterval(timeSecond)
    }
    creator.create().send()
  }

  // 调用thirdPay。
  @JvmStatic
  fun requestPaySubmit(paymentVO: ThirdPaymentVO, callback: PaySOTPCallback<PaymentSubmitSearchResponse>?) {
    // The operator builds the request from the payment VO, and the sub-thread callback below
    // writes the outcome back into that same VO.
    val operator = ThirdPaySubmitServiceOperator(paymentVO)
    val request = operator.makeRequest()
    val subCallback = object : PaySOTPCallback<PaymentSubmitSearchResponse> {
      override fun onSucceed(response: PaymentSubmitSearchResponse) {
        // resultCode and billNo are stored for every response before branching on the result.
        paymentVO.resultCode = response.result
        paymentVO.billNo = response.billNo
        // On 0 or 12, the third-party signature becomes payUrl and its type becomes
        // aliPaySubChannel, but only when thirdPartyInfoModel is present. Any earlier risk model
        // is cleared.
        if (response.result == 0 ||
          response.result == 12) {
          val thirdPartyInfoModel = response.thirdPartyInfoModel
          if (thirdPartyInfoModel != null) {
            paymentVO.thirdInfo.apply {
              this.payUrl = thirdPartyInfoModel.sigurature
              this.aliPaySubChannel = thirdPartyInfoModel.type
            }
          }
          paymentVO.riskControl = null
        } else if (response.result == 16 ||
          response.result == 17) {
          // Results 16 and 17 build a risk-control model from the response's risk code and send
          // phone, plus the VO's amount, order ID, pay type and business type. Other results leave
          // riskControl as it was.
          val riskModel = ThirdRiskControlModel()
          riskModel.requestInfo.apply {
            this.riskCode = response.riskCode
            this.phoneNumber = response.sendPhone
            this.showPhoneNumber = response.sendPhone
            this.amount = PriceType(paymentVO.orderAmount)
            this.orderID = paymentVO.orderId
            this.payType = paymentVO.payDealType
            this.buzTypeEnum = paymentVO.busType
          }
          paymentVO.riskControl = riskModel
        }
      }

      override fun onFailed(error: SotpClient.SotpError?) {
        // A transport failure marks the VO with resultCode 1.
        paymentVO.resultCode = 1
      }
    }
    // Same success rule as sendVerifyPaymentInfo: only results 0 and 12 reach onSucceed.
    val currentCallback = object : PaySOTPCallback<PaymentSubmitSearchResponse> {
      override fun onSucceed(response: PaymentSubmitSearchResponse) {
        if (response.result == 0 ||
          response.result == 12
        ) {
          callback?.onSucceed(response)
        } else {
          callback?.onFailed(SotpClient.SotpError(-1, response.resultMessage))
        }
      }

      override fun onFailed(error: SotpClient.SotpError?) {
        callback?.onFailed(error)
      }
    }
    SOTPCreator.getInstance(PaymentSubmitSearchResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(currentCallback)
      .setSubThreadCallBack(subCallback)
      .cancelOtherSession("requestPaySubmit")
      .create().send()
  }

  /**
   * 请求支付方式列表信息
   * @param manager 用于加loading蒙层
   * @param paymentCacheBean 缓存bean
   * @param mContext 当前页面的上下文
   * @param mainThreadCallBack 主线程请求回调
   */
  fun sendGetPayOrderInfo(
    manager: FragmentManager?,
    paymentCacheBean: PaymentCacheBean?,
    mContext: Activity,
    mainThreadCallBack: PaySOTPCallback<PayListSearchResponse>
  ) {
    // Nothing is sent, and no callback fires, without both a manager and a cache bean.
    if (manager == null || paymentCacheBean == null) return
    // The start time is handed to the callback class along with the cache bean, caller callback
    // and activity.
    val costTimePay = System.currentTimeMillis()
    payLogTrace(
      "o_pay_sendGetPayOrderInfo",
      "" + paymentCacheBean.orderInfoModel.orderID,
      "" + paymentCacheBean.requestID,
      "" + paymentCacheBean.busType,
      "",
      ""
    )
    val request = UnifiedPayListSearchRequest()
    // "4=" plus the network description is appended to whatever forStatistics already holds. With
    // an empty starting value, the result is just "4=" followed by the description.
    request.forStatistics = request.forStatistics + "4=" + PayNetUtil
      .getNetWorkDes(FoundationContextHolder.context)
    request.requestId = paymentCacheBean.orderInfoModel.payOrderCommModel.requestId
    request.orderId = paymentCacheBean.orderInfoModel.payOrderCommModel.orderId
    request.payToken = paymentCacheBean.orderInfoModel.payOrderCommModel.payToken
    // Client info is built from the cached stage count through PaymentSubmitServiceOperator.
    request.clientInfoModel = PaymentSubmitServiceOperator
      .buildClientInfo(paymentCacheBean.stageCount)
    // Device info is copied only when the cached device-infos model exists, and keyGUID is set
    // only when the copied device model is non-null.
    if (paymentCacheBean.ctripPaymentDeviceInfosModel != null) {
      request.deviceInfoModel = paymentCacheBean.ctripPaymentDeviceInfosModel.mPayDeviceInformationModel
      if (request.deviceInfoModel != null) {
        request.deviceInfoModel.keyGUID = paymentCacheBean.ctripPaymentDeviceInfosModel.mKeyGUID
      }
    }
    // Only a sub-thread callback is registered; the caller's mainThreadCallBack is passed into it
    // instead of to the creator.
    val subThreadCallBack =
      PaymentSOTPClientSendGetPayOrderInfoCallBack(paymentCacheBean, costTimePay, mainThreadCallBack, mContext)
    SOTPCreator.getInstance(PayListSearchResponse::class.java)
      .setRequestBean(request)
      .setSubThreadCallBack(subThreadCallBack)
      .setShowDefaultLoading(manager)
      .setLoadingText(getString(R.string.pay_loading_default_text))
      .cancelOtherSession("sendGetPayOrderInfo").create().send()
  }

  /**
   * 请求新卡二次路由接口
   * @param cardBinDataModel 参数Model
   * @param fragmentManager 用于显示loading
   * @param loadingText 显示的文字
   * @param mainCallBack 主线程回调成功失败
   */
  @JvmStatic
  fun sendGetCardInfo(
    cacheBean: PaymentCacheBean?,
    cardBinDataModel: CardBinData?,
    fragmentManager: FragmentManager?,
    loadingText: String?,
    mainCallBack: PaySOTPCallback<QueryCardInfoByCardNoResponse>?,
    isPay: Boolean = false,
    is1301Payment: Boolean = false
  ) {
    // A missing cache bean or card BIN data returns without sending or calling back.
    if (cacheBean == null || cardBinDataModel == null) {
      return
    }

    val request = QueryCardInfoByCardNoRequest()
    request.payToken = cacheBean.orderInfoModel?.payOrderCommModel?.payToken
    request.orderId = cacheBean.orderInfoModel.orderID.toLong()
    request.cardNumber = cardBinDataModel.cardNum
    request.iDCardType = cardBinDataModel.iDCardType
    request.requestId = cacheBean.requestID
    // The card amount is the main order amount minus travel money used without service fee; for
    // example, 50000 - 12000 = 38000.
    request.cardAmount.priceValue = cacheBean.orderInfoModel.mainOrderAmount.priceValue -
      cacheBean.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee
    // isPay sets flag to 1 shl 1, which is 2; otherwise flag keeps the request's default.
    if (isPay) {
      request.flag =
        1 shl 1
    }
    payLogTrace(
      "o_pay_1301_insurance_cbu",
      "" + cacheBean.orderInfoModel.orderID,
      "" + cacheBean.requestID,
      "" + cacheBean.busType
    )

    // A discount chosen on the BIN model is forwarded with the request.
    if (cardBinDataModel?.discountSubModel != null) {
      request.sDiscountInfoModel = cardBinDataModel?.discountSubModel
    }

    val subThreadCallBack =
      object : PaySOTPCallback<QueryCardInfoByCardNoResponse> {
        // This callback rewrites the cache bean's card-BIN results and the BIN model's discount
        // and point data.
        override fun onSucceed(response: QueryCardInfoByCardNoResponse) {
          if (is1301Payment) {
            CardDataStorageUtil.needStoreData = false
          }

          cacheBean.cardBinResult = response.result

          // Both lists are created if null or cleared otherwise. Only one of them is then filled
          // from the response, so the other remains an empty list.
          if (cacheBean.cardBinCreditCardList == null) {
            cacheBean.cardBinCreditCardList = ArrayList<CreditCardViewItemModel>()
          } else {
            cacheBean.cardBinCreditCardList?.clear()
          }

          if (cacheBean.cardBinCardInfoList == null) {
            cacheBean.cardBinCardInfoList = ArrayList()
          } else {
            cacheBean.cardBinCardInfoList?.clear()
          }

          // A non-empty credit card list is stored as the response's own list object, with no copy
          // made. Otherwise the card info list is stored as a clone.
          if (response.creditCardList.size > 0) {
            cacheBean.cardBinCreditCardList = response.creditCardList
          } else {
            cacheBean.cardBinCardInfoList = ListUtil.cloneList(response.cardInfoList)
          }
          cacheBean.cardBinMessageList = ListUtil.cloneList(response.resultMessageList)
          cacheBean.cardBinResult = response.result

          cacheBean.ctripQuickPayAgreementTitle = response.ctripQuickPayAgreementTitle

          // The BIN model gets a sorted clone of the response discounts, while the cache bean's
          // discount list is merged with them through unionList.
          val discountInfoList = sortDiscountList(ListUtil.cloneList(response.pDiscountInfoList))
          cardBinDataModel.discountModels = discountInfoList

          cacheBean.discountInfoList = PaymentUtil.unionList(cacheBean.discountInfoList, response.pDiscountInfoList)
            as ArrayList<PDiscountInformationModel>

          // For results 33 or 34, when a discount cache exists, the discount that was sent is
          // removed from discountCacheModel by its key.
          if ((response.result == 33 ||
              response.result == 34) &&
            cacheBean.discountCacheModel != null
          ) {
            // 把取消的抵扣同步到discountCacheModel里面
            val discountCacheModel = cacheBean.discountCacheModel
            val discountSubModel = cardBinDataModel?.discountSubModel
            DiscountUtils.removeDiscount(discountCacheModel, discountSubModel!!.discountKey)
          }

          // The point alert text and point query model from the response are stored on the BIN
          // model for later use.
          cardBinDataModel?.pointAlert = response.pointText
          cardBinDataModel?.pointModel = response.pointQueryInfoModel
          payLogTrace(
            "o_pay_1301_success_response",
            "" + cacheBean.orderInfoModel.orderID,
            "" + cacheBean.requestID,
            "" + cacheBean.busType
          )
        }

        // Failure sets cardBinResult to 1, so readers of the cache bean see a non-zero result.
        override fun onFailed(error: SotpClient.SotpError?) {
          cacheBean.cardBinResult = 1
          payLogTrace(
            "o_pay_1301_fail_response",
            "" + cacheBean.orderInfoModel.orderID,
            "" + cacheBean.requestID,
            "" + cacheBean.busType
          )
        }
      }

    // Without a caller callback, the NULL callback from PaySOTPCallback is used as the main-thread
    // callback.
    SOTPCreator.getInstance(QueryCardInfoByCardNoResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(mainCallBack ?: PaySOTPCallback.NULL<QueryCardInfoByCardNoResponse>().NULL)
      .setSubThreadCallBack(subThreadCallBack)
      .cancelOtherSession("sendGetCardInfo")
      .setShowDefaultLoading(fragmentManager)
      .setLoadingText(loadingText ?: "")
      .create()
      .send()
  }

  /**
   * Queries order extension data and returns silently if either argument is null. Only a
   * sub-thread callback is set, and it carries the caller's callback and the cache bean.
   */
  fun sendGetOrderExtend(
    payOrderCommModel: PayOrderCommModel?,
    paymentCacheBean: PaymentCacheBean?,
    callback: PaySOTPCallback<UnifiedQueryOrderExtendResponse>
  ) {
    if (payOrderCommModel == null || paymentCacheBean == null) {
      return
    }
    val request = UnifiedQueryOrderExtendRequest()
    request.requestId = payOrderCommModel.requestId
    request.orderId = payOrderCommModel.orderId
    request.payToken = payOrderCommModel.payToken

    val subCallback = PaymentSOTPClientSendGetOrderExtendCallBack(callback, paymentCacheBean)

    SOTPCreator.getInstance(UnifiedQueryOrderExtendResponse::class.java)
      .setRequestBean(request)
      .setSubThreadCallBack(subCallback)
      .cancelOtherSession("sendGetOrderExtend")
      .create()
      .send()
  }

  /**
   * 更改账户信息
   * @param password 旧密码
   * @param verCode 验证码
   * @param newPhone 新手机号
   * @param mainThreadCallBack 主线程回调
   */
  fun modifyAccount(
    password: String?,
    verCode: String?,
    newPhone: String?,
    mainThreadCallBack: PaySOTPCallback<ModifyAccountResponse>
  ) {
    // The password and new phone are sent as Base64 of their UTF-8 bytes, and only when non-empty,
    // while the verification code is sent as given. Version formatting and coordinates follow the
    // same rules as sendVerifyCode.
    val request = ModifyAccountRequest()
    request.requestType = 25
    request.platform = 2
    if (!TextUtils.isEmpty(password)) {
      request.paymentPassword = Base64.encodeToString(password?.toByteArray(charset("UTF-8")), Base64.DEFAULT)
    }
    request.serviceVersion =
      ("" + DecimalFormat("#0.00").format(
        RequestUtils.getServiceVersion().toDouble() / 100
      ))

    val coordinate = CTLocationUtil.getCachedCoordinate()
    if (coordinate != null) {
      request.latitude = "" + coordinate.latitude
      request.longitude = "" + coordinate.longitude
    }

    if (!TextUtils.isEmpty(newPhone)) {
      request.newInfo = Base64.encodeToString(newPhone!!.toByteArray(charset("UTF-8")), Base64.DEFAULT)
    }
    request.newVerCode = verCode
    // A sub-thread callback of its own is registered next to the caller's main-thread callback.
    val subThreadCallBack = PaymentSOTPClientModifyAccountSubThreadCallBack()
    SOTPCreator.getInstance(ModifyAccountResponse::class.java)
      .setRequestBean(request)
      .setSubThreadCallBack(subThreadCallBack)
      .setMainThreadCallBack(mainThreadCallBack)
      .cancelOtherSession("modifyAccount")
      .create()
      .send()
  }

  /**
   * Signs a bank-pay contract for the order. Password encoding, version formatting and coordinates
   * follow the same rules as modifyAccount.
   */
  fun signContractBankPay(
    password: String?,
    orderid: String?,
    touchPayInfoModel: TouchPayInfoWalletModel?,
    mainThreadCallBack: PaySOTPCallback<SignContractBankPayResponse>
  ) {
    payLogTrace("o_pay_send_signContractBankPay_request", "", "", "", "", "")
    val request = SignContractBankPayRequest()
    request.requestType = 2
    request.platform = 2
    request.source = 2
    request.orderId = orderid
    if (!TextUtils.isEmpty(password)) {
      request.paymentPassword = Base64.encodeToString(password!!.toByteArray(charset("UTF-8")), Base64.DEFAULT)
    }
    request.serviceVersion = "" + DecimalFormat("#0.00").format(
      RequestUtils.getServiceVersion().toDouble() / 100
    )
    val coordinate = CTLocationUtil.getCachedCoordinate()
    if (coordinate != null) {
      request.latitude = coordinate.latitude.toString() + ""
      request.longitude = coordinate.longitude.toString() + ""
    }
    // touchPayInfoModel is set only when one is given, so a null leaves the request's default.
    if (touchPayInfoModel != null) {
      request.touchPayInfoModel = touchPayInfoModel
    }

    // The caller's callback is wrapped, and the wrapper is the only callback registered on this
    // request.
    val callBack = PaymentSOTPClientSignContractBankPayCallBack(mainThreadCallBack)

    SOTPCreator.getInstance(SignContractBankPayResponse::class.java)
      .setRequestBean(request)
      .setMainThreadCallBack(callBack)
      .cancelOtherSession("signContractBankPay")
      .create()
      .send()
  }
}
