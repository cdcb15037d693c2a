/*
 * Picks the payment method a fast-pay half screen opens with, then shows that screen. goFastPay
 * fills selectedPayInfo on the shared FastPayCacheBean in a fixed order: the saved choice from
 * bindSelectPaytypeList, otherwise a default bound card, otherwise the first usable third-party
 * way. goFastPayWithSelectedPayType then builds agreement and wallet data, applies the choice, and
 * replaces all half-screen fragments with a FastPayFragment whose tag depends on whether a type
 * was chosen. Every helper writes into the same cache bean, so each later step sees what earlier
 * steps selected.
 */
package ctrip.android.pay.fastpay.fragment

import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.fragment.go2FastPayHalfFragment
import ctrip.android.pay.business.fragment.removeHalfScreenAllFragment
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.selectPaymentWay
import ctrip.android.pay.fastpay.utils.ViewHolderUtil
import ctrip.android.pay.foundation.util.CreditCardUtil

object FastPayManager {

    fun goFastPay(context: FragmentActivity, mCacheBean: FastPayCacheBean) {
        // When bindPayResult is 7 the saved choice is skipped and only the default-card rule runs;
        // otherwise the saved choice is tried first, and the default card is the fallback when it
        // returns false.
        if(mCacheBean.bindPayResult == 7){
            buildFastPayDefaultPayWay(mCacheBean)
        }else if(!buildFastPaySelectPayWay(mCacheBean)){
            buildFastPayDefaultPayWay(mCacheBean)//选中默认渠道
        }

        //未选中支付方式，且三方可用、不支持多种支付方式组合时
        if(mCacheBean.selectedPayInfo.selectPayType==0 &&
            FastPayOperateUtil.isThirdPayWayCanUse(mCacheBean) && !FastPayOperateUtil.isSupportPayMoreThanOne(mCacheBean)){
            //默认三方支付：微信-支付宝-携程分期-钱包
            if (FastPayOperateUtil.isSupportWeChat(mCacheBean)) {
                mCacheBean.selectedPayInfo.selectPayType = 256
            } else if (FastPayOperateUtil.isSupportAliPay(mCacheBean)) {
                mCacheBean.selectedPayInfo.selectPayType = 128
            } else if (FastPayOperateUtil.isSupportTakeSpend(mCacheBean)){
                mCacheBean.selectedPayInfo.selectPayType = 1024
            } else if (FastPayOperateUtil.isWalletShowColumn(mCacheBean)) {
                mCacheBean.selectedPayInfo.selectPayType = 1
            }
        }
        goFastPayWithSelectedPayType(context, mCacheBean)
    }

    fun goFastPayWithSelectedPayType(context: FragmentActivity, mCacheBean: FastPayCacheBean) {
        val fragmentTag: String
        // Agreement and wallet data are built on every entry, whether or not a pay type was
        // chosen.
        ViewHolderUtil.buildAgreementData(mCacheBean)

        ViewHolderUtil.buildWalletData(mCacheBean, context)

        // A non-zero type is applied with selectedCard and opens under the tag "pay_quickpay",
        // which goFastPayHome in the base fragment later pops back to; type 0 opens under
        // "pay_main_quickpay".
        if(mCacheBean.selectedPayInfo.selectPayType!=0){
            selectPaymentWay(mCacheBean, mCacheBean.selectedPayInfo.selectPayType, mCacheBean.selectedPayInfo.selectedCard)
            fragmentTag = "pay_quickpay"
        }else{
            fragmentTag = "pay_main_quickpay"
        }
        // All existing half-screen fragments are removed first, so the new FastPayFragment is the
        // only one left.
        removeHalfScreenAllFragment(context.supportFragmentManager)
        go2FastPayHalfFragment(context.supportFragmentManager, FastPayFragment.newInstance(fragmentTag), mCacheBean)
    }

    /**
     * 构造快捷支付选项的支付方式，若是三方的默认选中
     * 若无，则无默认选中的支付方式
     */
    private fun buildFastPaySelectPayWay(cacheBean: FastPayCacheBean):Boolean{
        // True only when the saved entry matched a bound card or a supported third-party way; an
        // empty list gives false.
        var result: Boolean = false
        if (!CommonUtil.isListEmpty(cacheBean.bindSelectPaytypeList)) {
            // Only the first saved entry is considered.
            val selectPayWayList = cacheBean.bindSelectPaytypeList[0]
            // The entry is treated as a card when its string id is legal or its numeric id is
            // non-zero, and cards are bound; otherwise it is matched by paymentWayID.
            if ((!CreditCardUtil.isIllegalsCardinfoId(selectPayWayList.sCardInfoId) || selectPayWayList.cardInfoId!=0) && cacheBean.cardBinded) {// 选中的是银行卡且有银行卡，匹配对应的银行卡
                for (bindCard in cacheBean.bankCardInfo.bindCardList) {
                    // A card matches by string id or by a non-zero numeric id; if none matches,
                    // the result stays false and the third-party branch is not tried.
                    if ((bindCard.sCardInfoId == selectPayWayList.sCardInfoId && !CreditCardUtil.isIllegalsCardinfoId(selectPayWayList.sCardInfoId))
                        || (bindCard.cardInfoId == selectPayWayList.cardInfoId && selectPayWayList.cardInfoId != 0)
                    ) {
                        cacheBean.selectedPayInfo.selectedCard = bindCard.clone()
                        cacheBean.selectedPayInfo.selectPayType = 2
                        result= true
                        break
                    }
                }
            } else {// 否则按三方支付的选中方式处理
                result= buildThirdSelectPay(cacheBean, selectPayWayList.paymentWayID)
            }
        }
        return result
    }

    /**
     * 构造三方支付的支付方式：是否可用
     */
    private fun buildThirdSelectPay(cacheBean: FastPayCacheBean, selectPaymentWayID: String):Boolean{
        // Checks run in the order LoanPay, WeChat, Alipay, Wallet, and the first supported match
        // sets the type; LoanPay and Wallet compare the saved id directly, ignoring case.
        var result:Boolean
        //携程分期
        if (FastPayOperateUtil.isSupportTakeSpend(cacheBean) && selectPaymentWayID.equals("LoanPay", true)) {
            cacheBean.selectedPayInfo.selectPayType = 1024
            result= true
        //微信
        } else if (FastPayOperateUtil.isSupportWeChat(cacheBean) && isSupportPayWay(cacheBean, selectPaymentWayID, "WechatQuick")) {
            cacheBean.selectedPayInfo.selectPayType = 256
            result= true
        //支付宝
        } else if (FastPayOperateUtil.isSupportAliPay(cacheBean) && isSupportPayWay(cacheBean, selectPaymentWayID, "AlipayQuick")) {
            cacheBean.selectedPayInfo.selectPayType = 128
            result= true
        //钱包
        } else if (FastPayOperateUtil.isWalletShowColumn(cacheBean) && "Wallet".equals(selectPaymentWayID, true)) {
            cacheBean.selectedPayInfo.selectPayType = 1
            result= true
        //默认没有选中
        } else {
            result= false
        }
        return result
    }

    private fun isSupportPayWay(
        mCacheBean: FastPayCacheBean,
        priorityPayWay: String,
        payWay: String
    ): Boolean {
        val infoModelList = mCacheBean.thirdPayInfoList
        // Only the first entry whose paymentWayID equals the saved id, ignoring case, decides: the
        // result is whether its brandId equals payWay. No such entry gives false.
        for (i in infoModelList.indices) {
            if (priorityPayWay.equals(mCacheBean.thirdPayInfoList[i].paymentWayID, true)) {
                return mCacheBean.thirdPayInfoList[i].brandId.equals(payWay, true)
            }
        }
        return false
    }

    private fun buildFastPayDefaultPayWay(cacheBean: FastPayCacheBean){
        //是否已有银行卡
        if(cacheBean.cardBinded){
            // Runs only when cards are bound. The first card whose cardBitmap has its lowest bit
            // set wins; for example, 3 qualifies and 2 does not. Otherwise the first card in the
            // list is used, and an empty list leaves the selection unchanged.
            var exsitSaveCard = false
            //优先选中cardBitmap最低位为1的卡
            for(card in cacheBean.bankCardInfo.bindCardList){
                if((card.cardBitmap and 1) != 1){
                    continue
                }
                exsitSaveCard = true
                cacheBean.selectedPayInfo.selectedCard = card.clone()
                cacheBean.selectedPayInfo.selectPayType = 2
                break
            }
            //没有匹配到，则选中绑卡列表里的第一张卡
            if(!exsitSaveCard&&!CommonUtil.isListEmpty(cacheBean.bankCardInfo.bindCardList)){
                cacheBean.selectedPayInfo.selectedCard = cacheBean.bankCardInfo.bindCardList[0].clone()
                cacheBean.selectedPayInfo.selectPayType = 2
            }
        }
    }
}
