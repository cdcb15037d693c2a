/*
 * Turns a caller's Bundle of order data into a PaymentCacheBean, validates it, and then opens the
 * payment entry screen for an ordinary payment. preCheck runs parsePayBusinessInfo, which calls
 * initPaymentEntryModel to fill mCacheBean and then checks the title, order id, request id,
 * business type and account identity. The resulting status code decides whether preCheck throws or
 * only logs a trace. doOperate hands mCacheBean to PayEntryActivity, so it needs preCheck to have
 * built the bean first. Based on the entry screen's request code, it then opens either the
 * pay-type activity or the no-pay-type fragment.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.auth.model.AccountInfo
import ctrip.android.pay.business.idtype.IdCardTypeData
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.business.viewmodel.PayOrderCommModel
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.exception.CtripPayException
import ctrip.android.pay.foundation.exception.CtripPayNeedAlertException
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel
import ctrip.android.pay.foundation.server.model.TravelerInfoModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.getCurrency
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.payLogTraceSource
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.handle.PayEntryManager
import ctrip.android.pay.view.sdk.base.CtripPayTransaction
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.business.ViewModel
import ctrip.business.handle.PriceType
import ctrip.business.pay.bus.initpay.ICtripPayCallBack
import ctrip.business.pay.bus.model.InsuranceInfoModel
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel
import ctrip.business.pay.bus.model.PayRemindModel
import ctrip.common.log.ActionLogger
import ctrip.foundation.util.DateUtil
import ctrip.foundation.util.StringUtil

/**
 * Ordinary-payment transaction driven entirely by the Bundle passed in; it is open, so subclasses
 * can override initPaymentEntryModel and reuse the protected launch helpers.
 */
open class CtripOrdinaryPayTransaction(private val mBundle: Bundle?, onPayCallback: ICtripPayCallBack?) : CtripPayTransaction(onPayCallback) {
    /**
     * Stays null until initPaymentEntryModel runs with a non-null bundle; validation,
     * getCacheBean, getOrderSubmitModel and startPayEntryActivity all read this one instance.
     */
    protected var mCacheBean: PaymentCacheBean? = null

    /**
     * Status codes returned by parsePayBusinessInfo, where 0 means every check passed; preCheck
     * appends any code other than -9 and 0 to its error text, so -3 shows as "(Pay-3)".
     */
    companion object {
        // 参数检查状态：格式不对
        private val PARAM_CHECK_FORMAT_ERROR = -1
        // 参数检查状态：title无效
        private val PARAM_CHECK_INVALIDE_TITLE = -2
        // 参数检查状态：orderID无效
        private val PARAM_CHECK_INVALIDE_ORDERID = -3
        // 参数检查状态：businessType无效
        private val PARAM_CHECK_INVALIDE_BUSINESSTYPE = -5
        // 参数检查状态：requestID无效
        private val PARAM_CHECK_INVALIDE_REQUESTID = -8
        // 参数检查状态：账户证件信息无效
        private val PARAM_CHECK_INVALIDE_MYACCOUNT = -9
    }

    /**
     * Only the account-identity failure becomes an alert with a user-facing message; any other
     * nonzero code becomes a generic busy exception that carries the code, and success only
     * records a trace.
     */
    @Throws(CtripPayException::class)
    override fun preCheck() {
        // Since the account check runs last in parsePayBusinessInfo, an invalid account always
        // yields -9 even when earlier fields also failed.
        val result = parsePayBusinessInfo(mBundle)
        when (result) {
            PARAM_CHECK_INVALIDE_MYACCOUNT -> {
                PaymentUtil.logTraceOrdinary(
                    "myAccountError",
                    mCacheBean?.orderInfoModel?.orderID.toString(),
                    mCacheBean?.busType?.toString())
                throw CtripPayNeedAlertException("证件信息不正确！", "好的")
            }
            0 -> {
                countOrdinaryPayLogTrace()
            }
            else -> throw CtripPayException("系统繁忙,请稍后重试(Pay" + result.toString() + ")")
        }

    }
    /**
     * Copies selected bundle values into a string map and sends them as one trace event; an absent
     * int key reads as 0, so it is logged as "0" and not omitted.
     */
    private fun countOrdinaryPayLogTrace() {
        if (mBundle == null) {
            return
        }
        val traceMaps = HashMap<String, String>()
        // getString with a default returns "" for a missing or null entry, so this cast does not
        // fail on absent keys.
        val paytoSubTitle = mBundle?.getString("order_subtitle", "") as String

        traceMaps["paytoSubTitle"] = paytoSubTitle
        traceMaps["cashOfReceiveBranch"] = mBundle?.getInt("cash_receiver_ranch").toString()
        traceMaps["cashOfReceiveSite"] = mBundle?.getInt("cash_receive_site").toString()
        traceMaps["integralGuaranteeAmount"] = mBundle?.getLong("integral_guranteeamount").toString()

        val activityKey = mBundle?.getString("activity_key", "") as String
        traceMaps["activityKey"] = activityKey
        traceMaps["maxActivityCount"] = mBundle?.getInt("activity_maxcount").toString()

        // Recorded as "true" only when the int is exactly 1; a missing key reads as 0 and gives
        // "false".
        traceMaps["isAutoApplyBill"] = (mBundle?.getInt("is_autoapplybill") == 1).toString()

        traceMaps["pageTypeBusiness"] = mBundle?.getInt("pay_source_type").toString()
        traceMaps["autoPay"] = mBundle?.getInt("autoPay").toString()
        traceMaps["paymentNotifyUrl"] = mBundle?.getString("paymentNotifyUrl", "") as String
        ActionLogger.logTrace("o_pay_102_no_transfer", traceMaps)
    }

    /**
     * Exposes the bean built during preCheck; before that it is null.
     */
    override fun getCacheBean(): CacheBean? {
        return mCacheBean as CacheBean?
    }

    /**
     * Request code 4 opens CtripOrdinaryPayActivity, and 2 shows the no-pay-type fragment with the
     * same cache bean and callback; any other code does nothing here.
     */
    override fun doOperate(activity: Activity) {
        startPayEntryActivity(activity, object: PayEntryManager.PayEntryRequestResultHandler{
            override fun onPayEntryRequestResultHandler(
                requestCode: Int,
                version: Int,
                guidInfo: String?
            ) {
                when (requestCode) {
                    4 -> {
                        startPayTypeActivity(activity, CtripOrdinaryPayActivity::class.java)
                    }
                    2 ->{
                        PayHandle.goToNoPayTypeFragment(activity, mCacheBean, mOnPayCallback)
                    }
                }
            }

        }, false)

    }


    /**
     * A listener cannot travel inside an Intent, so the handler is stored in PayDataStore under a
     * key, and only that key goes into the intent; the entry activity must look the handler up by
     * that key.
     */
    protected fun startPayEntryActivity(activity: Activity, payEntryRequestResultHandler: PayEntryManager.PayEntryRequestResultHandler,isNewOrdinaryPay : Boolean = false) {
        var paymentExModel = CtripPageExchangeModel()
        // The cache bean goes to the next screen through a parcelable exchange model under
        // "CtripBaseExchangeModel".
        paymentExModel.setViewData(mCacheBean)
        var paymentBundle = Bundle()
        paymentBundle.putParcelable("CtripBaseExchangeModel",paymentExModel)
        var intent =  Intent(activity,PayEntryActivity :: class.java)
        intent.putExtra("IS_NEW_ORDINARY_PAY", isNewOrdinaryPay)
        intent.putExtras(paymentBundle)
        // The key is the fixed prefix plus the current time in milliseconds, so a clock value of
        // 12345 gives "PAY_REQUEST_RESULT_HANDLER12345".
        val name = "PAY_REQUEST_RESULT_HANDLER" + System.currentTimeMillis()
        intent.putExtra("PAY_REQUEST_RESULT_HANDLER", name)
        PayDataStore.putValue(name, payEntryRequestResultHandler)
        activity.startActivity(intent)
    }
    /**
     * 自动处理payType跳转
     */
    protected fun startPayTypeActivity(activity: Activity?, cls: Class<*>?) {
        // A null activity or class returns silently and starts nothing.
        if (activity == null || cls == null) {
            return
        }
        startPayActivity(Intent(activity, cls), activity)
    }

    /**
     * Returns null when mCacheBean has not been built.
     */
    override fun getOrderSubmitModel(): OrderSubmitPaymentModel? {
        return mCacheBean?.orderSubmitPaymentModel
    }



    /**
     * 1. 解析intent中业务信息数据
     * 2. 并格式成paymentEntryModel
     */
    private fun parsePayBusinessInfo(businessInfo: Bundle?): Int {
        // Each check below assigns result on its own, so a later failure overwrites an earlier
        // one: a blank title together with an order id of 0 ends as -3, not -2.
        var result = 0
        try {
            if (businessInfo != null) {
                // businessInfo is mBundle here, so initPaymentEntryModel passes its own null guard
                // and always replaces mCacheBean before the checks run.
                initPaymentEntryModel()

                mCacheBean?.let {
                    val orderTitle = it.orderInfoModel.orderDesc
                    if (orderTitle.isBlank()) {
                        PaymentUtil.logTraceOrdinary(
                            "titleNull",
                            it.orderInfoModel.orderID.toString(),
                            it.busType.toString())
                        result = PARAM_CHECK_INVALIDE_TITLE
                    }
                    // A missing "order_id" reads as 0 and fails this check.
                    if (it.orderInfoModel.orderID <= 0) {
                        PaymentUtil.logTraceOrdinary(
                            "orderIdNull",
                            it.requestID.toString(),
                            it.busType.toString())
                        result = PARAM_CHECK_INVALIDE_ORDERID
                    }
                    // requestID defaults to "" when "order_requestid" is absent, so a missing key
                    // counts as blank.
                    val requestID =it.requestID
                    if (requestID.isBlank()) {
                        PaymentUtil.logTraceOrdinary(
                            "requestIdNull",
                            it.orderInfoModel.orderID.toString(),
                            it.busType.toString())
                        result = PARAM_CHECK_INVALIDE_REQUESTID
                    }
                    // "order_businesstype" defaults to -1, so a missing key fails this check.
                    if (it.busType <= 0 ) {
                        PaymentUtil.logTraceOrdinary(
                            "buzTypeNull",
                            it.orderInfoModel.orderID.toString(),
                            it.busType.toString())
                        result = PARAM_CHECK_INVALIDE_BUSINESSTYPE
                    }
                    //证件信息校验：姓名合法性，为身份证时校验身份证号，其余校验证件类型
                    val isMyAccountValid = checkMyAccountInfoValid(it.myAccountInfo, it)
                    if (!isMyAccountValid) {
                        PaymentUtil.logTraceOrdinary(
                            "myAccountError",
                            it.orderInfoModel.orderID.toString(),
                            it.busType.toString())
                        result = PARAM_CHECK_INVALIDE_MYACCOUNT
                    }
                }
            } else {
                // A null bundle skips model building entirely, so mCacheBean may still be null and
                // the logged order id can read "null".
                PaymentUtil.logTraceOrdinary(
                    "checkFormatError",
                    mCacheBean?.orderInfoModel?.orderID.toString(),
                    mCacheBean?.busType?.toString())
                result = PARAM_CHECK_FORMAT_ERROR
            }

        } catch (ex: Exception) {
            // 详细日志
            if (!Env.isProductEnv()) {
                payFileWritePaymentLog(PayUtil.getErrorInfoFromThrowable(ex))
            }
            // When the bean or its order info is null, the exception is logged against order id 0.
            PayLogUtil.logException(ex, mCacheBean?.orderInfoModel?.orderID ?: 0L, "", "")

            PaymentUtil.logTraceOrdinary(
                "parseError",
                mCacheBean?.orderInfoModel?.orderID.toString(),
                ex.message)
            result = PARAM_CHECK_FORMAT_ERROR
        }
        return result
    }
    /**
     * Every call discards the previous bean and builds a new one. Missing int and long keys become
     * 0, and missing string keys become "" where a default is given.
     */
    open fun initPaymentEntryModel() {
        if (mBundle == null) {
            return
        }
        mCacheBean= PaymentCacheBean()
        mCacheBean?.let {
            it.orderInfoModel= PayOrderInfoViewModel()
            it.orderInfoModel.orderDesc= mBundle?.getString("order_title", "") as String
            it.orderInfoModel.orderID= mBundle?.getLong("order_id", 0)as Long
            //PriceType
            it.orderInfoModel.mainOrderAmount= PriceType(
                mBundle?.getLong("order_main_amount") as Long)
            it.orderInfoModel.slaveOrderAmount= PriceType(
                mBundle?.getLong("order_slave_amount") as Long)
            it.orderInfoModel.slaveCurrency= mBundle?.getString("order_slave_currency", "") as String
            it.orderInfoModel.recallTypeForPay= mBundle?.getString("recall_type", "") as String
            it.paytoSubTitle= mBundle?.getString("order_subtitle", "") as String
            // Card risk is on only when "is_cardrisk" is exactly 1.
            it.isNeedCardRisk= mBundle?.getInt("is_cardrisk") == 1  // Yes= 1
            // A safe cast gives null when the entry is absent or of another type, so the summary
            // model is optional.
            it.payOrderAdditionalInfoModel= mBundle?.getSerializable("order_summary") as? PayOrderAdditionalInfoModel
            it.activityKey= mBundle?.getString("activity_key", "") as String
            it.maxActivityCount = mBundle?.getInt("activity_maxcount") as Int
            it.payRestrictModel = PayRestrictEntityModel()
            it.payRestrictModel.payTypeList= mBundle?.getInt("restrict_paytype") as Int
            it.payRestrictModel.subTypeList= mBundle?.getInt("restrict_subpaytype") as Int
            // "usetype" defaults to 1, so guarantee mode is set only by an explicit value of 2.
            it.isGurantee =  mBundle?.getInt("usetype", 1) == 2
            //订单的白名单、黑名单和卡号段信息
            buildPayRestrictModel(
                mCacheBean,
                mBundle?.getString("restric_payway_whiteList", "") as String,
                mBundle?.getString("restric_payway_blacklist", "") as String,
                mBundle?.getString("restric_cardnumsegmentlist", "") as String)
            it.payRestrictModel.restrictBit = mBundle?.getInt("restrict_bit") as Int

            // Bit 0x02 is forced on when an activity key or card segments exist; for example,
            // restrict_bit 1 with activity key "A" becomes 3.
            if (!it.activityKey.isBlank() || !CommonUtil.isListEmpty(it.payRestrictModel.cardNumSegmentList)) {
                it.payRestrictModel.restrictBit = (0x02 or (it.payRestrictModel.restrictBit))
            }

            it.payRestrictModel.discountIDList = mBundle?.getString("discount_id_list")

            it.subPayType= mBundle?.getInt("subpaytype") as Int
            //预授权

            it.subUseEType = it.subUseEType or(mBundle?.getInt("is_preauth") as Int)
            // The same date string is stored raw on createPayOrderTemp and parsed into a calendar
            // on the bean itself.
            val lastGuranteeDate = mBundle?.getString("lastguranteeday", "") as String
            it.createPayOrderTemp?.let {
                it.lastGuranteeDay = lastGuranteeDate
            }
            it.lastGuranteeDay = DateUtil.getCalendarByDateStr(lastGuranteeDate)
            it.busType= mBundle?.getInt("order_businesstype", -1) as Int
            it.requestID= mBundle?.getString("order_requestid", "") as String
            it.orderInfoModel.externalNOForGroup= mBundle?.getString("order_external_no", "") as String

            it.cashOfReceiveBranch= mBundle?.getInt("cash_receiver_ranch") as Int
            it.cashOfReceiveSite= mBundle?.getInt("cash_receive_site") as Int

            it.isIntegralGuarantee = mBundle?.getInt("is_integralgurantee") == 1
            it.integralGuaranteeAmount = mBundle?.getLong("integral_guranteeamount") as Long

            //开发票，送货费用
            it.includeInTotalPrice =  mBundle?.getInt("invoice_include_in_totalprice") == 1
            it.isNeedInvoice = mBundle?.getInt("invoice_isneed") == 1
            it.invoiceDeliveryFee = PriceType(mBundle?.getLong("invoice_deliveryfee") as Long)
            //自动开票
            it.isAutoApplyBill = mBundle?.getInt("is_autoapplybill") == 1
            //信用卡安全提醒信息
            it.instruction = mBundle?.getString("instruction_creditcard")
            //是否境外预订
            it.isAboardBooking = mBundle?.getInt("is_aboard_booking") == 1
            //当前页面来源类型
            it.pageTypeBusiness = mBundle?.getInt("pay_source_type") as Int
            //orderMainCurrency
            val mainCurrency = mBundle?.getString("order_main_currency", "") as String
            // The trace model passed to getCurrency uses orderID, requestID and busType, so those
            // fields must be assigned before this call, as they are above.
            it.orderInfoModel.mainCurrency= getCurrency(
                mainCurrency!!,
                LogTraceViewModel(it.orderInfoModel.orderID,it.requestID,it.busType))

            // Bundles the order id and request id into the model attached to the order info.
            val orderCommModel = PayOrderCommModel()
                it.let {
                orderCommModel.orderId = it.orderInfoModel.orderID
                orderCommModel.requestId = it.requestID
            }
            it.orderInfoModel.payOrderCommModel = orderCommModel

            // 出行人信息
            val tempTravelerList = mBundle?.getSerializable("traveler_info") as? ArrayList<AccountInfo>
            if (tempTravelerList != null && !tempTravelerList.isEmpty()) {
                it.createPayOrderTemp.travelerList= tempTravelerList
                // Only travelers that pass isValidTravelerInfo join travelerInfoModelList, but
                // every traveler is added to travelerList as a name and id-type entry; a null
                // target list throws and is caught as a format error.
                tempTravelerList.forEach {
                    if (PayUtil.isValidTravelerInfo(it)) {
                        mCacheBean?.travelerInfoModelList!!.add(it)
                    }
                    val entity = TravelerInfoModel()
                    entity.idName = it.name
                    entity.idCardType = it.idCardType
                    it.let {
                        mCacheBean?.travelerList!!.add(entity)
                    }
                }
            }


            // 去哪儿业务扩展信息
            it.qunarExtendInfo= mBundle?.getString("qunar_bus_type")
            // 分期数
            it.stageCount =  mBundle?.getInt("qunar_stage_count", -1)as Int
            it.paySort = mBundle?.getString("paySort", "") as String
            it.lastPayForTime = mBundle?.getString("paydeadline", "") as String
            it.availableTime = mBundle?.getString("orderAvailableTime", "") as String
            // 自动支付
            val autoPay = mBundle?.getInt("autoPay") as Int
            // Only a value of exactly 1 sets the auto-pay fields; any other value leaves the
            // bean's defaults in place.
            if(autoPay == 1){
                it.isAutoPay = true
                it.autoPay = autoPay
            }
            //商户回调通知地址
            it.paymentNotifyUrl = mBundle?.getString("paymentNotifyUrl")
            //是否支付完成后不结束支付流程
            isNotFinishPayPage = mBundle?.getBoolean("IS_NOT_FINISH_PAY_PAGE",false) as Boolean
            // 调用方来源
            it.caller = mBundle?.getInt("caller", 0) as Int
            // UBT
            payLogTraceSource(
                if(it.caller != 0) it.caller else 1,
                it.orderInfoModel.orderID.toString(),
                it.requestID,
                it.busType.toString())
            it.payCustomTitleModels = mBundle?.getSerializable("custom_title") as? ArrayList<ViewModel>
            it.payRemindModels = mBundle?.getSerializable("pay_remind") as? ArrayList<PayRemindModel>
            it.backTip = mBundle?.getString("backTip", "") as String
            it.insuranceInfos = mBundle?.getSerializable("insurance_infos") as? ArrayList<InsuranceInfoModel>
            it.timeout = mBundle?.getInt("timeout") as Int
            // The insurance trace receives the raw "order_main_currency" string, not the value
            // returned by getCurrency.
            PayUtil.logTraceInsurances(it.insuranceInfos,mainCurrency)
            it.attach = mBundle?.getString("attach")
            it.rBack = mBundle?.getString("r_back")
            var accountInfo = mBundle?.getSerializable("accountinfo") as? AccountInfo
            // An absent or wrongly typed account entry gives a null model, which
            // checkMyAccountInfoValid treats as valid.
            it.myAccountInfo = transMyAccountInfo(accountInfo)
            it.onlineHelpURL = mBundle?.getString("onlineHelpURL")
            it.goodstag = mBundle?.getString("goodstag")
            it.couponID= mBundle?.getString("couponID")
            // A missing "participateDiscAmount" reads as 0.
            it.participateDiscAmount = mBundle?.getLong("participateDiscAmount") as Long


        }


    }
    /**
     * A null bean is replaced by a fresh local PaymentCacheBean, so in that case the parsed
     * restrictions land on an object that no caller keeps.
     */
    private fun buildPayRestrictModel(cacheBean: PaymentCacheBean?, payWayWhiteList :String, payWayBlackList :String, cardNumSegmentList :String) {
        var cacheBean = cacheBean ?: PaymentCacheBean()
        // set by whiteList blackList
        OrdinaryPayUtil.whiteAndBlackParser(cacheBean, payWayWhiteList, payWayBlackList)
        // set by cardNumList
        if (!StringUtil.emptyOrNull(cardNumSegmentList)) {
            // The segment list is created only when the string is non-empty; otherwise the bean's
            // existing value is left as it was.
            cacheBean.payRestrictModel.cardNumSegmentList = ArrayList()
            // Splits on commas and drops trailing empty pieces, so "a,b," gives [a, b], while
            // "a,,b" keeps its middle empty piece.
            var cardNumSegmentListArray = cardNumSegmentList.split(Regex(",")).dropLastWhile { it.isEmpty() }
            OrdinaryPayUtil.cardNumSegmentParser(cacheBean, cardNumSegmentListArray)
        }
        // set to createPayOrderTemp
        createPayRestrict(cacheBean, payWayWhiteList, payWayBlackList, cardNumSegmentList)
    }

    /**
     * Copies the raw white and black list strings, plus the split card segments, onto
     * createPayOrderTemp; a null bean or a null temp makes each assignment a no-op.
     */
    private fun createPayRestrict(cacheBean: PaymentCacheBean?,payWayWhiteList :String, payWayBlackList :String, cardNumSegmentList :String) {
        // 黑名单：不可使用支付方式
        cacheBean?.createPayOrderTemp?.blackPayWays = payWayBlackList
        // 白名单：可用使用支付方式
        cacheBean?.createPayOrderTemp?.whitePayWays = payWayWhiteList
        // 卡信息
        var cardNumSegmentListArray = cardNumSegmentList.split(Regex(",")).dropLastWhile { it.isEmpty() }
        // An empty segment string splits into one empty piece, which dropLastWhile removes, so
        // this stores an empty list.
        cacheBean?.createPayOrderTemp?.let {
            it.cardNumSegments = cardNumSegmentListArray.toList()
        }
    }


    /**
     * Maps the caller's account identity onto the model used for validation: name, id type and id
     * number.
     */
    private fun transMyAccountInfo(accountInfo: AccountInfo?): MyAccountInformationModel? {
        if (accountInfo == null) {
            return null
        }
        var entity = MyAccountInformationModel()
        entity.name = accountInfo.name
        entity.idType = accountInfo.idCardType
        entity.idNum = accountInfo.idCardNumber
        return entity
    }

    /**
     * Checks run in order: no account is accepted, a holder name that yields an error resource
     * (anything other than -1) is rejected, and id type 1 is rejected when isValidIDCard returns
     * 0; everything left is decided by checkIdType.
     */
    private fun checkMyAccountInfoValid(myAccountInfo: MyAccountInformationModel?, cacheBean: PaymentCacheBean?): Boolean {
        if (myAccountInfo == null) {
            return true
        }else if(CardInforUtil.checkHolderName(myAccountInfo.name).errorInfoResId != -1){
            PayLogTraceUtil.logTrace(LogTraceUtil.getLogTraceViewModel(cacheBean), "o_pay_account_name_error")
            return false
        }else if(myAccountInfo.idType == 1 && CardInforUtil.isValidIDCard(myAccountInfo.idNum) == 0){
            PayLogTraceUtil.logTrace(LogTraceUtil.getLogTraceViewModel(cacheBean), "o_pay_account_idnumber_error")
            return false
        }
        return checkIdType(cacheBean, myAccountInfo.idType)
    }

    /**
     * Every call logs the id type first. A null type or 0 is rejected; 1, 2, 10, 22 and 25 pass
     * without lookup; any other type passes only if IdCardTypeData lists it, so 7 passes only when
     * the map has key 7.
     */
    private fun checkIdType(cacheBean: PaymentCacheBean?, idType: Int?): Boolean {
        ActionLogger.logTrace("o_pay_account_idType" , "idType: $idType")
        if(idType == null){
            return false
        }
        when(idType){
            0 -> return false
            1 -> return true
            2 -> return true
            10, 22, 25 -> return true
            else -> {
                val idCardTypeMap = IdCardTypeData.getInstance().idCardTypeMap
                if(idCardTypeMap.get(idType) == null){//未知的证件类型
                    PayLogTraceUtil.logTrace(LogTraceUtil.getLogTraceViewModel(cacheBean), "o_pay_account_idcardtype_error")
                    return false
                }
                return true
            }
        }
    }
}
