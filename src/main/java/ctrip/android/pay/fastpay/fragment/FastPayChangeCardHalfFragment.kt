/*
 * Half-screen fragment that lists deduction or discount payment options under a title chosen by
 * its type and routes the user's choices onward. newInstance sets the type, discount and add-card
 * flag and writes a shared companion tag, which customTag and the rule-page lookups later read.
 * initContentView wraps a PayDeductionView in a PayCardView and registers this fragment as its
 * discount, item-click and provider listener. Clicks either open a discount rule page, go to card
 * binding, or dispatch by pay type to the fast-pay home or a third-party status query.
 */
package ctrip.android.pay.fastpay.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import ctrip.android.pay.business.utils.calculateHalfScreenFragmentHeight
import ctrip.android.pay.business.utils.getHalfScreenContentViewMaxHeight
import ctrip.android.pay.fastpay.FastPayConstant
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.function.activityrule.FastPayActivityRuleManager
import ctrip.android.pay.fastpay.listener.DiscountItemClickListener
import ctrip.android.pay.fastpay.listener.OnProviderItemClickListener
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayCardProviderImpl
import ctrip.android.pay.fastpay.utils.PayFastConstant
import ctrip.android.pay.fastpay.viewholder.PayDiscountInfoHolder
import ctrip.android.pay.fastpay.viewholder.PayTypeInfoHolder
import ctrip.android.pay.fastpay.widget.PayCardView
import ctrip.android.pay.fastpay.widget.PayDeductionView
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

class FastPayChangeCardHalfFragment : PaymentBaseFastFragment(), DiscountItemClickListener,
    OnProviderItemClickListener, CtripDialogHandleEvent {

    /**
     * Defaults to the ONYDISCOUNT type when the fragment is not built through newInstance; it
     * selects both the title and the shared tag.
     */
    private var mType: Int = PayFastConstant.FAST_PAY_TYPE_ONYDISCOUNT
    private var mDiscount: PDiscountInformationModel? = null//优惠券信息
    private var mDiscountTitle: String? = null//优惠券信息,
    /**
     * True only when the discount's supportCatalogs equals 2; passed on to PayDeductionView.
     */
    private var mIsNeedAddCard: Boolean = false//去补充信息

    override fun initContentView(): View {
        // Needs an attached context and a set mCacheBean, since both are force-unwrapped; the main
        // order amount and the discount go to the view.
        val deductionView = PayDeductionView(this.context!!, mCacheBean, this, mType, this, mIsNeedAddCard, mCacheBean!!.orderInfoModel.mainOrderAmount.priceValue, mDiscount )
        deductionView.setOnItemClickListener(this)
        val payCardView = PayCardView(this.context!!, deductionView)
        return payCardView
    }

    override fun customTag(): String? {
        return FastPayChangeCardHalfFragment_TAG
    }

    companion object {

        /**
         * Shared by all instances: each newInstance call overwrites it, so the most recently
         * created fragment decides the tag that every instance reports and uses for rule pages.
         */
        var FastPayChangeCardHalfFragment_TAG = ""

        fun newInstance(type: Int, discount: PDiscountInformationModel? = null): FastPayChangeCardHalfFragment {
            val fragment = FastPayChangeCardHalfFragment()
            fragment.mType = type
            fragment.mDiscount = discount
            fragment.mDiscountTitle = discount?.discountTitle ?: ""
            // A null discount yields false, since null never equals 2.
            fragment.mIsNeedAddCard = discount?.supportCatalogs == 2
            getTagByType(type)
            return fragment
        }

        /**
         * Maps DEDUCTIONWAY to the change-card tag, ONYDISCOUNT to the discount-list tag, and any
         * other type to the pay-type-of-discount tag.
         */
        private fun getTagByType(type: Int) {
            if (type == PayFastConstant.FAST_PAY_TYPE_DEDUCTIONWAY) {
                FastPayChangeCardHalfFragment_TAG = PayFastConstant.CHANGECARDHALFFRAGMENT_TAG
            } else if (type == PayFastConstant.FAST_PAY_TYPE_ONYDISCOUNT) {
                FastPayChangeCardHalfFragment_TAG = PayFastConstant.DISCOUNTLISTHALFFRAGMENT_TAG
            } else {
                FastPayChangeCardHalfFragment_TAG = PayFastConstant.PAYTYPEOFDISCOUNTFRAGMENT_TAG
            }
        }
    }


    override fun initParams() {
        mIsHaveBottom = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        if (v != null) {
            // A content height of 0 falls back to WRAP_CONTENT; otherwise the computed height is
            // fixed, and the view is pinned to the bottom below the top margin.
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (getContentHeight() == 0) ViewGroup.LayoutParams.WRAP_CONTENT else getContentHeight())
            layoutParams.topMargin = getContentTopMargin()
            layoutParams.gravity = Gravity.BOTTOM
            v.layoutParams = layoutParams
        }
        return v
    }

    override fun initView() {
        if (mType == PayFastConstant.FAST_PAY_TYPE_DEDUCTIONWAY) {
            mRootView?.titleView?.setTitle(getString(R.string.pay_choose_deduction_type))
        } else if (mType == PayFastConstant.FAST_PAY_TYPE_ONYDISCOUNT) {
            mRootView?.titleView?.setTitle(getString(R.string.pay_fast_pay_use_card))
        } else {
            // After newInstance this is the discount title or an empty string, so a missing
            // discount sets a blank title rather than skipping the call.
            mDiscountTitle?.let {
                mRootView?.titleView?.setTitle(it)
            }
        }
        // The close icon keeps its space in the layout but is not shown.
        mRootView?.titleView?.setCloseSvgVisibility(View.INVISIBLE)
    }

    /// 优惠按钮被点击
    override fun onDiscountSelectListener() {
        // Leads to card binding, the same as callBack.
        gotoBindCard()
    }

    /// 优惠信息正在加载中
    override fun onDiscountInfoLoading() {
        mRootView?.setLoading(true)
    }

    /// 优惠信息正在加载结束
    override fun onDiscountInfoStopLoding() {
        mRootView?.setLoading(false)
    }

    /**
     * With a non-null discount, sets up the rule manager under the current shared tag with order
     * trace data, a use button that applies the discount, and loading callbacks that toggle both
     * the root loading state and the holder's indicator, then opens the page.
     */
    override fun goRuleDescriptionPage(discount: PDiscountInformationModel?, discountHolder: PayDiscountInfoHolder?) {
        if (discount == null) return
        FastPayActivityRuleManager.getInstant(FastPayChangeCardHalfFragment_TAG, discount.promotionId, activity?.supportFragmentManager).apply {
            with(LogTraceViewModel()) {
                // Missing cache data falls back to 0, an empty ID and 0, so the trace model is
                // always filled.
                mOrderID = mCacheBean?.orderInfoModel?.orderID ?: 0L
                mRequestID = mCacheBean?.requestID ?: ""
                mBuzTypeEnum = mCacheBean?.busType ?: 0
                setLogTraceViewModel(this)
            }
            setToUseButtonClickedListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    useDiscount(discount)
                }

            })

            setLoadingListener(object : LoadingProgressListener {
                override fun dismissProgress() {
                    onDiscountInfoStopLoding()
                    discountHolder?.stopPayInfoLoding()
                }

                override fun showProgress() {
                    onDiscountInfoLoading()
                    discountHolder?.showPayInfoLoading()
                }

            })
            goRuleDescriptionPage()
        }
    }

    /**
     * Same flow as the overload above, except that the loading indicator toggled is the pay-type
     * holder's.
     */
    override fun goRuleDescriptionPage(discount: PDiscountInformationModel?, payTypeHolder: PayTypeInfoHolder?) {
        if (discount == null) return
        FastPayActivityRuleManager.getInstant(FastPayChangeCardHalfFragment_TAG, discount.promotionId, activity?.supportFragmentManager).apply {
            with(LogTraceViewModel()) {
                mOrderID = mCacheBean?.orderInfoModel?.orderID ?: 0L
                mRequestID = mCacheBean?.requestID ?: ""
                mBuzTypeEnum = mCacheBean?.busType ?: 0
                setLogTraceViewModel(this)
            }
            setToUseButtonClickedListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    useDiscount(discount)
                }

            })

            setLoadingListener(object : LoadingProgressListener {
                override fun dismissProgress() {
                    onDiscountInfoStopLoding()
                    payTypeHolder?.stopPayInfoLoding()
                }

                override fun showProgress() {
                    onDiscountInfoLoading()
                    payTypeHolder?.showPayInfoLoading()
                }

            })
            goRuleDescriptionPage()
        }
    }

    /**
     * The dialog callback also routes to card binding.
     */
    override fun callBack() {
        gotoBindCard()
    }

    override fun getContentHeight(): Int {
        // Computes the height from the activity's half-screen maximum and the module's
        // FRAGMENT_HEIGHT constant; onCreateView treats a result of 0 as wrap-content.
        return calculateHalfScreenFragmentHeight(getHalfScreenContentViewMaxHeight(activity),
            FastPayConstant.FRAGMENT_HEIGHT
        )
    }

    override fun providerClick(provider: FastPayWayProvider, discount: PDiscountInformationModel?) {
        // 按支付方式类型分发
        when (provider.selectPayType()) {
            1 -> goFastPayHome(provider.selectPayType(), null, discount)
            2 ->
                goFastPayHome(provider.selectPayType(), (provider as? FastPayCardProviderImpl)?.getCardModel(), discount)
            128 -> queryThirdPayStatus("AlipayQuick",discount)
            256 -> queryThirdPayStatus("WechatQuick",discount)
            1024 -> goFastPayHome(provider.selectPayType(), null, discount)
        }
    }


}
