/*
 * Runs the card-number step of payment: it checks the typed number, sends a card-info query and
 * reads the result code that the query leaves in the shared PaymentCacheBean. Control goes submit,
 * checkData, requestCardInfo, BusinessCallback.onSucceed, onResponse, findCard, onCardBindSuccess,
 * and then a limit dialog, a discount alert, a point-binding step, or a direct
 * cardBinCallback.onResult. State set early (cardNo, cardBinData, cardTableModel, isDebitAli) is
 * read later by dialog callbacks and onNewIntent, so it must be set before any dialog is shown.
 * The point-binding step leaves the app and registers this presenter for the returning intent;
 * onNewIntent or detachView removes that registration.
 */
package ctrip.android.pay.presenter

import android.content.Intent
import android.util.Pair

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.foundation.listener.NewIntentListener
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.android.pay.foundation.server.model.CardInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.service.QueryCardInfoByCardNoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CreditCardUtil
import ctrip.android.pay.foundation.util.PaySpanFormatter
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogPage
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.fragment.CardBinFragment
import ctrip.android.pay.view.iview.ICardBinView
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity
import ctrip.android.pay.view.utils.MyAccountUtil
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.utils.filterCoupons
import ctrip.android.pay.view.utils.getFirstSupportDiscount
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.utils.showDiscountAlert
import ctrip.android.pay.view.viewmodel.CardBinData
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SotpClient
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil

import java.util.ArrayList

/**
 * Keeps its state across one asynchronous query and the dialogs that follow it, and listens for
 * new intents so it can finish after the external bind-card page returns.
 */
class CardBinPresenter : CommonPresenter<ICardBinView>, NewIntentListener {

    /**
     * Read from the view in checkData; onCardBindSuccess writes it into the matched card model.
     */
    private var cardNo: String = ""

    /**
     * Starts true and is overwritten in onCardBindSuccess; every onResult call unwraps it with !!,
     * which holds because it is only ever assigned non-null values.
     */
    private var isDebitAli: Boolean? = true

    /**
     * The matched card; later dialog callbacks and onNewIntent report this object, and onNewIntent
     * rewrites its cardInfoId.
     */
    private var cardTableModel: CreditCardViewItemModel? = null

    /**
     * Built fresh on each submit; its discountModels and pointAlert are read after the response
     * arrives.
     */
    private var cardBinData: CardBinData? = null
    private var fromDebit : Boolean? = null

    /**
     * Message text for the result code, set before a discount alert is shown.
     */
    private var discountMessage: String? = null

    private var mCacheBean: PaymentCacheBean? = null

    private var cardBinCallback: CardBinFragment.CardBinCallback? = null

    /**
     * Discount passed in from the caller; submit sends its evaluation with the query, and a
     * non-null value makes handlePointResult skip the point alert.
     */
    private var discount: PDiscountInformationModel? = null

    private var fromRecommend = false

    private var mLogModel: LogTraceViewModel? = null

    /**
     * The log model is taken from the cache bean once here and reused by logCode and logTrace.
     */
    constructor(cacheBean: PaymentCacheBean?, callback: CardBinFragment.CardBinCallback?, discount: PDiscountInformationModel?, fromRecommend: Boolean): super() {
        mCacheBean = cacheBean
        cardBinCallback = callback
        this.discount = discount
        this.fromRecommend = fromRecommend
        mLogModel = LogTraceUtil.getLogTraceViewModel(mCacheBean)
    }

    /**
     * 卡片cardinfo收到反馈
     */
    private fun onResponse() {
        // Reads the result code from the cache bean rather than from the response, so the query
        // must have filled the bean before this runs.
        var cardBinResult: Int? = null
        var msg: String? = null
        if (mCacheBean != null){
            //拿反馈的 cardBinResult
            cardBinResult = mCacheBean?.cardBinResult
        }
        when {
            // A missing code shows nothing to the user, but the final trace still logs it as
            // "null".
            cardBinResult == null -> Unit
            // 0 及 31~35 均视为识别成功
            cardBinResult == 0 || cardBinResult == 31
                    || cardBinResult == 32
                    || cardBinResult == 33
                    || cardBinResult == 34
                    || cardBinResult == 35 -> {
                //从卡model列表中找这张卡
                //先找返回值，后找cardTypeID，否则不支持
                cardTableModel = findCard()
                //后台支持的卡，但是不支持的本地模型
                if (cardTableModel == null){
                    // The backend recognised the card but neither local lookup found a model, so
                    // the key 2 message is reused.
                    msg = getMessageByKey(2)
                    PayLogTraceUtil.logTrace("o_pay_card_bin_card_model_null", Pair("msg", msg.toString()))
                }else {
                    // discountAlert is false only for 0; e.g. 33 passes true and 33 as rc, which
                    // selects the discount message and the branch in handleDiscountResult.
                    onCardBindSuccess(cardTableModel!!, cardBinResult != 0, cardBinResult)
                }
            }
            cardBinResult == 1 -> {
                logCode("c_pay_error_bin1_new")
                msg = getMessageByKey(cardBinResult)
            }
            cardBinResult == 2 -> {
                logCode("c_pay_error_bin2_new")
                msg = getMessageByKey(cardBinResult)
            }
            cardBinResult == 3 -> {
                logCode("c_pay_bank_maintenance_new")
                msg = getMessageByKey(cardBinResult)
            }
        }
        // Only error paths set msg; on success it stays null, so no toast appears and the keyboard
        // is not reopened.
        if (!StringUtil.emptyOrNull(msg)){
            CommonUtil.showToast(msg)
            view?.showSoftInput()
        }

        PayLogTraceUtil.logTrace("o_pay_card_bin_result", Pair("result", cardBinResult.toString()), Pair("msg", msg.toString()))
    }

    /**
     * 绑卡成功逻辑
     */
    private fun onCardBindSuccess(cardInfo: CreditCardViewItemModel, discountAlert: Boolean = false, rc: Int = 0) {
        //卡片剩余金额不足
        val needSupportOverseaCard : Boolean = cardInfo.maxPayLimitAmount.priceValue != 0L &&
                ((mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L) > cardInfo.maxPayLimitAmount.priceValue)
        // Written before any dialog so every later callback reports the card with the entered
        // number.
        cardInfo.setCardNum(cardNo)

        // true when the card's type category is NULL; only such cards bypass the amount-limit
        // dialog.
        isDebitAli = cardInfo.cardTypeCategory == PaymentCardTypeCategoryEnum.NULL
        // needSupportOverseaCard is true only when the card limit is nonzero and the amount still
        // to pay exceeds it; e.g. limit 500 and still-to-pay 800 gives true, while limit 0 counts
        // as no limit.
        if (!isDebitAli!! && needSupportOverseaCard){
            var cardAmountLimitedInfo : String? = mCacheBean?.getStringFromTextList("31000101-15")
            if (cardAmountLimitedInfo.isNullOrEmpty()){
                cardAmountLimitedInfo = getString(R.string.pay_card_limit_default_info)
            }else{
                // Replaces "{0}" in the server text with the currency string plus the limit amount
                // for display.
                cardAmountLimitedInfo = cardAmountLimitedInfo?.replace(
                    "{0}", (getString(R.string.pay_rmb) + cardInfo.maxPayLimitAmount.getPriceValueForDisplay()),
                    false)
            }

            //更换支付方式对话框
            val context = this@CardBinPresenter.view?.fragment
            // With no fragment attached, no dialog is shown.
            if (context != null){
                AlertUtils.showExcute(
                    context, "", cardAmountLimitedInfo, context.getString(R.string.pay_change_pay_type),
                    context.getString(R.string.pay_reinput), "DIALOG_CARD_BIN_CARD_AMOUNT_LIMITED", false, false,
                    {
                        // Changing payment type closes every half-screen fragment, then tells the
                        // fragment tagged "PayTypeFragment" with true; the cast requires that
                        // fragment to implement OnCardbinFinishClickListener.
                        removeHalfScreenAllFragment(context.fragmentManager)
                        val fragment = context.fragmentManager?.findFragmentByTag("PayTypeFragment")
                        if (fragment != null){
                            (fragment as CardBinFragment.OnCardbinFinishClickListener).onCardbinFinishClick(true)
                        }
                    }, {
                        // Re-entering keeps the user on this step with an empty field.
                        this@CardBinPresenter.view?.clearEditText()
                    })
            }
        }
        // When the card is over its limit, the rest is skipped and the dialog buttons decide what
        // happens next.
        if (!needSupportOverseaCard) {
            // In the shown code handleDiscountResult returns true on every branch, so when
            // discountAlert is true the point check and the direct callback below are skipped.
            var hasPoped: Boolean = if (discountAlert) {
                discountMessage = buildDiscountMessage(rc)
                handleDiscountResult(rc, cardInfo.supportedDiscountKeys)
            } else false
            if (!hasPoped) {
                hasPoped = handlePointResult(cardInfo)
            }
            if (!hasPoped) {
                // The fragment is dismissed before the result is sent, and the result type is 0.
                view?.fragment?.dismissSelf()
                cardBinCallback?.onResult(cardInfo, isDebitAli!!, discount, 0)
            }

            PayLogTraceUtil.logTrace("o_pay_card_bin_success", Pair("handled", hasPoped.toString()), Pair("discountAlert", discountAlert.toString()))
        }
    }

    fun setFromDebit(fromDebit: Boolean){
        this.fromDebit = fromDebit
    }
    /**
     * cardbin请求
     */
    private fun requestCardInfo(data: CardBinData?){
        // The loading dialog needs the fragment's fragment manager; with no view attached, no
        // request is sent.
        val context = view?.fragment
        if (context != null){
            PaymentSOTPClient.sendGetCardInfo(mCacheBean, data, context.fragmentManager,
                    getString(R.string.pay_loading_default_text), BusinessCallback())
        }
    }

    fun logPage(){
        if (mCacheBean != null) {
            // orderId stays empty when there is no order info; otherwise the ID is turned into a
            // string.
            var orderId = ""
            if (mCacheBean!!.orderInfoModel != null) {
                orderId = "" + mCacheBean!!.orderInfoModel?.orderID
            }
            payLogPage("pay_bin", orderId, mCacheBean!!.requestID, mCacheBean!!.busType.toString())
        }
    }

    fun logCode(code: String){
        PayLogTraceUtil.logCode(mLogModel, code)
    }

    private fun logTrace(code: String){
        PayLogTraceUtil.logTrace(mLogModel, code)
    }

    /**
     * 根据错误码获取错误信息
     */
    private fun getMessageByKey(key: Int): String?{
        // Takes the itemValue of the first list item whose itemType equals key; a missing or blank
        // value falls back to the network-error string, so the result is never blank; e.g. key 3
        // with no matching item gives the network-error text.
        var msg : String? = ""
        if (mCacheBean != null){
            val messages = mCacheBean!!.cardBinMessageList
            if (messages != null){
                for (model in messages){
                    if (model.itemType == key) {
                        msg = model.itemValue
                        break
                    }
                }
            }
        }
        if (msg.isNullOrBlank()){
            msg = getString(R.string.pay_foundation_network_error)
        }
        return msg
    }

    private fun getModelByCardTypeID(cardID: Int): CreditCardViewItemModel?{
        // A cardID of 0 never matches; the match is returned as clone() rather than as the list
        // entry itself.
        fun find(cardTableModels: ArrayList<CreditCardViewItemModel>): CreditCardViewItemModel?{
            for (cardModel in cardTableModels){
                if (cardID == cardModel.cardTypeId && cardID != 0) {
                    return cardModel.clone()
                }
            }
            return null
        }
        var result: CreditCardViewItemModel? = null
        if (mCacheBean!= null){
            // Credit cards are searched first; the debit list is searched only when the credit
            // list has no match.
            result = find(mCacheBean!!.bankListOfCredit)
            if (result == null){
                result = find(mCacheBean!!.bankListOfDebit)
            }
        }
        return result
    }

    /**
     * cardbin后的优惠券处理
     * 处理cardbin创建优惠券逻辑
     * @return 是否进行优惠推荐逻辑
     */
    private fun handleDiscountResult(result: Int, supportedDiscountKeys: String): Boolean{
        // For 33 and 34, half-screen fragments are closed before any discount dialog.
        if (result == 33 || result == 34){
            removeHalfScreenAllFragment(view?.fragment?.fragmentManager)
        }
        //进行优惠券过滤
        val validDiscount = filterCoupons(cardBinData?.discountModels)
        // For 31 or 35 with exactly one discount left after filtering, that single discount is
        // offered; cancelling returns to input with the keyboard shown.
        if ((result == 35 || result == 31)
                && validDiscount != null && validDiscount.size == 1){
            showDiscountAlert(this.view?.fragment, null, validDiscount[0], discountMessage, object : PayDiscountPresenter.DiscountCallback{
                override fun onCancel() {
                    logTrace("o_pay_card_bin_discount_invalid_then_cancel")
                    view?.showSoftInput()
                }
                override fun onContinue() {
                    logTrace("o_pay_card_bin_discount_invalid_then_continue")
                    view?.fragment?.dismissSelf()
                    cardBinCallback?.onResult(cardTableModel, isDebitAli!!, null, 0)
                }
                override fun onChooseDiscount(discount: PDiscountInformationModel?) {
                    logTrace("o_pay_card_bin_discount_invalid_then_continue")
                    view?.fragment?.dismissSelf()
                    cardBinCallback?.onResult(cardTableModel, isDebitAli!!, discount, 0)
                }
            })
            
            return true
        }else if (!CommonUtil.isListEmpty(cardBinData?.discountModels) && CommonUtil.isListEmpty(validDiscount)){
            cardBinCallback?.onResult(cardTableModel, isDebitAli!!, getFirstSupportDiscount(mCacheBean!!.discountInfoList, mCacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue, supportedDiscountKeys), 0)
            view?.fragment?.dismissSelf()
            return true
        }else {
            // Every other case shows the list of valid discounts; continuing sends a null
            // discount.
            showDiscountAlert(this.view?.fragment, validDiscount, null, discountMessage, object : PayDiscountPresenter.DiscountCallback{
                override fun onCancel() {
                    logTrace("o_pay_card_bin_discount_unselected_other_available")
                    view?.showSoftInput()
                }

                override fun onContinue() {
                    //继续使用当前卡
                    logTrace("o_pay_card_bin_discount_invalid_then_continue")
                    cardBinCallback?.onResult(cardTableModel, isDebitAli!!, null, 0)
                }

                override fun onChooseDiscount(discount: PDiscountInformationModel?) {
                    logTrace("o_pay_card_bin_discount_selected_other_available")
                    view?.fragment?.dismissSelf()
                    cardBinCallback?.onResult(cardTableModel, isDebitAli!!, discount, 0)
                }
            })
            return true
        }
    }

    /**
     * 处理绑卡成功绑定会员卡
     */
    private fun handlePointResult(cardInfo: CreditCardViewItemModel) : Boolean{
        // Both branches act only when the card supports points and requires a bound ID; with no
        // incoming discount and not from a recommendation, a confirmation alert comes first,
        // otherwise the bind page opens directly.
        val pointModel = cardInfo.pointInfo
        if (discount == null && !fromRecommend){
            if (pointModel.pointSupported && pointModel.bindIdRequired){
                // The alert text comes from cardBinData, which submit created before the query.
                showPointAlert(cardBinData?.pointAlert!!)
                return true
            }
        }else{
            if (pointModel.pointSupported && pointModel.bindIdRequired){
                go2H5BindCardPage()
                return true
            }
        }
        return false
    }

    private fun showPointAlert(alert: String){
        // Binding opens the external page; paying directly dismisses this step and reports the
        // card with the original discount and type 0.
        this.view?.fragment?.let {
            AlertUtils.showExcute(it, "", alert,
                    getString(R.string.pay_foundation_bind_bank_card),
                    getString(R.string.pay_foundation_cancel_and_pay_directly),
                    TAG_DIALOG_POINT, false, false, false,
                    CtripDialogHandleEvent{
                        //绑卡
                        go2H5BindCardPage()
                    },
                    CtripDialogHandleEvent{
                        //直接支付
                        it.dismissSelf()
                        cardBinCallback?.onResult(cardTableModel, isDebitAli!!, discount, 0)
                    })
        }
    }

    /**
     * Bridges the query result back into the presenter; the response object is ignored because
     * onResponse reads from the cache bean.
     */
    inner class BusinessCallback: PaySOTPCallback<QueryCardInfoByCardNoResponse>{
        override fun onSucceed(response: QueryCardInfoByCardNoResponse) {
            onResponse()
        }

        override fun onFailed(t: SotpClient.SotpError?) {
            // A failure with a null error shows nothing.
            if (t != null) {
                CommonUtil.showToast(t.errorInfo)
            }
        }
    }

    /**
     * Returns a flag and a message: debit cards, an incoming discount, or a recommended flow give
     * (false, ""); a null cache bean gives null; otherwise the display setting keyed 108 is used,
     * where blank text gives false and any other text gives (true, text).
     */
    fun supportOverseaCard(fromDebit: Boolean): kotlin.Pair<Boolean, String?>?{
        //海外借记卡
        this.fromDebit = fromDebit
        if (fromDebit){
            return kotlin.Pair(false, "")
        }

        if (discount != null || fromRecommend){
            return kotlin.Pair(false, "")

        }else {
            var msg: String? =
                if (mCacheBean != null) mCacheBean?.getStringFromPayDisplaySettings(108) else return null
            if (msg.isNullOrBlank()) {
               return kotlin.Pair(false, "")
            }else {
                return kotlin.Pair(true, msg)
            }
        }
    }

    private fun checkData(): Boolean{
        var result: Boolean
        // Only emptiness is checked; the number's format is not checked here.
        this.cardNo = view?.getCardNum() ?: ""

        result = this.cardNo.isEmpty()
        if (result) {
            CommonUtil.showToast(getString(R.string.error_input_card_number))
        }
        return !result
    }

    fun submit(){
        if (checkData()) {
            view?.hideSoftInput()
            // A new CardBinData per submit keeps results from an earlier number out of this
            // request.
            cardBinData = CardBinData(cardNo)
            val subInfo = PaymentUtil.evaluateDiscount(discount)
            cardBinData?.discountSubModel = subInfo
            requestCardInfo(cardBinData)
        }
    }

    /**
     * First tries a database lookup for each entry of cardBinCreditCardList and returns the first
     * hit; if none is found, it scans the card info list.
     */
    private fun findCard() : CreditCardViewItemModel?{
        //通过卡model列表，找到的对象
        var suggestCard : CreditCardViewItemModel?  = null

        val cardModels = mCacheBean?.cardBinCreditCardList
        if (cardModels != null) {
            for (model in cardModels) {
                //先用id找
                suggestCard = PaymentDBUtil.getCardTableModelsFromDB(model, false)
                if (suggestCard != null){
                    return suggestCard
                }
            }
        }

        //没找到根据关键因子找
        val cardInfos = mCacheBean?.cardBinCardInfoList
        if (cardInfos != null) {
            for (cardModel : CardInformationModel in cardInfos) {
                // Accepts a card whose cardType has bit 1, 2 or 4 set; e.g. 6 passes through bit
                // 2, 8 is skipped, and the first entry that yields a model ends the scan.
                if ((cardModel.cardType and 1) == 1 || (cardModel.cardType and 2) == 2 || (cardModel.cardType and 4) == 4) {
                    suggestCard = getModelByCardTypeID(cardModel.cardTypeID)
                }
                if (suggestCard != null){
                    break
                }
            }
        }
        return suggestCard
    }

    /**
     * 构造优惠券信息
     */
    private fun buildDiscountMessage(rc: Int): String?{
        return getMessageByKey(rc)
    }

    /**
     * Returns an empty string without account info; otherwise the account part is inserted into
     * the tip text, using the normal and special colours.
     */
    fun getMyAccountText(cacheBean: PaymentCacheBean?): CharSequence{
        if (cacheBean != null && cacheBean.myAccountInfo != null) {
            val builder: PaySpanFormatter = PaySpanFormatter.getBuilder(PaySpanFormatter.PaySpanFormatStyles())
            val myAccountPart: String = MyAccountUtil.getMyAccountPartText(cacheBean)
            return builder.setNormalColor(FoundationContextHolder.context, R.color.pay_color_474747)
                .setSpecialColor(FoundationContextHolder.context, R.color.pay_color_ff6c3f)
                .format(getString(R.string.pay_my_account_paypage_tip), myAccountPart)
        }else
            return ""
    }

    private fun go2H5BindCardPage() {
        // The merchant text from the cache goes with the card's reference ID to the external bind
        // page.
        val clientBindStr = mCacheBean?.getStringFromTextList("31000101-Point-GotoWallet-MerchantNo")
        //绑卡跳出app
        PayPointPresenter.go2H5BindCardPageForNewCard(this.view?.getFragment()?.context, clientBindStr, cardTableModel?.mCardNoRefID?.toString())

        (this.view?.getFragment()?.activity as? CtripOrdinaryPayActivity)?.addOnNewIntentListener(this)
    }

    override fun onNewIntent(intent: Intent?) {
        (this.view?.getFragment()?.activity as? CtripOrdinaryPayActivity)?.removeOnNewIntentListener(this)

        val pointCardInfo = intent?.getStringExtra("point_params_info_id") ?: ""
        //返回合法的卡id时保留原CardInfoId
        if (!CreditCardUtil.isIllegalsCardinfoId(pointCardInfo)) {
            cardTableModel?.origCardInfoId = cardTableModel?.cardInfoId
            cardTableModel?.cardInfoId = pointCardInfo
        }
        // 更新卡id
        cardTableModel?.cardInfoId = pointCardInfo
        // Result type 1 marks a result that comes back from the bind page, as opposed to 0 on the
        // other paths.
        cardBinCallback?.onResult(cardTableModel, isDebitAli!!, discount, 1)
        view?.getFragment()?.dismissSelf()
    }

    override fun detachView() {
        super.detachView()
        (this.view?.getFragment()?.activity as? CtripOrdinaryPayActivity)?.removeOnNewIntentListener(this)
    }

    companion object {
        /**
         * Dialog tag for the point alert.
         */
        const val TAG_DIALOG_POINT = "card.bin.dialog.point"
        const val TAG_DIALOG_DISCOUNT = "card.bin.dialog.discount"
    }
}
