/*
 * Turns a bind-pay list response into the state of a FastPayCacheBean, then reads and rewrites
 * that bean as the user picks a way to pay. The selection is a bit mask in
 * selectedPayInfo.selectPayType. selectPaymentWay writes it, and getPayEType,
 * getLoadingProgressListener and the agreement flag read it back, so they only reflect the last
 * call to selectPaymentWay. responseBaseInfoToFastPayCacheBean is the entry for response data: it
 * resolves the text list first and only then fills the bean. The other helpers open half-screen
 * fragments, pick logos, build a stage request and map types to merchant ids.
 */
@file:JvmName("FastPayUtilsKt")

package ctrip.android.pay.fastpay.utils

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.dialog.combine.PayCombineLoading
import ctrip.android.pay.business.dialog.util.dismissCombineLoading
import ctrip.android.pay.business.dialog.util.showPaymentCombineLoading
import ctrip.android.pay.business.fragment.DescriptionFragment
import ctrip.android.pay.business.fragment.go2FastPayHalfFragment
import ctrip.android.pay.business.fragment.go2HalfFragment
import ctrip.android.pay.business.increment.DBDowngradeHandle
import ctrip.android.pay.business.increment.IncrementDataCallback
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.fastpay.FastPayConstant
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.fragment.FastPayChangeCardHalfFragment
import ctrip.android.pay.fastpay.function.activityrule.FastPayActivityRuleManager
import ctrip.android.pay.fastpay.sdk.FastPayActivity
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.ShowSortEntityModel
import ctrip.android.pay.foundation.server.service.BindPayListSearchResponse
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayComparator
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.viewmodel.TextItemModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.handle.PriceType
import ctrip.business.util.ListUtil

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmOverloads

/**
 * Copies the response into the cache bean field by field, and does nothing when either argument is
 * null; the bank card info and the settings list are cloned rather than shared with the response.
 */
fun responseToFastPayCacheBean(responseInfoModel: BindPayListSearchResponse?, cacheBean: FastPayCacheBean?, dbTextList: ArrayList<TextItemModel>?) {
    if (responseInfoModel == null || cacheBean == null) return
    cacheBean.textList = ListUtil.cloneViewModelList(dbTextList)
    cacheBean.bankCardInfo = responseInfoModel.bankCardInfoModel.clone()
    cacheBean.payDisplaySettingsList = ListUtil.cloneList(responseInfoModel.payDisplaySettingsList)
    cacheBean.paySign = responseInfoModel.paySign
    cacheBean.bindPayResult = responseInfoModel.resultCode
    cacheBean.bindSelectPaytypeList = responseInfoModel.bindSelectPaytypeList
    cacheBean.basicLisResInfo.isPointSupported = responseInfoModel.basicListResInfoModel.isPointSupported
    cacheBean.basicLisResInfo.isNeedPassword = responseInfoModel.basicListResInfoModel.isNeedPassword
    cacheBean.basicLisResInfo.payEType = responseInfoModel.basicListResInfoModel.payEType
    // Only bit 0 of switchBitmap matters here, e.g. 3 gives true and 2 gives false.
    cacheBean.agreementChecked = (responseInfoModel.switchBitmap and 0x01) == 0x01
    if (!CommonUtil.isListEmpty(responseInfoModel.fncExPayWayInfoList)) {
        // Only the first finance entry is kept; an empty or null list leaves the bean's previous
        // value in place.
        cacheBean.financeExtendPayWayInformationModel = responseInfoModel.fncExPayWayInfoList[0]
    }
    cacheBean.isRealName = responseInfoModel.isRealName
    cacheBean.selectedPayInfo.cardAmount = responseInfoModel.bankCardInfoModel.cardAmount
    // The server's default pay type is used only when resultCode is 7; any other code resets it to
    // 0.
    cacheBean.preSelectViewModel.defaultPayType = if (responseInfoModel.resultCode == 7) responseInfoModel.basicListResInfoModel.defaultPayType else 0
    cacheBean.billStatus = responseInfoModel.basicListResInfoModel.status
    // This call runs before onlyUseThirdPay and the takeSpend, weChat and aliPay flags are read
    // below, so it must stay ahead of the list building.
    FastPayOperateUtil.isThirdPayWayCanUse(cacheBean)
    cacheBean.onlyUseThirdPay = !FastPayOperateUtil.isSupportBindBankCard(cacheBean)
    // This function only ever sets cardBinded to true; an empty card list leaves the earlier
    // value.
    if (!CommonUtil.isListEmpty(cacheBean.bankCardInfo.bindCardList)) {
        cacheBean.cardBinded = true
    }
    // Builds the candidate entries in a fixed default order (5, 1, 12, 4, 3), each added only if
    // its flag holds; e.g. with the wallet column hidden, card entry allowed and only the WeChat
    // flag set, the list is [1, 4], and that order survives whenever the sort falls back.
    val localList = mutableListOf<Int>()
    if (FastPayOperateUtil.isWalletShowColumn(cacheBean)) {
        localList.add(5)
    }
    // The entry 1 is added when a card is already bound or when card binding is supported at all.
    if (cacheBean.cardBinded || !cacheBean.onlyUseThirdPay) {
        localList.add(1)
    }
    if (cacheBean.takeSpendCanUse) {
        localList.add(12)
    }
    if (cacheBean.weChatCanUse) {
        localList.add(4)
    }
    if (cacheBean.aliPayCanUse) {
        localList.add(3)
    }
    cacheBean.supportPayTypeSort = sortSupportPayType(localList, responseInfoModel.showSortList)
    cacheBean.discountInfoList = responseInfoModel.pDiscountInfoList
}

/**
 * Resolves the text list through DBDowngradeHandle for the response's dataVersion and fills the
 * cache bean only inside the callback, using the list that the callback supplies.
 */
fun responseBaseInfoToFastPayCacheBean(responseInfoModel: BindPayListSearchResponse?, cacheBean: FastPayCacheBean?) {
    if (responseInfoModel == null || cacheBean == null) return
    val dataVersion = responseInfoModel.dataVersion
    DBDowngradeHandle(dataVersion, object : IncrementDataCallback {
        override fun callback(datasList: ArrayList<TextItemModel>?) {
            responseToFastPayCacheBean(responseInfoModel, cacheBean, datasList)
        }
    }).textsHandle()
}

/**
 * Sets up the rule manager for the discount's promotion id, wires the log, button and loading
 * listeners, and only then opens the page; a null discount or log model makes it return without
 * opening anything.
 */
fun goRuleDescriptionPage(payFragmentManager: FragmentManager?, pDiscountInformationModel: PDiscountInformationModel?, logTraceViewModel: LogTraceViewModel?,
                          loadingProgressListener: LoadingProgressListener, toUseButtonClickedListener: View.OnClickListener) {
    if(pDiscountInformationModel == null || logTraceViewModel == null) return
    val promotionID = pDiscountInformationModel.promotionId
    val tag = FastPayActivityRuleManager.getInstant("", promotionID, payFragmentManager)
    tag.setLogTraceViewModel(logTraceViewModel)
    tag.setToUseButtonClickedListener(toUseButtonClickedListener)
    tag.setLoadingListener(loadingProgressListener)
    tag.goRuleDescriptionPage()
}

//选中支付宝/微信且状态位 8 置位时，使用组合 loading
fun getLoadingProgressListener(cacheBean: FastPayCacheBean?, fragmentManager: FragmentManager?): LoadingProgressListener? {
    // A null bean, or no matching combined-loading case, yields a null listener, so callers must
    // handle null.
    cacheBean ?: return null
    var listener: LoadingProgressListener? = null
    var loadingType = 0
    // The AlipayQuick bit is checked first; if it is set but bit 8 of its status is clear, the
    // WechatQuick branch is not tried, because of the else-if.
    if ((cacheBean.selectedPayInfo.selectPayType and 0x80) == 0x80) {
        if ((FastPayOperateUtil.getThirdPayModel(cacheBean, "AlipayQuick").status and 8) == 8) {
            loadingType = PayCombineLoading.getAliPay()
        }
    } else if ((cacheBean.selectedPayInfo.selectPayType and 0x100) == 0x100
            && (FastPayOperateUtil.getThirdPayModel(cacheBean, "WechatQuick").status and 8) == 8) {
        loadingType = PayCombineLoading.getWechat()
    }
    if (loadingType != 0) {
        val finalType = loadingType
        listener = object : LoadingProgressListener {
            override fun dismissProgress() {
                dismissCombineLoading(fragmentManager)
            }

            override fun showProgress() {
                showPaymentCombineLoading(fragmentManager, finalType)
            }
        }
    }
    return listener
}

/**
 * Replaces the take-spend page model with a fresh one and returns the same bean, now changed;
 * finance fields are copied only when a finance model exists, and canUsedBalance is wrapped in a
 * new PriceType.
 */
fun createSubmitTakeSpendData(mCacheBean: FastPayCacheBean): FastPayCacheBean {
    val model = TakeSpendStageViewPageModel()
    val financeModel: FinanceExtendPayWayInformationModel? = mCacheBean.financeExtendPayWayInformationModel
    if (financeModel != null) {
        model.brandId = financeModel.brandId
        model.brandType = financeModel.brandType
        model.canUsedBalance = PriceType(financeModel.canUsedBalance.priceValue)
        model.channelId = financeModel.channelId
        model.paymentWayID = financeModel.paymentWayID
    }
    if (mCacheBean.takeSpandInfoModel.stageInfoModel != null) {
        model.payCurrency = mCacheBean.takeSpandInfoModel.stageInfoModel.payCurrency
    }
    // The old model's selected stage must be read before the next line replaces that model, or it
    // would be lost.
    model.selectStageInfoModel = mCacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel
    mCacheBean.takeSpandInfoModel.takeSpendStageViewPageModel = model
    return mCacheBean
}

fun go2FastRuleHalfFragment(fragmentManager: FragmentManager?, rule: String, logTraceViewModel: LogTraceViewModel?, isFastPayDes: Boolean = false,
                            onClickListener: View.OnClickListener? = null, actBarTitle:String) {
    // Without a fragment manager nothing is shown; the fragment's content height is always
    // FastPayConstant.FRAGMENT_HEIGHT.
    if(fragmentManager == null) return
    var fragment = DescriptionFragment.newInstance(rule, onClickListener, true, true, actBarTitle, DescriptionFragment.RECT, R.style.pay_text_14_666666, false)
    fragment.setContentHeight(FastPayConstant.FRAGMENT_HEIGHT)
    fragment.setLogTrace(logTraceViewModel)
    fragment.setFastPayDes(isFastPayDes)
    go2FastPayHalfFragment(fragmentManager, fragment)
}

/**
 * Maps the selection bits to payEType bits: 0x01 to 0x01 (only if walletData exists), 0x02 to
 * 0x02, 0x80 and 0x100 both to 0x04, and 0x400 to 0x80; e.g. selectPayType 0x401 with wallet data
 * gives 0x81.
 */
fun getPayEType(mCacheBean: FastPayCacheBean?): Int {
    mCacheBean ?: return 0
    var payEType = 0
    // Wallet counts when it is selected, when it alone is selected, or when the selection has bit
    // 0x01; if walletData is null, bit 0x01 adds nothing.
    if (mCacheBean.walletData != null &&
            (mCacheBean.walletData.isSelectedWallet
                    || mCacheBean.walletData.isOnlySelectWallet
                    || (mCacheBean.selectedPayInfo.selectPayType and 0x01) == 0x01)) {
        payEType = payEType or 0x01
    }
    if ((mCacheBean.selectedPayInfo.selectPayType and 0x02) == 0x02) {
        payEType = payEType or 0x02
    }
    if ((mCacheBean.selectedPayInfo.selectPayType and 0x80) == 0x80) {
        payEType = payEType or 0x04
    }
    if ((mCacheBean.selectedPayInfo.selectPayType and 0x100) == 0x100) {
        payEType = payEType or 0x04
    }
    if ((mCacheBean.selectedPayInfo.selectPayType and 0x400) == 0x400) {
        payEType = payEType or 0x80
    }
    return payEType
}

fun highlightPayMethod(payMethodStress: Boolean, fastPayMethodTime: Double): Boolean {
    //非强调时不需要展示红点
    if (!payMethodStress) return false
    // The last show time is stored in the app's private preferences, so it persists across
    // launches.
    val sharedPreferences = CtripPayInit.getApplication().getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE)
    val lastShowTime = sharedPreferences.getLong("CTRIP_PAY_FAST_PAY_RED_POINT_LAST_SHOW_TIME", -1L)
    //未显示过时记录当前显示时间
    if (lastShowTime == -1L) {
        // On the very first check the time is recorded and true is returned even when
        // fastPayMethodTime is negative.
        sharedPreferences.edit().putLong("CTRIP_PAY_FAST_PAY_RED_POINT_LAST_SHOW_TIME", System.currentTimeMillis()).apply()
        return true
    }
    //强调时间为负 不强调
    if(fastPayMethodTime < 0) return false
    //距离上次显示超过强调时间
    else if (System.currentTimeMillis() - lastShowTime > TimeUnit.SECONDS.toMillis(fastPayMethodTime.toLong())) {
        sharedPreferences.edit().putLong("CTRIP_PAY_FAST_PAY_RED_POINT_LAST_SHOW_TIME", System.currentTimeMillis()).apply()
        return true
    }
    return false
}

//根据后台字段排序
fun sortSupportPayType(defaultPayList: MutableList<Int>, showSortList: MutableList<ShowSortEntityModel>): MutableList<Int> {
    // An empty sort list, or one with fewer entries than the default list, keeps the default
    // order.
    if (showSortList.isEmpty() ||
            showSortList.size < defaultPayList.size) return defaultPayList

    //处理排序字段
    if (showSortList.isNotEmpty()) {
        // After sorting, every pair of neighbours must differ by exactly 1 in itemSort; e.g. 1, 2,
        // 4 rejects the whole server order and keeps the default.
        Collections.sort(showSortList, PayComparator())
        for (loop in showSortList.indices) {
            if (loop != showSortList.size - 1 && showSortList[loop + 1].itemSort - showSortList[loop].itemSort != 1)
                return defaultPayList
        }
    }

    //取到与defaultPayList匹配的排序方式，处理部分接口未返回，但在全量列表里
    val sortedList = arrayListOf<ShowSortEntityModel>()
    // Collects the sort entries whose itemKey matches a default entry, walking in default-list
    // order, so any server entries for types not in the default list are dropped.
    for (type in defaultPayList) {
        for (sort in showSortList) {
            if (type == sort.itemKey) sortedList.add(sort)
        }
    }

    //排序列表没找到，直接返回全部显示
    if (sortedList.size < defaultPayList.size) return defaultPayList

    // Sorts the matched entries again with PayComparator and returns only their keys, giving the
    // server's relative order for the types actually offered.
    if (sortedList.size > 0 ) {
        Collections.sort(sortedList, PayComparator())
        val mutableList = mutableListOf<Int>()
        for (model in sortedList) {
            mutableList.add(model.itemKey)
        }
        return mutableList
    }
    return defaultPayList
}

/**
 * Closing cancels fast pay on the given context if it is a FastPayActivity, otherwise on the
 * current activity if that is one; if neither is, the callback does nothing.
 */
fun getHomeFragmentCloseCallBack(context: Context?): CtripDialogHandleEvent {
    return object : CtripDialogHandleEvent {
        override fun callBack() {
            when {
                context is FastPayActivity -> {
                    context.cancelFastPay()
                }
                CtripPayInit.getCurrentActivity() is FastPayActivity -> {
                    (CtripPayInit.getCurrentActivity() as FastPayActivity).cancelFastPay()
                }
            }
        }
    }
}

fun selectPaymentWay(cacheBean: FastPayCacheBean?, selectPayment: Int, cardInformationModel: BindCardInformationModel? = null, discountModel: PDiscountInformationModel? = null) {

    //修改 selectedPayInfo 数据，钱包已勾选时保留钱包位
    cacheBean?.selectedPayInfo?.run {
        // A selected wallet keeps bit 0x01 alongside the new way, e.g. choosing 0x02 with the
        // wallet selected stores 0x03.
        this.selectPayType = selectPayment or if (cacheBean.walletData?.isSelectedWallet == true) 0x01 else 0
    }

    if (cardInformationModel != null) {
        // A null card leaves the previously selected card untouched.
        cacheBean?.selectedPayInfo?.selectedCard = cardInformationModel
    }

    // isOnlySelectWallet is true exactly when the new way is 0x01, and is cleared for every other
    // selection.
    cacheBean?.walletData?.isOnlySelectWallet = selectPayment == 0x01

    //获取当前支付方式的优惠专享 key
    val supportedDiscountKeys: String? = when (selectPayment) {
        0x02 -> cardInformationModel?.supportedDiscountKeys
        0x80 ->
            FastPayOperateUtil.getThirdPayModel(cacheBean, "AlipayQuick")?.supportedDiscountKeys
        0x100 ->
            FastPayOperateUtil.getThirdPayModel(cacheBean, "WechatQuick")?.supportedDiscountKeys
        0x400 ->
            cacheBean?.financeExtendPayWayInformationModel?.supportedDiscountKeys
        else -> ""
    }

    //复写主优惠
    if (discountModel == null) {
        // With no discount passed in, the primary discount is picked from discountInfoList,
        // limited by the keys of the chosen way; a passed discount overrides this pick.
        cacheBean?.displayDiscountModel = FastPayDiscountHelper.getPrimaryDiscount(cacheBean?.discountInfoList, CharsSplitter(supportedDiscountKeys))
    } else {
        cacheBean?.displayDiscountModel = discountModel
    }

    //可激活拿去花且当前选中拿去花时展示第二份协议
    cacheBean?.agreementData?.isShowSecondAgreement = PayTakeSendUtil.isCanActiveTakeSpend(cacheBean?.financeExtendPayWayInformationModel) &&
            cacheBean?.selectedPayInfo?.selectPayType?.and(0x400) == 0x400
}

/**
 * Without a fragment manager nothing opens; the discount model is passed to the fragment only for
 * FAST_PAY_TYPE_PAYWAYOFDISCOUNT and is dropped for every other type.
 */
fun go2FastPayChangeCardHalfFragment(fragmentManager: FragmentManager?, targetViewData: CacheBean? = null, type: Int, discountInformationModel: PDiscountInformationModel? = null) {
    if(fragmentManager == null) return
    go2HalfFragment(
            fragmentManager,
            FastPayChangeCardHalfFragment.newInstance(type, if (type == PayFastConstant.FAST_PAY_TYPE_PAYWAYOFDISCOUNT) discountInformationModel else null),
            targetViewData
    )
}

fun isAmountLimit(payAmount: Long, remainAmount: Long): Boolean {
    // A remaining amount of zero or less means no limit, e.g. pay 500 with 300 left gives true,
    // and pay 500 with 0 left gives false.
    return remainAmount > 0 && payAmount > remainAmount
}

fun createGetStageRequestWithFastPay(cacheBean: FastPayCacheBean?): CommonQueryStageRequest {
    // If the bean or its order info is null, the request is returned with only its default values;
    // otherwise it is filled from the order, with payType fixed at 16.
    val request = CommonQueryStageRequest()
    if (cacheBean != null && cacheBean.orderInfoModel != null) {
        request.businessEType = cacheBean.busType
        request.requestID = cacheBean.requestID
        request.orderID = cacheBean.orderInfoModel.orderID
        request.orderDesc = cacheBean.orderInfoModel.orderDesc
        request.payCurrency = cacheBean.orderInfoModel.mainCurrency
        request.payBalance = cacheBean.orderInfoModel.mainOrderAmount
        request.payType = 16
    }
    return request
}

/**
 * 闪惠卡余额判断
 * 闪惠  && cardBalance >= 0 && cardBalance < amount
 */
fun isFlashCardBalanceNotEnough(cardBitmap: Int, cardBalance: Long, amount: Long): Boolean {
    // For example, bitmap 0x100 with balance 50 and amount 80 gives true, while a negative balance
    // always gives false.
    return (cardBitmap and 0x100) == 0x100 && cardBalance >= 0 && cardBalance < amount
}

/**
 * JvmOverloads creates Java overloads for the default cardBitmap and brandId; the default brandId
 * matches no named case and falls through to the bank-card branch.
 */
@JvmOverloads
fun fetchLogo(bankCode: String?, logoURLPrefix: String?, cardBitmap: Int = 0,
        brandId: String? = ""): PayLogo {
    val paymentLogo = PayLogo()
    when (brandId) {
        "WechatQuick" -> {
            paymentLogo.svgColor = getColor(ctrip.android.pay.fastpay.R.color.pay_icon_wechat_green)
            paymentLogo.svgResId = ctrip.android.pay.fastpay.R.raw.pay_icon_ico_wechat
            return paymentLogo
        }
        "AlipayQuick" -> {
            paymentLogo.svgColor = getColor(ctrip.android.pay.fastpay.R.color.pay_icon_alipay_color)
            paymentLogo.svgResId = ctrip.android.pay.fastpay.R.raw.pay_icon_alipay_64_svg
            return paymentLogo
        }
        "AddNewCard" -> {
            paymentLogo.svgColor = getColor(ctrip.android.pay.fastpay.R.color.pay_icon_add_bank_card)
            paymentLogo.svgResId = ctrip.android.pay.fastpay.R.raw.pay_fast_pay_add_card_icon
            return paymentLogo
        }
        "LoanPay" -> {
            paymentLogo.pngResId = R.drawable.pay_business_take_spend_logo
            return paymentLogo
        }
        else -> {
            // Bit 0x100 replaces the bank code with FLASH_TRAVEL; a null or blank code gets the
            // default bank-card image, and any other code is resolved by CardIconUtil with the URL
            // prefix.
            val code = if ((cardBitmap and 0x100) == 0x100) {
                "FLASH_TRAVEL"
            } else {
                bankCode
            }
            return if (code.isNullOrBlank()) {
                //默认logo
                paymentLogo.pngResId = R.drawable.pay_business_bank_card_icon
                paymentLogo
            } else {
                CardIconUtil.getCardPayLogo(code, logoURLPrefix)
            }
        }
    }
}

/**
 * Returns the fixed id for each listed type; any other type logs a trace and returns "0".
 */
fun getMerchantId(type: Int): String {
    var merchantId = "0"
    when (type) {
        301 -> merchantId = "4000001"
        8 -> merchantId = "4000002"
        4 -> merchantId = "4000003"
        101 -> merchantId = "4000004"
        71 -> merchantId = "4000005"
        5 -> merchantId = "4000006"
        82 -> merchantId = "4000007"
        3002 -> merchantId = "4000008"
        else -> PayLogTraceUtil.logTrace("o_pay_fast_getAllMerchantId_cannot_find_0")
    }
    return merchantId
}
