package ctrip.android.pay.view.viewholder

import android.view.View
import android.widget.LinearLayout

import ctrip.android.pay.presenter.DiscountPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView
import ctrip.android.pay.view.listener.IPayTypeCallback
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.base.component.CtripServiceFragment

/**
 * The cashier's discount area, in the layout given: the discounts as many as the server names
 * (cbuDiscountNum), or else folded to the recommended count with a "look at all" row. Each
 * initView builds it again from the discount cache.
 */
class DiscountViewHolder(
        private val discountLayout: LinearLayout,
        fragment: CtripServiceFragment?,
        private val cacheBean: PaymentCacheBean,
        iPayTypeCallback: IPayTypeCallback?,
        data: DiscountCacheModel,
        private val rootView: View?
) : PayBaseDiscountViewHolder(fragment, data) {

    private val discountPresenter = DiscountPresenter(data, iPayTypeCallback)
    private var mAmountChange = false
    private var mHolder: PayBaseDiscountViewHolder? = null

    /** Whether the amount to pay changed, so the next initView may tell the user of unusable discounts. */
    fun isAmountChange(isAmountChange: Boolean) {
        mAmountChange = isAmountChange
    }

    override fun initView(): View? {
        val holder = if (mDiscountCacheModel.cbuDiscountNum > 0) {
            DiscountSpecifiedNumViewHolder(mAmountChange, mFragment, cacheBean, discountPresenter, mDiscountCacheModel)
        } else {
            DiscountFurlPartViewHolder(mAmountChange, mFragment, cacheBean, discountPresenter, mDiscountCacheModel,
                    discountPresenter.getAllDiscountList(cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue,
                            cacheBean.selectPayInfo?.selectPayType == 0, cacheBean))
        }
        mHolder = holder
        val view = holder.initView()
        discountLayout.removeAllViews()
        if (view != null) {
            discountLayout.addView(view)
            discountLayout.visibility = View.VISIBLE
            discountPresenter.logCodeByFristShow(mFragment, holder, cacheBean)
        } else {
            discountLayout.visibility = View.GONE
        }
        return view
    }

    override fun getView(): View? {
        return mHolder?.view
    }

    override fun getClickedItemView(): PayTypeDiscountItemView? {
        return mHolder?.clickedItemView
    }

    /** Builds the area again, as the discount cache now stands. */
    override fun refreshView() {
        initView()
    }

    /** Checks (or unchecks) the discount row last clicked. */
    fun setClickedItemViewChecked(checked: Boolean) {
        discountPresenter.setClickedItemViewChecked(checked)
    }
}
