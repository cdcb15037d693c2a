/*
 * Sends a second-route request for a saved card and reports the outcome through an optional result
 * callback. A caller fills a ParamsBuilder, and optionally a SendBuilder for the progress text and
 * the cover, then calls requestSecondRoute. That call stores the card and the route model's
 * used-card list before sending. The shared serviceCallback turns a success into code 0, carrying
 * the card found again in that stored list, and turns a failure into -2 or -1.
 * getCardSecondRouteModel builds the route model from a payment cache bean.
 */
package ctrip.android.pay.presenter

import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.server.service.UsedCardSecondResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.iview.IUsedCardView
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.business.comm.SotpClient

/**
 * With the default null callback the request still runs, but every outcome is ignored because each
 * onResult call is null-guarded.
 */
class UsedCardSecondRoutePresenter @JvmOverloads constructor(resultCallback: ResultCallback<CreditCardViewItemModel, Void>? = null) : CommonPresenter<IUsedCardView>() {

    private var resultCallback: ResultCallback<CreditCardViewItemModel, Void>? = resultCallback
    private val serviceCallback = object : PaySOTPCallback<UsedCardSecondResponse> {
        override fun onSucceed(response: UsedCardSecondResponse) {
            // The card in a successful result may be null when the stored list holds no card equal
            // to the requested one.
            resultCallback?.onResult(Result(0, response.resultMessage, getUpdatedCardModel()))
        }

        override fun onFailed(error: SotpClient.SotpError?) {
            // Error code 2 maps to result code -2, and any other code or a null error maps to -1;
            // both carry the error info as the message.
            resultCallback?.onResult(
                if (error?.errorCode == 2){
                    Result(-2, error?.errorInfo)
                }else{
                    Result(-1, error?.errorInfo)
                }
            )
        }
    }

    /**
     * Both fields are written by requestSecondRoute and read by getUpdatedCardModel when the
     * response arrives, so a newer request overwrites what an earlier, still pending one will
     * match against.
     */
    private var bankListOfUsed: ArrayList<CreditCardViewItemModel>? = null
    private var cardInfo: CreditCardViewItemModel? = null

    /**
     * 二路由
     */
    @JvmOverloads
    fun requestSecondRoute(params: ParamsBuilder, send: SendBuilder= SendBuilder()) {
        // Both fields are assigned before the null checks, so a call with a missing model or card
        // still replaces the previous values, sends nothing and never calls back.
        cardInfo = params.getCardInfo()
        val cardSecoundRouteModel = params.getCardSecoundRouteModel()
        bankListOfUsed = cardSecoundRouteModel?.bankListOfUsed
        if (cardSecoundRouteModel == null) return
        val cardInfo = cardInfo ?: return
        // A fragment manager, and so a cover, is passed only when showCover is set and the view
        // has a fragment; the default SendBuilder shows the cover with empty process text.
        PaymentSOTPClient.sendUsedCardSecondRequest(cardSecoundRouteModel,
                cardInfo,
                params.getIdCardType(),
                params.isSecondRoute(),
                params.isPoint(),
                serviceCallback,
                send.getProcessText(),
                if (send.isShowCover())view?.getFragment()?.fragmentManager else null,
                discounts = params.getDiscountCacheModel())
    }

    /** 找到第二路由返回更新后的bankListOfUsed中与当前卡对应的数据*/
    private fun getUpdatedCardModel(): CreditCardViewItemModel? {
        //看一下接口返回数据中是否有当前二路由对应的银行卡，没有则返回null
        bankListOfUsed?.forEach {
            // Matching uses equals of CreditCardViewItemModel, and the first equal element wins.
            if (it == cardInfo){
                return it
            }
        }
        return null
    }

    companion object{
        @JvmStatic
        fun getCardSecondRouteModel(cacheBean: PaymentCacheBean?): CardSecondRouteModel? {
            // A null cache bean yields null, which requestSecondRoute treats as nothing to send.
            if (cacheBean == null)return null
            return CardSecondRouteModel().apply {
                payOrderInfoViewModel = cacheBean.orderInfoModel
                cardViewPageModel = cacheBean.cardViewPageModel
                bankListOfUsed = cacheBean.bankListOfUsed
            }
        }
    }

    /**
     * Defaults are an empty id type, secondRoute true, isPoint false and null model, card and
     * discounts; setIdCardType returns Unit, so it cannot be chained like the other setters.
     */
    class ParamsBuilder(){
        private var cardSecondRouteModel: CardSecondRouteModel? = null
        fun setCardSecondRouteModel(cardSecondRouteModel: CardSecondRouteModel?) = apply { this.cardSecondRouteModel = cardSecondRouteModel }
        private var idType="" //证件信息
        fun setIdCardType(idType:String){this.idType=idType}

        private var secondRoute=true
        fun setSecondRoute(secondRoute:Boolean) = apply { this.secondRoute=secondRoute}

        private var cardInfo: CreditCardViewItemModel?=null // 需要进行二路由的卡
        fun setCardInfo(cardInfo:CreditCardViewItemModel?) = apply { this.cardInfo=cardInfo }
        private var isPoint=false
        fun setPoint(isPoint:Boolean) = apply { this.isPoint=isPoint }
        private var discountCacheModel: DiscountCacheModel? = null
        fun setDiscountCacheModel(discountCacheModel: DiscountCacheModel?) = apply { this.discountCacheModel = discountCacheModel }

        fun getCardSecoundRouteModel() = cardSecondRouteModel
        fun getIdCardType() = idType
        fun isSecondRoute() = secondRoute
        fun getCardInfo()= cardInfo
        fun isPoint() = isPoint
        fun getDiscountCacheModel() = discountCacheModel
    }

    /**
     * requestSecondRoute reads only the process text and the cover flag; the other flags are just
     * kept behind their getters.
     */
    class SendBuilder{
        private var cancellable: Boolean = false
        private var jumpFirst: Boolean = false
        private var showErrorInfo: Boolean = false
        private var showCover = true
        private var processText = ""

        fun setJumpFirst(jumpFirst: Boolean) = apply{this.jumpFirst = jumpFirst}
        fun setShowCover(showCover: Boolean) = apply {this.showCover = showCover}
        fun setCancellable(cancellable: Boolean) = apply {this.cancellable = cancellable}
        fun setShowErrorInfo(showErrorInfo: Boolean) = apply {this.showErrorInfo = showErrorInfo}
        fun setProcessText(processText: String) = apply {this.processText = processText}

        fun isJumpFirst() = jumpFirst
        fun isShowCover() = showCover
        fun isCancellable() = cancellable
        fun isShowErrorInfo() = showErrorInfo
        fun getProcessText() = processText
    }
}
