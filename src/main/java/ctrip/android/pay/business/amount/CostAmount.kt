/*
 * Keeps the payment button label and payable amount in one shared instance. Setters store the
 * order amount, discounts, pay type and account flags. Some setters only store a value, while
 * others also re-render the watched TextView through build(). Call watch, currency, orderAmount
 * and the other store-only setters first, because a later re-rendering setter reads whatever
 * values are current. getAmountLong derives the payable total, and buildText turns the selected
 * pay type into a label followed by a styled currency and amount. State persists between uses
 * until initParams resets it.
 */
package ctrip.android.pay.business.amount

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.widget.TextView
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getDimension
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil
import java.lang.ref.WeakReference

/**
 * 描述：处理价格逻辑
 */
class CostAmount {
    /**
     * Private, so the companion's HOLDER is the only instance.
     */
    private constructor()

    /**
     * Held weakly so the view can still be collected; once it is, build() silently does nothing.
     */
    private var watchTextView: WeakReference<TextView> = WeakReference(null)

    //选中的支付类型
    private var selectPayType = -1

    //币种信息
    private var currency = ""

    //订单金额
    private var orderAmount = 0L
    //优惠金额
    private var couponAmount = 0L
    //礼品卡
    private var giftCardAmount = 0L

    //积分抵用
    private var pointUsedAmount = 0L

    //拿去花优惠金额
    private var takeSpendcouponAmount = 0L

    //是否是担保信息
    private var isGurantee = false
    //是否能激活
    private var canActivate = false
    //是否需要绑定
    private var isNeedRealName = false

    //卡状态位
    private var cardStatusBitMap = 0

    //分期期数
    private var takeSpendStageCount = 0

    //是否使用积分
    private var pointUsed = false



    //为 true 时才记录优惠减少的埋点
    private var willUpdate = true

    /**
     * Written by getAmountLong: true when a coupon or take-spend coupon was subtracted on the last
     * computation.
     */
    private var decreased = false

    /**
     * When true, couponAmount is ignored in the total and does not set decreased.
     */
    private var disableCouponAmount = false

    private var isVersionBOfTakeSpend = false


    companion object {
        /**
         * One instance shared by all callers, so values left by one payment screen remain until
         * initParams runs.
         */
        private val HOLDER = CostAmount()

        fun getInstance() = HOLDER
    }

    /**
     * Only stores the view and does not render; the next re-rendering setter or an explicit
     * buildText call fills it.
     */
    fun watch(textView: TextView): CostAmount {
        watchTextView = WeakReference(textView)
        return this
    }

    fun currency(mainCurrency: String): CostAmount {
        currency = mainCurrency
        return this
    }

    fun orderAmount(amount: Long): CostAmount {
        orderAmount = amount
        return this
    }

    fun canActivateWithTakeSpend(activate: Boolean): CostAmount {
        canActivate = activate
        return this
    }

    fun isGurantee(gurantee: Boolean): CostAmount {
        isGurantee = gurantee
        return this
    }

    fun cardStatusBitMap(bitMap: Int): CostAmount {
        cardStatusBitMap = bitMap
        return this
    }

    /**
     * Resets amounts and flags, but selectPayType, isNeedRealName and the watched view keep their
     * values, so callers must set those again when needed.
     */
    fun initParams(): CostAmount {
        orderAmount = 0L
        couponAmount = 0L
        giftCardAmount = 0L
        pointUsedAmount = 0L
        takeSpendcouponAmount = 0L
        canActivate = false
        isGurantee = false
        cardStatusBitMap = 0
        takeSpendStageCount = 0
        currency = ""
        willUpdate = true
        pointUsed = false
        decreased=false
        disableCouponAmount = false
        return  this
    }

    /**
     * Stores the coupon and immediately re-renders the watched view with the new total.
     */
    fun couponAmount(amount: Long): CostAmount {
        couponAmount = amount
        build()
        return this
    }

    fun disableCouponAmount(disable: Boolean): CostAmount {
        disableCouponAmount= disable
        build()
        return this
    }


    fun pointUsedAmount(amount: Long): CostAmount {
        pointUsedAmount = amount
        build()
        return this
    }

    fun pointUsed(isUse: Boolean): CostAmount {
        pointUsed = isUse
        build()
        return this
    }

    fun takeSpendcouponAmount(amount: Long): CostAmount {
        takeSpendcouponAmount = amount
        build()
        return this
    }

    fun giftCardAmount(amount: Long): CostAmount {
        giftCardAmount = amount
        build()
        return this
    }

    fun selectPayType(type: Int): CostAmount {
        selectPayType = type
        build()
        return this
    }

    fun takeSpendStageCount(stageCount: Int): CostAmount {
        takeSpendStageCount = stageCount
        build()
        return this
    }

    /**
     * Calls getAmountLong first so the decreased flag reflects current values, then logs and
     * returns the same condition; willUpdate is only ever set back to true in initParams.
     */
    fun decreased() = getAmountLong().let{
        if (decreased && willUpdate) {
            //优惠减少的日志记录
            PayLogTraceUtil.logTrace("o_pay_payment_discount_decreased")
        }
        decreased&& willUpdate
    }

    fun isNeedRealName(needRealName: Boolean): CostAmount {
        isNeedRealName = needRealName
        build()
        return this
    }



    private fun getAmount() = getAmountLong().toDecimalString()

    /**
     * Example: order 10000, gift card 2000, type 2 with 500 points used, coupon 1000 gives
     * 10000-2000-500-1000 = 6500 and decreased = true. The result is not clamped, so it can go
     * negative.
     */
    fun getAmountLong(): Long {
        // Cleared on every call so the flag never carries over from an earlier set of discounts.
        decreased = false
        var amountlong = orderAmount - giftCardAmount
        // Points are deducted only for pay type 2, and only when pointUsed is set.
        if (selectPayType == 2 && pointUsed) {
            amountlong -= pointUsedAmount
        }
        // The coupon applies whatever the pay type, unless disabled.
        if (disableCouponAmount == false && couponAmount > 0) {
            amountlong -= couponAmount
            decreased = true
        }
        // The take-spend coupon counts only while type 512 is selected.
        if (selectPayType == 512 && takeSpendcouponAmount > 0) {
            amountlong -= takeSpendcouponAmount
            decreased = true
        }
        return amountlong
    }

    /**
     * Falls back to the bare "担保"/"支付" word when no type is selected, the order amount is not
     * positive, or the currency is empty.
     */
    fun buildText(textView: TextView) {
        if (selectPayType == -1 || orderAmount <= 0 || StringUtil.emptyOrNull(currency)) {
            attchToText(textView, if (isGurantee) "担保" else "支付")
            return
        }
        val desc = StringBuilder()
        when (selectPayType) {
            4 -> {
                desc.append("支付宝")
            }
            2 -> {
                // Bit 0x40000 of cardStatusBitMap chooses between the two card labels.
                desc.append(if ((cardStatusBitMap and 0x40000) == 0x40000) {
                        "闪游卡"
                    } else {
                        "银行卡"
                    })
            }
            16 -> {
                desc.append("线下")
            }
            128 -> {
                desc.append("积分")
            }
            256 -> {
                desc.append("度小满")
            }
            512 -> {
                // Type 512 builds its label from the real-name and activation flags instead of a
                // fixed word.
                createDiscountTxet(desc)
            }
            1024 -> {
                desc.append("QQ钱包")
            }
            8 -> {
                desc.append("微信")
            }
            2048 -> {
                desc.append("SAMSUNG PAY")
            }
            8192 -> {
                desc.append(if (isGurantee) "建行龙支付" else "建行龙")
            }
            16384 ->
                desc.append("微信代付")
            32768 -> {
                desc.append("云闪付")
            }
            65536 -> {
                desc.append("小米 PAY")
            }
            131072 -> {
                desc.append("华为 PAY")
            }
            262144 -> {
                desc.append("添加新卡并")
            }
            else -> {
                // Any unlisted type leaves desc empty, which triggers the fallback below.
                desc.append("")
            }
        }
        if (StringUtil.emptyOrNull(desc.toString())) {
            attchToText(textView, if (isGurantee) "担保" else "支付")
            return
        }
        createCostText(desc, textView)
    }

    /**
     * Ignores selectPayType and does not check orderAmount or currency. It always renders the
     * fixed bind-card prefix plus the currency and amount.
     */
    fun buildForFirstOrderDiscount(textView: TextView) {
        val desc = StringBuilder().apply {
            append("绑定银行卡并支付 ")
        }
        val formatCurrency = CharsHelper.getFormatCurrency(currency)
        val costText = formatCurrency + getAmount()
        val stringBuilder = StringBuilder(desc)
        stringBuilder.append(costText)
        // The prefix length is where the currency symbol starts, so the smaller style covers only
        // that symbol.
        val index = desc.toString().length
        val spannableStringBuilder = SpannableStringBuilder(stringBuilder)
        // Text measured wider than the 300dp dimension is given the pay_text_16 style over its
        // whole length.
        if (textView.paint.measureText(stringBuilder.toString()) > getDimension(R.dimen.pay_dimens_300dp))
            spannableStringBuilder.setSpan(
                TextAppearanceSpan(FoundationContextHolder.context,
                    R.style.pay_text_16),
                0,
                stringBuilder.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(
            TextAppearanceSpan(FoundationContextHolder.context , R.style.pay_text_14),
            index,
            index + formatCurrency.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        attchToText(textView,spannableStringBuilder)
    }

    /**
     * isNeedRealName takes precedence over canActivate; with neither flag set the plain label is
     * used.
     */
    private fun createDiscountTxet(desc: StringBuilder) {
      var  tex1 = "拿去花"
        if (isNeedRealName) {
            tex1 = "同意协议，绑定拿去花并"
        } else if (canActivate) {
            tex1 = "同意协议，开通拿去花并"
        }
        desc.append(tex1.toString())
    }

    /**
     * Renders either a label with no amount (type 512 needing real name or activation) or a label,
     * a suffix and the styled amount.
     */
    private fun createCostText(desc: StringBuilder, textView: TextView) {
        val spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder()
        // Here the button only asks for binding or activation, so no amount is shown.
        if (selectPayType == 512 && (isNeedRealName or canActivate)) {
            desc.append(if (isGurantee) "担保" else  "支付")
            val descCost = java.lang.StringBuilder(desc)
            spannableStringBuilder.append(descCost)
            if (textView.paint.measureText(descCost.toString()) > getDimension(R.dimen.pay_dimens_300dp))
                spannableStringBuilder.setSpan(
                    TextAppearanceSpan(FoundationContextHolder.context,
                        R.style.pay_text_16_ffffff),
                    0,
                    descCost.toString().length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // Example: type 512, stage count 3, no activation or real name gives "拿去花分期" followed
            // by the amount. A stage count of 1 or less falls back to "担保"/"支付".
            desc.append((if (selectPayType == 512 && !canActivate && takeSpendStageCount> 1 && !isNeedRealName) {  "分期"} else  { if (isGurantee) "担保" else "支付" }))
            val formatCurrency = CharsHelper.getFormatCurrency(currency)
            val costText = formatCurrency + getAmount()
            val descCost = java.lang.StringBuilder(desc)
            descCost.append(costText)
            // The offset just after the label, where the currency symbol begins.
            val index = desc.toString().length
            spannableStringBuilder.append(descCost)
            // Text wider than the 300dp dimension is given the pay_text_16_ffffff style across its
            // full length.
            if (textView.paint.measureText(descCost.toString()) > getDimension(R.dimen.pay_dimens_300dp))
                spannableStringBuilder.setSpan(
                    TextAppearanceSpan(FoundationContextHolder.context,
                        R.style.pay_text_16_ffffff),
                    0,
                    descCost.toString().length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Applies the smaller text_14_ffffff style to the currency symbol only, between index
            // and the end of the symbol.
            spannableStringBuilder.setSpan(
                TextAppearanceSpan(FoundationContextHolder.context , R.style.text_14_ffffff),
                index,
                index + formatCurrency.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        attchToText(textView,spannableStringBuilder)
    }

    /**
     * Does nothing while no view is watched or after it has been collected.
     */
    private fun build() {
        watchTextView.get()?.let {
            buildText(it)
        }
    }

    /**
     * Returns the watched view's current text, or an empty string when no view is available.
     */
    fun getBottomText():CharSequence {
        var textStr: CharSequence = ""
        watchTextView.get()?.let {
            textStr = it.text
        }
        return textStr
    }

    private fun attchToText(textView: TextView,text: CharSequence) {
        textView.text = text
    }

}
