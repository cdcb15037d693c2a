/*
 * Builds a vertical list of payment-method rows, an add-card row and discount rows from a
 * FastPayCacheBean, with the layout chosen by the mode integer given at construction. initView
 * clears the view and rebuilds it. Deduction-way mode adds one row per supportPayTypeSort entry.
 * Pay-way-of-discount mode adds only the card, third-party and finance pay ways whose
 * supportedDiscountKeys contain the displayed discount key. Clicks go to three listeners: provider
 * clicks, discount clicks and add-card clicks. The fold state of the discount list, its wrapper,
 * divider and more button are shared between addDiscounts and the more-button click, which calls
 * addDiscounts again.
 */
package ctrip.android.pay.fastpay.widget

import android.content.Context
import android.util.Pair
import android.view.View
import android.widget.LinearLayout

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.listener.DiscountItemClickListener
import ctrip.android.pay.fastpay.listener.OnDiscountItemClick
import ctrip.android.pay.fastpay.listener.OnProviderItemClickListener
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayAliPayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayCardProviderImpl
import ctrip.android.pay.fastpay.provider.impl.FastPayDiscountInfoProviderImpl
import ctrip.android.pay.fastpay.provider.impl.FastPayTakeSpendProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayWalletProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayWeChatProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.PayFastConstant
import ctrip.android.pay.fastpay.viewholder.PayAddCardHolder
import ctrip.android.pay.fastpay.viewholder.PayDiscountInfoHolder
import ctrip.android.pay.fastpay.viewholder.PayDiscountMoreHolder
import ctrip.android.pay.fastpay.viewholder.PayTypeInfoHolder
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getDimensionPixelOffset
import ctrip.base.component.dialog.CtripDialogHandleEvent

class PayDeductionView : LinearLayout {

    /**
     * Click lambdas read this field when the click happens, not when the row is built, so setting
     * it after construction still reaches rows that initView already added in the constructor.
     */
    private var mClickListener: OnProviderItemClickListener? = null
    /**
     * Compared against the PayFastConstant mode values in initView to pick which rows are built.
     */
    private var mType = PayFastConstant.FAST_PAY_TYPE_ONYDISCOUNT
    private var mCacheBean: FastPayCacheBean? = null
    private var mDiscountItemClickListener : DiscountItemClickListener ?= null
    private var mAddCardClickListener: CtripDialogHandleEvent? = null
    /**
     * Read only in pay-way-of-discount mode, where it appends the add-card row after the pay ways.
     */
    private var mIsNeedAddCard: Boolean = false
    private var mOrderAmount: Long = 0L
    /**
     * Passed as the second argument to providerClick by every row built in pay-way-of-discount
     * mode.
     */
    private var mDiscount: PDiscountInformationModel? = null

    private var disountMoreHolder: PayDiscountMoreHolder? = null
    private var discountWrapper: LinearLayout? = null
    private var divider: View? = null
    /**
     * Once true it is never set back to false here, and initView does not reset it, so a rebuild
     * after expanding keeps showing every discount.
     */
    private var isShowAllDiscount: Boolean = false

    constructor(context: Context, cacheBean: FastPayCacheBean?, discountItemClickListener: DiscountItemClickListener?, type: Int, addCardClickListener: CtripDialogHandleEvent?,
                isNeedAddCard: Boolean = false, orderAmount: Long = 0L, discount: PDiscountInformationModel? = null) : super(context) {
        // All fields are assigned before initView runs, because initView reads them to decide
        // which rows to build.
        mCacheBean = cacheBean
        mDiscountItemClickListener = discountItemClickListener
        mAddCardClickListener = addCardClickListener
        mIsNeedAddCard = isNeedAddCard
        mOrderAmount = orderAmount
        mDiscount = discount
        orientation = VERTICAL
        mType = type
        initView()
    }

    fun setOnItemClickListener(clickListener: OnProviderItemClickListener?) {
        mClickListener = clickListener
    }

    fun initView() {
        removeAllViews()
        // Clearing the wrapper reference makes addDiscounts create and attach a new wrapper, since
        // removeAllViews has just detached the old one.
        discountWrapper = null
        // Rows follow the order of supportPayTypeSort. This mode also falls into the else branch
        // below, so the add-card and discount rows may follow.
        if (mType == PayFastConstant.FAST_PAY_TYPE_DEDUCTIONWAY) {
            mCacheBean?.supportPayTypeSort?.forEach {
                addPayTypeView(it)
            }
        }
        if (mType == PayFastConstant.FAST_PAY_TYPE_PAYWAYOFDISCOUNT) {
            addPayTypeOfDiscount()
            addThirdPayTypeOfDiscount()
            addFinanceExtendPayWayOfDiscount()
            if (mIsNeedAddCard) {
                addBindCardItem()
            }
        } else {
            // A null cache bean or a null onlyUseThirdPay makes the comparison false, so in that
            // case only the only-discount mode adds the add-card row and discounts.
            if (mCacheBean?.onlyUseThirdPay == false || mType == PayFastConstant.FAST_PAY_TYPE_ONYDISCOUNT) {
                addBindCardItem()
                addDiscounts()
            }
        }
        // Always added last, after whichever rows the mode produced.
        addFillLayout()
    }

    // 底部留白
    private fun addFillLayout() {
        // A blank 68dp-high view that pads the bottom of the list.
        val triangleParam = LayoutParams(LayoutParams.MATCH_PARENT, getDimensionPixelOffset(R.dimen.pay_dimen_68dp))
        addView(View(context), triangleParam)
    }

    private fun addPayTypeView(type: Int) {
        // Logged for every entry, including codes that match no branch below and add no row.
        PayLogTraceUtil.logCode("o_pay_fast_add_pay_type_change", Pair.create("PayTypeSort", "" + type.toString()))
        // The `!!` on mCacheBean throws a NullPointerException for codes 3, 4, 12 and 5 if the
        // cache bean is null.
        when (type) {
            1 -> { // 银行卡
                addCards()
            }
            3 -> { // 支付宝
                addThirdPayItem(FastPayAliPayProvider(mCacheBean!!))
            }
            4 -> { // 微信
                addThirdPayItem(FastPayWeChatProvider(mCacheBean!!))
            }
            12 -> { // 分期
                addThirdPayItem(FastPayTakeSpendProvider(mCacheBean!!))
            }
            5 -> { // 钱包
                addThirdPayItem(FastPayWalletProvider(mCacheBean!!))
            }
            else -> {
            }
        }
    }

    private fun addPayTypeOfDiscount() {
        // A card is kept only when the displayed discount key is non-null and appears in that
        // card's supportedDiscountKeys. A null key gives false, so no card rows are added.
        val cardList = mCacheBean?.bankCardInfo?.bindCardList
                ?.filter {
                    mCacheBean?.displayDiscountModel?.discountKey?.let { key ->
                        it.supportedDiscountKeys.contains(key)
                    } ?: run { false }
                }

        cardList?.forEach {
            val holder = FastPayCardProviderImpl(it, mCacheBean ?: throw NullPointerException())
            initPayTypeOfDiscountHolder(holder, OnClickListener { mClickListener?.providerClick(holder, mDiscount) })
        }
    }

    /**
     * Unlike initPayTypeHolder, this sets no right icon, discount info or selection state. It
     * attaches the click listener even to maintenance rows, and limited rows stay enabled.
     */
    private fun initPayTypeOfDiscountHolder(payWayProvider: FastPayWayProvider, clickListener: OnClickListener?) {
        val holder = PayTypeInfoHolder(context)
        holder.setPayWayName(payWayProvider.payWayName())
        holder.setPayWayIcon(payWayProvider.payIcon(), payWayProvider.iconURL())
        if (payWayProvider.isMaintenance()) {
            holder.setDiscountTitle(payWayProvider.maintenanceText())
            holder.setItemUnUseStyle()
        } else if (payWayProvider.isLimitAmount()) {
            holder.setDiscountTitle(CharsHelper.MultiSpanBuilder().appendAppearance(payWayProvider.limitAmountText(), R.style.pay_text_12_384A5E).build())
            holder.setItemUnUseStyle()
        }
        holder.setItemClickListener(clickListener)
        val param = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(holder.getView() ,param)
    }

    /**
     * Same discount-key filter as for cards. Each kept entry only picks the provider type; the
     * provider itself is built from the whole cache bean.
     */
    private fun addThirdPayTypeOfDiscount() {
        val thirdPayTypeList = mCacheBean?.thirdPayInfoList
                ?.filter {
                    mCacheBean?.displayDiscountModel?.discountKey?.let { key ->
                        it.supportedDiscountKeys.contains(key)
                    } ?: run { false }
                }

        thirdPayTypeList?.forEach {
            // Brand ids are matched case-insensitively. Entries that are neither WechatQuick nor
            // AlipayQuick add nothing.
            if ("WechatQuick".equals(it.brandId, ignoreCase = true)) { //快捷微信
                val fastWeChatprovider = FastPayWeChatProvider(mCacheBean!!)
                initPayTypeOfDiscountHolder(fastWeChatprovider, OnClickListener { mClickListener?.providerClick(fastWeChatprovider, mDiscount) })
            } else if ("AlipayQuick".equals(it.brandId, ignoreCase = true)) { //快捷支付宝
                val alipayProvider = FastPayAliPayProvider(mCacheBean!!)
                initPayTypeOfDiscountHolder(alipayProvider, OnClickListener { mClickListener?.providerClick(alipayProvider, mDiscount) })
            }
        }
    }

    private fun addFinanceExtendPayWayOfDiscount() {
        // When supportedDiscountKeys is null, `?.contains` yields null and the elvis turns it into
        // false. A null discount key also gives false.
        val isDiscountKeyExistInLoanPay = mCacheBean?.displayDiscountModel?.discountKey?.let { discountKey ->
             mCacheBean?.financeExtendPayWayInformationModel?.supportedDiscountKeys?.contains(discountKey)
        } ?: run {
            false
        }

        if (isDiscountKeyExistInLoanPay) {
            val brandId = mCacheBean?.financeExtendPayWayInformationModel?.brandId
            // Only the LoanPay brand id, matched case-insensitively, produces a row.
            if ("LoanPay".equals(brandId, ignoreCase = true)) {
                val fastTakeSpendProvider = FastPayTakeSpendProvider(mCacheBean!!)
                initPayTypeOfDiscountHolder(fastTakeSpendProvider, OnClickListener {
                    mClickListener?.providerClick(fastTakeSpendProvider, mDiscount)
                })
            }
        }
    }

    /**
     * Used by deduction-way mode. The provider click passes no discount, while the info icon
     * forwards the discount to the rule-description page together with this row's holder.
     */
    private fun addThirdPayItem(payWayProvider: FastPayWayProvider) {
        val payInfoholder = PayTypeInfoHolder(context)
        initPayTypeHolder(payInfoholder, payWayProvider, object : OnDiscountItemClick {
            override fun onClick(discount: PDiscountInformationModel?) {
                mDiscountItemClickListener?.goRuleDescriptionPage(discount, payInfoholder)
            }
        },
                OnClickListener { mClickListener?.providerClick(payWayProvider) })
        val param = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(payInfoholder.getView(), param)
    }

    private fun addBindCardItem() {
        val holder = PayAddCardHolder(context)
        holder.renderView()
        // The callback is looked up on each click; with no add-card handler the tap does nothing.
        holder.setItemClickListener(OnClickListener { mAddCardClickListener?.callBack() })
        val param = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(holder.getView(), param)
    }

    /*
    * 支付方式的几种保持风格的展示
    * payInfoholder:要初始化的holder
    * payWayProvider:holder的数据源
    * clickListener:holder的监听
    * */
    private fun initPayTypeHolder(payInfoholder: PayTypeInfoHolder, payWayProvider: FastPayWayProvider, discountClickListener: OnDiscountItemClick, clickListener: OnClickListener?) {
        // Checks run in priority order: maintenance first, then amount limit, then discount or
        // plain description. A row in maintenance never shows its discount.
        payInfoholder.setPayWayName(payWayProvider.payWayName())
        payInfoholder.setPayWayIcon(payWayProvider.payIcon(), payWayProvider.iconURL())
        payInfoholder.initRightIcon()
        if (payWayProvider.isMaintenance()) {
            payInfoholder.setDiscountTitle(payWayProvider.maintenanceText())
            payInfoholder.setItemUnUseStyle()
        } else if (payWayProvider.isLimitAmount()) {
            payInfoholder.setDiscountTitle(CharsHelper.MultiSpanBuilder().appendAppearance(payWayProvider.limitAmountText(), R.style.pay_text_12_384A5E).build())
            payInfoholder.setItemUnUseStyle()
            // Limited rows also get their info view disabled, which maintenance rows do not.
            payInfoholder.setPayTypeInfoViewEnable(false)
        } else {
            // When the provider offers a discount model, the info view is shown in its loading
            // state, and tapping it hands that model to discountClickListener.
            if (payWayProvider.provideDiscount()!= null) {
                val model = payWayProvider.provideDiscount()
                if (model != null) {
                    payInfoholder.setDiscountTitle(payWayProvider?.getDescription())
                    payInfoholder.setInfoViewVisibility(true)
                    payInfoholder.initInfoLoadingView()
                }else {
                    payInfoholder.setDiscountTitle(payWayProvider.getDescription())
                    payInfoholder.setInfoViewVisibility(false)
                }
                payInfoholder.setOnInfoViewClickListener(discountClickListener,model)
            } else {
                payInfoholder.setDiscountTitle(payWayProvider.getDescription())
            }
        }

        // Maintenance rows get no item click listener, so tapping them does not reach
        // providerClick.
        if (!payWayProvider.isMaintenance()) {
            payInfoholder.setItemClickListener(clickListener)
        }

        // Runs for every row, including maintenance and limited ones, using the cache's
        // selectedPayInfo with the provider's pay type and card id.
        payInfoholder.setSelectPayType(mCacheBean?.selectedPayInfo, payWayProvider.selectPayType(), payWayProvider.getCardInfoId())

    }

    private fun addCards() {
        // Unlike addPayTypeOfDiscount, every bound card is listed with no discount-key filter.
        mCacheBean?.bankCardInfo?.bindCardList?.forEach {
            val holder = FastPayCardProviderImpl(it, mCacheBean ?: throw NullPointerException())
            val payInfoholder = PayTypeInfoHolder(context)
            val clickListener = OnClickListener { mClickListener?.providerClick(holder) }
            initPayTypeHolder(payInfoholder, holder, object : OnDiscountItemClick {
                override fun onClick(discount: PDiscountInformationModel?) {
                    mDiscountItemClickListener?.goRuleDescriptionPage(discount, payInfoholder)
                }
            }, clickListener)
            val param = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            addView(payInfoholder.getView(), param)
        }
    }

    /*
    * 展示抵扣信息，超过3条时折叠
    * */
    private fun addDiscounts() {
        // The list shown is the cache's discountInfoList after
        // FastPayDiscountHelper.filterBankCardDiscount.
        val discountListModel = FastPayDiscountHelper.filterBankCardDiscount(mCacheBean?.discountInfoList)
        //初始化显示抵扣的父节点
        if (discountWrapper == null) {
            discountWrapper = LinearLayout(context)
            discountWrapper?.orientation = LinearLayout.VERTICAL
            val param = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            param.topMargin = getDimensionPixelOffset(R.dimen.DP_10)
            param.bottomMargin = getDimensionPixelOffset(R.dimen.DP_10)
            addView(discountWrapper, param)
        }
        //重新绘制的时候移除
        discountWrapper?.removeAllViews()
        //超过3条且未展开时只显示前3条
        if (discountListModel?.size ?: 0 > 3 && !isShowAllDiscount) {
            initDiscountView(discountListModel?.take(3))
        } else { //展示全部数据
            // Set even when the list is short, so later calls never fold the list.
            isShowAllDiscount = true
            initDiscountView(discountListModel)
        }
        if (!isShowAllDiscount) {
            // A new divider is created on each collapsed pass. It is added to the outer layout
            // right after the wrapper, not inside it.
            divider = View(context)
            divider?.setBackgroundColor(getColor(R.color.pay_color_E0E0E0))
            val param = LayoutParams(LayoutParams.MATCH_PARENT, 1)
            param.leftMargin = getDimensionPixelOffset(R.dimen.DP_16)
            param.rightMargin = getDimensionPixelOffset(R.dimen.DP_16)
            addView(divider, param)
            //添加更多按钮
            addMoreItem(discountListModel?.size ?: 0)
        } else {
            //隐藏更多按钮
            disountMoreHolder?.setMoreViewVisibility(View.GONE)
            divider?.setVisibility(View.GONE)
        }
    }

    private fun initDiscountView(discountList: List<PDiscountInformationModel>?) {
        discountList?.forEach { discount ->
            val holder = PayDiscountInfoHolder(context)
            // The provider supplies only the icon; the text comes straight from the model's
            // discountTitle.
            val provider = FastPayDiscountInfoProviderImpl(discount, mCacheBean?.icoResourceUrl ?: "")
            val content = discount.discountTitle
            holder.setPayWayIcon(provider.getIcon(), provider.iconURL())
            holder.setDiscountContent(content)
            // Tapping the row only signals that a discount was selected and passes no model.
            // Tapping the info view passes the discount and this holder to the rule-description
            // page.
            holder.setDiscountInfoViewClickListener(OnClickListener {
                mDiscountItemClickListener?.onDiscountSelectListener()
            })
            holder.setOnInfoViewClickListener(OnClickListener {
                mDiscountItemClickListener?.goRuleDescriptionPage(discount, holder)
            })
            val param = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            discountWrapper?.addView(holder.getView(), param)
        }
    }

    private fun addMoreItem(discountSize: Int) {
        // The button is created only when more than three discounts exist, which matches the case
        // where addDiscounts showed only the first three.
        if (discountSize > 3) {
            disountMoreHolder = PayDiscountMoreHolder(context)
            //更多按钮的点击事件
            disountMoreHolder?.setClickMoreListener(OnClickListener { //未展开
                if (!isShowAllDiscount) {
                    isShowAllDiscount = true
                }
                addDiscounts()
            })
            //添加到最后
            val param = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            addView(disountMoreHolder?.getView(), param)
        }
    }
}
