/*
 * Shows the gift-card entry row on the payment page and keeps it in step with the gift-card
 * choice. On construction, initGiftCardBaseData scans viewData.travelTicketList and sets three
 * flags. If no ticket qualifies, or the user is a non-member, the row stays hidden. Otherwise
 * initView inflates the stub, picks one of three display states from the flags and wires the click
 * to callback.goGiftCardFragment. When gift-card selection finishes, getOnFinishCilck records the
 * used amount and calls refreshGiftCard, which updates the row and clears amounts if nothing is
 * used. It then tells the callback whether stillNeedToPay changed since the last finish.
 */
package ctrip.android.pay.view.viewholder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.amount.CostAmount
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.isNonMemberLogin
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.view.giftcard.GiftCardViewHolderCallBack
import ctrip.android.pay.view.giftcard.GiftCardViewPageModel
import ctrip.foundation.util.DeviceUtil

class GiftCardViewHolder(
        val context: FragmentActivity,
        val viewStub: ViewStub?,//礼品卡入口
        val viewData: GiftCardViewPageModel,
        val orderInfoModel: PayOrderInfoViewModel,
        val logModel: LogTraceViewModel?,
        val callback: GiftCardViewHolderCallBack) : IPayBaseViewHolder {
    /**
     * Codes for giftCardCurrentState: 0 normal, 1 abnormal, 2 unavailable. The two USING constants
     * below are a separate code set for setGiftCardUsingStateStyle, so the shared value 1 means
     * different things in each.
     */
    private val GIFT_CARD_ABNORMAL_STYLE = 1
    private val GIFT_CARD_UNAVAILABLE_STYLE = 2
    private var GIFT_CARD_NORMAL_STYLE = 0
    private val GIFT_CARD_USING_DEFAULT_STYLE = 1
    private val GIFT_CARD_USING_AMOUNT_STYLE = 2

    /**
     * Stays null while the row is hidden, because the stub is inflated only from initView, and
     * also stays null when viewStub is null.
     */
    var rootView: View? = null
    private var rlGiftCard: RelativeLayout? = null
    private var tvGiftCardLabel: TextView? = null//「使用礼品卡/礼品码」
    private var tvGiftCardUsingState: TextView? = null//「可用¥22」/「不可用」  /「系统维护中」
    private var tvGiftCardAvailableType: TextView? = null//「含礼品卡、现金余额、积分」
    private var svgGiftCardArrow: SVGImageView? = null//  >

    /**
     * Sum of the travel and wallet totals, computed only for a shown row; displayed as "可用…" in
     * the normal state and restored when the gift card is cleared.
     */
    private var totalAvailablePrice: Long = 0
    /**
     * Once true, initView is never reached and refreshGiftCard returns at once, so every view
     * field stays null.
     */
    private var shouldHidenGiftCard: Boolean = false//是否隐藏这个控件

    /**
     * Set only in initView; refreshGiftCard reads it to choose what to show after the gift card is
     * cleared.
     */
    private var giftCardCurrentState: Int = 0//只涉及到 0、1、2 显示状态  成员变量, 有一些逻辑需要判断, 所以在此定义

    private var existOneServiceError: Boolean = false//有0或1
    private var existOneAvailable: Boolean = false//有2
    private var existOneUnavailableWithMoney: Boolean = false//有3

    /**
     * True only while used travel money without service fee is above zero; isUsedGiftCard returns
     * it.
     */
    private var isUseTicket = false

    /**
     * Stays 0 until the first finish, so that finish reports a change unless stillNeedToPay is 0.
     */
    private var oldNeedToPay:Long = 0


    init {
        initGiftCardBaseData()
    }

    //礼品卡 是否使用
    fun refreshGiftCard(isUsedGiftCard: Boolean) {
        if (shouldHidenGiftCard) return//如果是不显示礼品卡条状态时. 不用走刷新逻辑

        isUseTicket = viewData.travelMoneyOfUsedWithoutServiceFee > 0

        // Shows the used amount, e.g. travelMoneyOfUsedWithoutServiceFee 5000 gives "已使用" +
        // pay_rmb + 5000.toDecimalString().
        if (isUsedGiftCard) {//使用 礼品卡
            tvGiftCardUsingState?.visibility = View.VISIBLE
            setGiftCardUsingStateStyle("已使用" + getString(R.string.pay_rmb) + viewData.travelMoneyOfUsedWithoutServiceFee.toDecimalString(), "", GIFT_CARD_USING_AMOUNT_STYLE)
        } else {//清空 礼品卡
            // Clearing zeroes both used amounts, resets stillNeedToPay to the main order amount
            // and deselects every ticket, so the page model no longer holds any gift-card choice.
            viewData.travelMoneyOfUsedWithoutServiceFee = 0
            viewData.walletMoneyOfUsedWithoutServiceFee = 0
            // Always false here, because the used amount was just zeroed.
            isUseTicket = viewData.travelMoneyOfUsedWithoutServiceFee > 0
            //刷新待支付金额
            viewData.stillNeedToPay.priceValue = orderInfoModel.mainOrderAmount.priceValue

            //刷新券列表中选择的状态
            viewData.travelTicketList.forEach {
                it.mIsSelected = false
            }
            // Restores the row to its initView state. Unavailable rows keep their text unchanged,
            // and abnormal rows had no state text to begin with.
            when (giftCardCurrentState) {
                GIFT_CARD_NORMAL_STYLE -> {
                    setGiftCardUsingStateStyle("可用" + getString(R.string.pay_rmb) + totalAvailablePrice.toDecimalString(), "", GIFT_CARD_USING_DEFAULT_STYLE)
                }
                GIFT_CARD_ABNORMAL_STYLE -> {
                    tvGiftCardUsingState?.visibility = View.GONE
                }
                GIFT_CARD_UNAVAILABLE_STYLE -> {
                }
            }
        }

    }

    //统计券的状态，需要显示时初始化视图
    private fun initGiftCardBaseData() {
        if (isNonMemberLogin()) {
            shouldHidenGiftCard = true//未登录隐藏 礼品卡模块
            return
        }

        // A service-error ticket never counts as available because of the else-if. For example, a
        // ticket with mIsServiceError true, mIsAvailable true and amount 500 sets only
        // existOneServiceError, so the row shows "系统维护中".
        if (!CommonUtil.isListEmpty(viewData.travelTicketList)) {
            viewData.travelTicketList.forEach {
                // 1.0 礼品卡服务异常
                if (it.mIsServiceError) {
                    existOneServiceError = true
                }
                // 2.0 有可用的券
                else if (it.mIsAvailable) {
                    if (it.availableAmount.priceValue > 0) {
                        existOneAvailable = true
                    }
                }

                // 3.0 有不可用的、但有面值的券
                if (!it.mIsAvailable) {
                    if (it.availableAmount.priceValue > 0) {
                        existOneUnavailableWithMoney = true
                    }
                }
            }
        }
        // The row is shown when at least one flag is set; an empty list leaves all three false and
        // hides it.
        shouldHidenGiftCard = !(existOneServiceError || existOneAvailable || existOneUnavailableWithMoney)

        if (shouldHidenGiftCard) return
        calcTotalAvailablePrice()
        initView()
    }

    override fun initView(): View? {
        // Reached from initGiftCardBaseData only when the row is shown.
        rootView = viewStub?.inflate()
        rlGiftCard = rootView?.findViewById(R.id.rlGiftCard)
        tvGiftCardLabel = rootView?.findViewById(R.id.tvGiftCardLabel)
        tvGiftCardUsingState = rootView?.findViewById(R.id.tvGiftCardUsingState)
        tvGiftCardAvailableType = rootView?.findViewById(R.id.tvGiftCardAvailableType)
        svgGiftCardArrow = rootView?.findViewById(R.id.svgGiftCardArrow)
        tvGiftCardLabel?.setText(R.string.pay_use_ticket)
        tvGiftCardAvailableType?.setText(
                if (viewData.isGiftCardIntegralAvailable) "含礼品卡、现金余额、积分" else "含礼品卡、现金余额")

        //礼品卡状态总判断:      1，是否服务异常（服务异常包括 0、1 状态）
        //                    2，是否有可用卡
        //                    3，其他不可用的卡

        when {
        //服务异常
            existOneServiceError -> {
                //0、服务异常 - 存在有用的券
                if (existOneAvailable) {
                    giftCardCurrentState = GIFT_CARD_ABNORMAL_STYLE
                    rlGiftCard?.isClickable = true
                    tvGiftCardLabel?.setTextAppearance(context, R.style.pay_text_16_000000)
                    tvGiftCardUsingState?.visibility = View.GONE
                    svgGiftCardArrow?.visibility = View.VISIBLE
                    // An 8dp arrow margin for clickable states; disabled states use 0 and make the
                    // arrow invisible.
                    Views.setViewLeftMargin(svgGiftCardArrow, DeviceUtil.getPixelFromDip(8f))

                }
                //1、服务异常
                else {
                    giftCardCurrentState = GIFT_CARD_UNAVAILABLE_STYLE
                    rlGiftCard?.setEnabled(false)
                    setGiftCardUsingStateStyle("系统维护中", "", GIFT_CARD_USING_DEFAULT_STYLE)
                    tvGiftCardLabel?.setTextAppearance(context, R.style.pay_text_16_000000_a40)
                    tvGiftCardAvailableType?.setTextAppearance(context, R.style.pay_text_13_000000_a40)
                    svgGiftCardArrow?.visibility = View.INVISIBLE
                    Views.setViewLeftMargin(svgGiftCardArrow, 0)
                }
            }
        //有可用的券
            existOneAvailable -> {
                //2、可用
                giftCardCurrentState = GIFT_CARD_NORMAL_STYLE
                rlGiftCard?.isClickable = true
                tvGiftCardLabel?.setTextAppearance(context, R.style.pay_text_16_000000)
                setGiftCardUsingStateStyle("可用" + getString(R.string.pay_rmb) + totalAvailablePrice.toDecimalString(), "", GIFT_CARD_USING_DEFAULT_STYLE)
                svgGiftCardArrow?.visibility = View.VISIBLE
                Views.setViewLeftMargin(svgGiftCardArrow, DeviceUtil.getPixelFromDip(8f))
            }
            existOneUnavailableWithMoney -> {
                //3、 该产品不可用
                giftCardCurrentState = GIFT_CARD_UNAVAILABLE_STYLE
                rlGiftCard?.setEnabled(false)
                setGiftCardUsingStateStyle("该产品不可用", "", GIFT_CARD_USING_DEFAULT_STYLE)
                tvGiftCardLabel?.setTextAppearance(context, R.style.pay_text_16_000000_a40)
                tvGiftCardAvailableType?.setTextAppearance(context, R.style.pay_text_13_000000_a40)
                svgGiftCardArrow?.visibility = View.INVISIBLE
                Views.setViewLeftMargin(svgGiftCardArrow, 0)
            }
        }
        initListener()
        return rootView
    }

    override fun getView(): View? {
        return rootView
    }

    override fun refreshView() {

    }

    fun initListener() {
        rlGiftCard?.setOnClickListener {
            callback.goGiftCardFragment()
        }
    }

    //总可用金额
    private fun calcTotalAvailablePrice() {
        // Reset first, so calling this again does not add the totals twice.
        totalAvailablePrice = 0
        totalAvailablePrice += viewData.travelMoneyOfTotal.priceValue
        totalAvailablePrice += viewData.walletMoneyOfTotal.priceValue
    }

    /**
     * str1 and str2 are joined and one span covers the whole text. Each call in this class passes
     * an empty str2, so the row stays single-line.
     */
    private fun setGiftCardUsingStateStyle(str1: String, str2: String, state: Int) {
        val str = str1 + str2
        val len = str.length
        var styledText = SpannableStringBuilder(str)
        // If creating a span fails, the exception is printed and the text is still set, without
        // that style.
        try {
            tvGiftCardUsingState?.setSingleLine(true)
            when (state) {
                GIFT_CARD_USING_DEFAULT_STYLE ->
                    styledText.setSpan(TextAppearanceSpan(context, R.style.pay_text_14_888888), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                GIFT_CARD_USING_AMOUNT_STYLE -> {
                    if (!TextUtils.isEmpty(str2)) {
                        tvGiftCardUsingState?.setSingleLine(false)
                    }
                    // The amount style comes from CodeBasedThemeHelper rather than a fixed
                    // resource.
                    styledText.setSpan(TextAppearanceSpan(context, CodeBasedThemeHelper.getStyleId(11)), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tvGiftCardUsingState?.setText(styledText)
    }

    /**
     * Updates CostAmount before refreshing the row. refreshGiftCard must run before the comparison
     * below because clearing rewrites stillNeedToPay.
     */
    fun getOnFinishCilck(isUsedGiftCard: Boolean) {
        CostAmount.getInstance().giftCardAmount(viewData.travelMoneyOfUsedWithoutServiceFee)
        PayLogTraceUtil.logPage(logModel, "widget_pay_main")
        //礼品卡使用状态更新和待支付更新（必须先）
        refreshGiftCard(isUsedGiftCard)
        // Reports a change when stillNeedToPay differs from the last reported value, e.g. old 0
        // and new 12000 gives true. The new value is stored afterwards for the next finish.
        callback.submitFromGiftCardFragment(oldNeedToPay != viewData.stillNeedToPay.priceValue)
        oldNeedToPay = viewData.stillNeedToPay.priceValue

    }

    fun isUsedGiftCard(): Boolean {
        return this.isUseTicket
    }
}
