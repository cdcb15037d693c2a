/*
 * Builds the discount header for the payment page from the model's own discount and recommendation
 * lists. initView first picks recommendations: the top N for a selected pay type, or the new-user
 * recommendations when the type is 0. It then either merges a lone coupon with them, or limits the
 * discounts, merges them with the recommendations by level and asks DiscountPresenter for the
 * view. The built view and the last tapped item are kept in fields read by getView and
 * getClickedItemView.
 */
package ctrip.android.pay.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.presenter.DiscountPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView
import ctrip.android.pay.view.commonview.TopDiscountView
import ctrip.android.pay.view.listener.IDiscountRuleClickListener
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.base.component.CtripServiceFragment

import java.util.ArrayList

/**
 * 按指定数量展示优惠的ViewHolder
 */
class DiscountSpecifiedNumViewHolder(
        // 金额产生改变时，是否需要弹出吐司提示
        val isAmountChange: Boolean,
        val payFragment: CtripServiceFragment?,
        val cacheBean: PaymentCacheBean,
        val discountPresenter: DiscountPresenter,
        val data: DiscountCacheModel
) : PayBaseDiscountViewHolder(payFragment, data) {


    var mClickedItemView: PayTypeDiscountItemView? = null

    /**
     * Stays null when the pay type is 0 and the model has no new-user recommendations, in which
     * case the let-merge below is skipped.
     */
    var specifiedRecommendList: MutableList<PayDiscountItemModelAdapter>? = null

    var topDiscountView: TopDiscountView? = null

    override fun initView(): View? {
        // 选中支付方式类型为 0 时统计全部优惠数量
        val allDiscountSize = DiscountUtils.getAllDiscountSize(
                cacheBean.selectPayInfo.selectPayType == 0,
                data)
        if (cacheBean.selectPayInfo.selectPayType != 0) {
            specifiedRecommendList = DiscountUtils.getTopShowListByNum(data.showRecommendList, data.showRecommendNum) as MutableList<PayDiscountItemModelAdapter>?
        } else {
            // 新人推荐
            val newUserList = data.newUserRecommendations
            if (newUserList != null) {
                specifiedRecommendList = ArrayList()
                specifiedRecommendList?.addAll(newUserList)
            }
        }
        if (!CommonUtil.isListEmpty(data.showDiscountList)) {
            // The single-coupon path runs only when isHasMore reports false for the
            // recommendations. It shows the filtered coupon and the picked recommendations sorted
            // together, with no footer and no amount-change toast.
            if (data.showDiscountList!!.size == 1 && !DiscountUtils.isHasMore(data.showRecommendList, data.showRecommendNum)) {
                //非券列表，有推荐的，即使列表只有一张券，也不走这里
                //当前只支出一张券，可有可无，判断优惠券是否可用
                var showDiscountList = DiscountUtils.getShowDiscountList(
                        data.showDiscountList!!,
                        cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue, cacheBean)
                // 如果我们的列表里面（即所有优惠券里面）只有一个券，此时应该由这个券决定这个布局中的展开都什么样的
                val isOneUnUse = if (showDiscountList != null && showDiscountList.size == 1) {
                    // isOneUnUse is true only when filtering leaves exactly one discount and that
                    // discount is disabled; zero or several results give false.
                    !showDiscountList[0].enabled
                } else false

                //与推荐列表合并
                specifiedRecommendList?.let {
                    // plus returns a new list, so the merge leaves both the filtered list and the
                    // recommendations unchanged.
                    showDiscountList = showDiscountList?.plus(it) as? MutableList<PayDiscountItemModelAdapter>
                }
                DiscountUtils.discountSort(showDiscountList as MutableList<PayDiscountItemModelAdapter>?)
                topDiscountView = discountPresenter.getTopDiscountView(getFragment(), allDiscountSize, cacheBean, showDiscountList, null, onRuleClickListener(), isOneUnUse)
                return topDiscountView
            }
        }

        if (isAmountChange && DiscountUtils.isPartUnavailable(data.showDiscountList, cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue)) {
            //弹出提示
            DiscountUtils.showToastInUiThread(R.string.pay_discount_amount_part_unused)
        }

        // Asks DiscountUtils for brand-supported discounts limited by cbuDiscountNum and the
        // amount still to pay, before merging them with the recommendations by level.
        val showDiscountList = DiscountUtils.getDiscountSupportBrandListByNum(data.showDiscountList, data.cbuDiscountNum, cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue)

        val sortList = DiscountUtils.getSpecifiedSortListByLevel(showDiscountList, specifiedRecommendList)
        // An empty merged list yields no view, and topDiscountView keeps its previous value.
        if (CommonUtil.isListEmpty(sortList)) {
            return null
        }
        // Example: allDiscountSize 6 with 4 merged items adds the "more" footer, while 4 with 4
        // adds none.
        if (allDiscountSize > sortList!!.size) {
            val moreView = LayoutInflater.from(payFragment!!.context).inflate(R.layout.pay_discount_more_item, null)
            topDiscountView = discountPresenter.getTopDiscountView(getFragment(), allDiscountSize, cacheBean, sortList, moreView, onRuleClickListener())
        } else {
            topDiscountView = discountPresenter.getTopDiscountView(getFragment(), allDiscountSize, cacheBean, sortList, null, onRuleClickListener())
        }
        return topDiscountView
    }

    /**
     * Each call returns a new listener, but all of them write to the same mClickedItemView field.
     */
    private fun onRuleClickListener(): IDiscountRuleClickListener {
        return object : IDiscountRuleClickListener {
            override fun onClick(view: View?, itemModel: IPayDiscountItemModel?) {
                mClickedItemView = if (view is PayTypeDiscountItemView) view else null
            }
        }
    }

    override fun getView(): ViewGroup? {
        return topDiscountView
    }

    override fun getClickedItemView(): PayTypeDiscountItemView? {
        return mClickedItemView
    }

    override fun refreshView() {
    }
}
