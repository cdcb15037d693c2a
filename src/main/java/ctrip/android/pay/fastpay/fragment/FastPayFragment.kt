/*
 * Shows the fast-pay dialog in one of two modes chosen by mPageTag: "pay_quickpay" is the home
 * view with only the selected method, a wallet remind line and an agreement that gates submit,
 * while other tags show a selectable list of payment types. onCreate builds the payment type list
 * data on mCacheBean, and initContentView finds the views. onViewCreated then wraps the wallet
 * stub, agreement stub and RecyclerView in view holders and wires the click handlers. onResume and
 * onHiddenChanged rerun updateView, which resyncs the holders from mCacheBean. Submit, pay-type
 * clicks and back clicks branch on mPageTag, so it must be set through newInstance before the
 * fragment is created.
 */
package ctrip.android.pay.fastpay.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.impl.FastPayAddNewCardProvider
import ctrip.android.pay.fastpay.sdk.FastPayActivity
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.PayFastConstant
import ctrip.android.pay.fastpay.utils.ViewHolderUtil
import ctrip.android.pay.fastpay.utils.go2FastPayChangeCardHalfFragment
import ctrip.android.pay.fastpay.widget.FastPayAgreementViewHolder
import ctrip.android.pay.fastpay.widget.FastPayTypeViewHolder
import ctrip.android.pay.fastpay.widget.FastPayWalletViewHolder
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getDimension
import ctrip.android.pay.foundation.util.getDimensionPixelOffset
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.util.payLogPage
import ctrip.android.pay.foundation.util.setTopMargin
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.foundation.util.Views
import ctrip.foundation.util.StringUtil

/**
 * Every branch on mPageTag compares it with the literals "pay_quickpay" or "pay_main_quickpay", so
 * any other tag falls into the non-home, non-main paths.
 */
class FastPayFragment : PaymentBaseFastFragment() {

    /** 快捷支付悬浮按钮  */
    var mSubmitButton: TextView? = null
    /** 快捷支付支付页面标识  */
    var mPageTag = ""
    /**
     * Filled by initView with a subtitle whose source depends on whether the tag is
     * "pay_main_quickpay".
     */
    private var mSubTitle: TextView? = null
    /** 支付方式列表  */
    private var mPayTypeLayout: RecyclerView? = null
    /**
     * Stays null unless both the RecyclerView and payTypeListData exist, so every submit path
     * null-checks it before reading the selected type.
     */
    private var mPaymentViewHolder: FastPayTypeViewHolder? = null

    /**
     * Shown only on the home tag while the wallet switch is checked; processWalletRemind hides it
     * in every other case.
     */
    private var mWalletRemind: TextView? = null
    private var mWalletViewHolder: FastPayWalletViewHolder? = null
    /**
     * Consumed by FastPayWalletViewHolder in initViewStub; it is kept as a field only until that
     * holder is built.
     */
    private var mWalletStub: ViewStub? = null

    /** 用户协议  */
    private var mAgreementViewHolder: FastPayAgreementViewHolder? = null
    /**
     * Like mWalletStub, used only when agreementData exists; without it processHomeSubmit never
     * submits.
     */
    private var mAgreementViewStub: ViewStub? = null
    /** 订单金额  */
    private var mOrderText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertions make a missing mCacheBean crash here, before the null-safe let
        // below is reached.
        payLogPage(mPageTag, mCacheBean!!.orderInfoModel.orderID.toString() + "", mCacheBean!!.requestID, mCacheBean!!.busType.toString() + "")
        mCacheBean?.let {
            // Must run before onViewCreated, because initViewStub reads payTypeListData to decide
            // whether to build the payment holder.
            ViewHolderUtil.buildPayTypeListData(it, mPageTag)
        }
    }

    override fun initParams() {
        super.initParams()
        // Turns off the bottom area and the retain alert that the base fragment would otherwise
        // manage.
        mIsHaveBottom = false //无底部区域
        mIsRetainAlert = false //不保留
    }

    /**
     * Returns true only when all four checks pass in order: the tag is "pay_main_quickpay", the
     * order amount is shown and above zero, there are more than three methods, and display setting
     * 59 is non-empty. For example, 3 providers plus a wallet-only flag counts as 4 and passes the
     * size check.
     */
    private fun isMaxHeight(): Boolean {
        var isMaxHeight = "pay_main_quickpay" == mPageTag
        if (isMaxHeight) {
            isMaxHeight = (mCacheBean?.isShowOrderAmountText == true
                    && (mCacheBean?.orderInfoModel?.mainOrderAmount?.priceValue ?: 0L) > 0L)
        }
        if (isMaxHeight) {
            //支付方式
            var cardSize = mCacheBean?.payTypeListData?.providers?.size
            //当只支持钱包时，cardSize需加上钱包
            if (mCacheBean?.walletData?.isSupportOnlySelectWallet == true) {
                // A wallet-only case adds one row that is not among the providers, so it is
                // counted here.
                cardSize = cardSize?.plus(1)
            }
            isMaxHeight = (cardSize ?: 0) > 3
        }
        if (isMaxHeight) {
            isMaxHeight = !StringUtil.emptyOrNull(mCacheBean?.getStringFromPayDisplaySettings(59))
        }
        return isMaxHeight
    }

    /**
     * 获取内容区域高度
     *
     * @return 内容区域高度
     */
    override fun getContentHeight(): Int {
        val contentHeight: Int
        if (isMaxHeight()) {
            // Uses the full real window height minus the 65dp and 50dp offsets, instead of the
            // base height, when the content is tall.
            contentHeight = Views.getWindowRealHeight() - getDimensionPixelOffset(R.dimen.pay_dp_65) - getDimensionPixelOffset(R.dimen.dimen_50dp)
        } else {
            contentHeight = super.getContentHeight()
        }
        return contentHeight
    }

    override fun initContentView(): View {
        val mRoot =
            LayoutInflater.from(context).inflate(R.layout.pay_fast_dialog_layout, null)
        mOrderText = mRoot.findViewById(R.id.pay_fast_pay_order_amount) as TextView
        mSubTitle = mRoot.findViewById(R.id.pay_fast_pay_subtitle) as TextView
        mPayTypeLayout = mRoot.findViewById(R.id.pay_fast_pay_types) as RecyclerView
        mSubmitButton = mRoot.findViewById(R.id.pay_fast_pay_submit_button) as TextView
        mWalletRemind =
            mRoot.findViewById(R.id.pay_fast_pay_wallet_remind_text) as TextView
        mWalletStub =
            mRoot.findViewById(R.id.pay_fast_pay_wallet_vs) as ViewStub
        mAgreementViewStub =
            mRoot.findViewById(R.id.pay_fast_pay_agreement_vs) as ViewStub
        return mRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Holders are built before the listeners are set, but the listeners read
        // mPaymentViewHolder and mAgreementViewHolder only at click time.
        initViewStub()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on each resume, so changes made to mCacheBean by other screens appear when
        // this one returns.
        updateView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Posted so the margin reset runs after the pending layout pass; re-showing the
            // fragment pins the parent to the top again.
            mRootView?.post {
                setTopMargin(mParentView, 0)
                mParentView?.requestLayout()
            }
            updateView()
        }
    }

    override fun customTag(): String? {
        return mPageTag
    }

    override fun initView() {
        // Title setup is skipped when the root or title view is missing, but the amount and
        // subtitle below are still set.
        if (mRootView != null && mRootView!!.titleView != null) {
            mRootView!!.titleView.setLineVisibility(View.GONE)
            mRootView!!.titleView.setCloseSvgVisibility(View.INVISIBLE)
            mRootView!!.titleView.setBackSvgShow(View.VISIBLE)
            mRootView!!.titleView.setBackSvgSrc(R.color.color_666666, R.raw.pay_quick_close)
            val builder = FastPayOperateUtil.getDialogTitle(mCacheBean, mRootView!!.titleView.context)
            mRootView!!.titleView.setTitle(builder, ctrip.android.pay.foundation.R.color.color_000000)
            mRootView!!.titleView.setTitleBold()
            val mDiscountPriceStr = mCacheBean?.getStringFromPayDisplaySettings(59)
            // The subtitle gets an icon followed by display setting 59; an empty setting hides the
            // subtitle row instead.
            if (!StringUtil.emptyOrNull(mDiscountPriceStr)) {
                val subtitleBuilder = CharsHelper.MultiSpanBuilder()
                subtitleBuilder.appendImage(R.drawable.pay_trip_point_icon,
                    getDimension(R.dimen.DP_18).toInt()).append(mDiscountPriceStr)
                mRootView!!.titleView.setSubTitle(subtitleBuilder.build())
                mRootView!!.titleView.setSubTitleVisibility(View.VISIBLE)
            } else {
                mRootView!!.titleView.setSubTitleVisibility(View.GONE)
            }
        }
        val mainOrderAmount = mCacheBean?.orderInfoModel?.mainOrderAmount
        val priceValue = mainOrderAmount?.priceValue ?: 0L
        // The amount is hidden unless display is enabled and the price is positive; a price of 0
        // or a null model falls back to 0L and hides it.
        if (mCacheBean?.isShowOrderAmountText != true || priceValue <= 0L) {
            mOrderText?.visibility = View.GONE
        } else {
            mOrderText?.visibility = View.VISIBLE
            val currency = mCacheBean?.orderInfoModel?.mainCurrency
            val currencyStr = CharsHelper.getFormatCurrency(currency)
            // The symbol and the number are concatenated, so the spans below style characters [0,
            // symbol length) with the smaller style and the rest with the larger one.
            var text = currencyStr + priceValue.toDecimalString()
            val spannableStr = CharsHelper.SpanBuilder(text)
                    .appearanceSpanFrom(0, currencyStr.length, R.style.pay_text_20_000000)
                    .appearanceSpanFrom(currencyStr.length, text.length, R.style.pay_text_33_000000)
                    .build()
            mOrderText?.text = spannableStr
        }
        val subTitle = if ("pay_main_quickpay" == mPageTag) {
            FastPayOperateUtil.getSubTitleString(mCacheBean)
        } else {
            FastPayOperateUtil.getFastPayDialogSubTitle(mCacheBean)
        }
        mSubTitle?.text = subTitle
        // The net effect is that the main quickpay tag starts disabled until a pay type is
        // clicked, and all other tags start enabled.
        mSubmitButton?.isEnabled = ("pay_main_quickpay" != mPageTag)
        if ("pay_main_quickpay" == mPageTag) {
            mSubmitButton?.isEnabled = false
        }
    }

    /**
     * Called from the wallet switch listener; on non-home tags the remind line always stays
     * hidden, whatever the switch state.
     */
    fun processWalletRemind(isSelected: Boolean) {
        if ("pay_quickpay" == mPageTag && isSelected) {
            mWalletRemind?.text = mWalletViewHolder?.getRemindText()
            mWalletRemind?.visibility = View.VISIBLE
        } else {
            mWalletRemind?.visibility = View.GONE
        }
    }

    private fun initListener() {
        mSubmitButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On the home tag the agreement and selected type are checked in
                // processHomeSubmit; other tags route the holder's selected type through
                // processListSubmit.
                if ("pay_quickpay" == mPageTag) {
                    processHomeSubmit()
                } else {
                    if (mPaymentViewHolder != null) {
                        val selectPayType = mPaymentViewHolder!!.getSelectPayType()
                        processListSubmit(selectPayType)
                    }
                }
            }
        })
        mRootView?.titleView?.setBackSvgClickListener {
            if (activity is FastPayActivity) {
                // Both branches cancel the same way; only the home tag also logs the cancel code
                // first.
                if ("pay_quickpay" == mPageTag) {
                    payLogCode("c_pay_s_cancle_x", mCacheBean!!.orderInfoModel.orderID.toString() + "", mCacheBean!!.requestID, mCacheBean!!.busType.toString() + "")
                    (activity as FastPayActivity).cancelFastPay()
                } else {
                    (activity as FastPayActivity).cancelFastPay()
                }

            }
        }
    }

    private fun processHomeSubmit() {
        // The confirm code is logged even when the agreement check below stops the submit.
        payLogCode("c_pay_quickpay_payway_confirm", mCacheBean!!.orderInfoModel.orderID.toString() + "", mCacheBean!!.requestID, mCacheBean!!.busType.toString() + "")
        // Nothing happens unless the agreement holder exists, the agreement is selected and the
        // host is a FastPayActivity. Types 256 and 128 go to third-party status queries, and any
        // other type submits directly.
        if (mAgreementViewHolder != null) {
            if (mAgreementViewHolder!!.isSelectedAgreement()
                && activity is FastPayActivity
            ) {
                if (mPaymentViewHolder != null
                    && mPaymentViewHolder!!.getSelectPayType() == 256
                ) {
                    queryThirdPayStatus("WechatQuick")
                } else if (mPaymentViewHolder != null
                    && mPaymentViewHolder!!.getSelectPayType() == 128
                ) {
                    queryThirdPayStatus("AlipayQuick")
                } else {
                    (activity as FastPayActivity).submitFastPay()
                }
            }
        }
    }

    override fun isHomePage(): Boolean {
        return "pay_quickpay" == mPageTag
    }

    private fun processListSubmit(selectPayType: Int) {
        // Types 256 and 128 query third-party status, type 0 handles a new card, and every other
        // type is passed to goFastPayHome.
        when (selectPayType) {
            256 -> queryThirdPayStatus("WechatQuick")
            128 -> queryThirdPayStatus("AlipayQuick")
            0 -> {
                val selectedProvider = mPaymentViewHolder?.getSelectedProvider()
                // A new-card provider showing a discount tag opens the change-card half screen in
                // discount mode and skips card binding.
                if (selectedProvider is FastPayAddNewCardProvider) {
                    val addNewCardProvider = selectedProvider
                    if (addNewCardProvider.isShowDiscountTag()) {
                        go2FastPayChangeCardHalfFragment(fragmentManager, mCacheBean, PayFastConstant.FAST_PAY_TYPE_ONYDISCOUNT)
                        return
                    }
                }
                //信用卡新卡跳转去绑卡页面
                gotoBindCard()
            }
            else -> goFastPayHome(selectPayType)
        }
    }

    private fun initViewStub() {
        // Each holder is built only when both its view and its data exist, so any of the three may
        // stay null for the fragment's lifetime.
        if (mWalletStub != null && mCacheBean?.walletData != null) {
            mWalletViewHolder = FastPayWalletViewHolder(
                mCacheBean!!.walletData, mWalletStub!!, mPageTag,
                object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        processWalletRemind(isChecked)
                    }
                })
        }
        if (mAgreementViewStub != null && mCacheBean?.agreementData != null) {
            mAgreementViewHolder = FastPayAgreementViewHolder(
                mCacheBean!!.agreementData, mAgreementViewStub!!, mPageTag)
        }
        if (mPayTypeLayout != null && mCacheBean?.payTypeListData != null) {
            mPaymentViewHolder = FastPayTypeViewHolder(activity?.supportFragmentManager,
                mPayTypeLayout!!, mCacheBean!!.payTypeListData,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // In list mode on the main tag, the first pay-type click enables submit.
                        // On the home tag, a click logs the change code and opens the
                        // deduction-way half screen instead.
                        if ("pay_main_quickpay" == mPageTag) {
                            mSubmitButton?.isEnabled = true
                        } else if ("pay_quickpay" == mPageTag) {
                            payLogCode("c_pay_s_change",
                                mCacheBean!!.orderInfoModel.orderID.toString() + "",
                                mCacheBean!!.requestID,
                                mCacheBean!!.busType.toString() + ""
                            )
                            go2FastPayChangeCardHalfFragment(
                                activity?.supportFragmentManager, mCacheBean,
                                PayFastConstant.FAST_PAY_TYPE_DEDUCTIONWAY
                            )
                        }
                    }
                })
            mPaymentViewHolder?.setUseDiscountClick(object : FastPayTypeViewHolder.DiscountClick {
                override fun clickDiscount(payType: Int, displayModel: PDiscountInformationModel?) {
                    // Discount clicks that carry no model are ignored.
                    displayModel?.let {
                        useDiscount(displayModel)
                    }
                }
            })
        }
    }

    private fun updateView() {
        var selected = false
        // The agreement check state is copied from agreementData before refreshing, so the box
        // reflects the cache rather than leftover view state.
        if (mAgreementViewHolder != null) {
            selected = (mCacheBean?.agreementData?.isSelected ?: false)
            mAgreementViewHolder?.selecteAgreement(selected)
        }
        mWalletViewHolder?.refreshView()
        mAgreementViewHolder?.refreshView()
        refreshPayWayView()
        if ("pay_quickpay" == mPageTag) {
            updateHomePage()
        } else {
            mSubmitButton?.text = getString(R.string.pay_fast_go_next)
        }
    }

    /**
     * 刷新支付方式列表页面
     */
    private fun refreshPayWayView() {
        // Only the home tag rebuilds the provider list; list tags keep what buildPayTypeListData
        // produced in onCreate.
        if ("pay_quickpay" == mPageTag) {
            //支付方式需要重新内存拼接，避免重复增加
            val providers = mCacheBean?.payTypeListData?.providers
            // Clearing the list first and then adding just the selected provider keeps it at zero
            // or one entry, however many times updateView runs.
            providers?.clear()
            val selectedProvider = ViewHolderUtil.getProvider(mCacheBean, mCacheBean?.selectedPayInfo?.selectPayType ?: 0)
            selectedProvider?.let {
                mCacheBean?.payTypeListData?.providers?.add(selectedProvider)
            }
            val payTypeListData = mCacheBean?.payTypeListData
            if (payTypeListData != null) {
                val list = FastPayDiscountHelper.filterOtherAvailableCoupons(mCacheBean?.discountInfoList,
                        mCacheBean?.displayDiscountModel?.discountKey)
                // The red dot shows when any coupon other than the currently displayed discount
                // key is still available.
                payTypeListData.isShowRedDot = !CommonUtil.isListEmpty(list)
            }
            mPaymentViewHolder?.refreshView()
            // Submit is disabled when the selected provider is over its amount limit or under
            // maintenance. A missing provider leaves both checks not true, so submit stays
            // enabled.
            mSubmitButton?.isEnabled = mPaymentViewHolder?.getSelectedProvider()?.isLimitAmount() != true
                    && mPaymentViewHolder?.getSelectedProvider()?.isMaintenance() != true
        }
    }

    private fun updateHomePage() {
        // The take-spend activation label is used only when the selected provider's type is 1024
        // and the finance model allows activation; otherwise the confirm label is used.
        if (mPaymentViewHolder != null
                && mPaymentViewHolder?.getSelectedProvider()?.selectPayType() == 1024
                && PayTakeSendUtil.isCanActiveTakeSpend(mCacheBean?.financeExtendPayWayInformationModel)) {
            mSubmitButton?.text = getString(R.string.pay_submit_active_pay_take_spend_fast)
        } else {
            mSubmitButton?.text = getString(R.string.pay_fast_pay_comfire_auth_text)
        }
    }

    companion object {

        /**
         * The only place shown that sets mPageTag, which must happen before onCreate logs the page
         * and builds the list data.
         */
        fun newInstance(pageTag: String): FastPayFragment {
            val fragment = FastPayFragment()
            fragment.mPageTag = pageTag
            return fragment
        }
    }
}
