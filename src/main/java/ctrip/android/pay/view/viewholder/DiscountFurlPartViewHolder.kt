/*
 * Builds the collapsed discount header for the payment page from a caller-supplied list. initView
 * passes the default look title to creaetView, which counts all discounts and then picks either a
 * single-item path or a top-N path. Either path hands the chosen list to DiscountPresenter through
 * createTopDiscountView. The built view is kept in a field for getView, and the last tapped item
 * in another for getClickedItemView.
 */
package ctrip.android.pay.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.presenter.DiscountPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView
import ctrip.android.pay.view.commonview.TopDiscountView
import ctrip.android.pay.view.listener.IDiscountRuleClickListener
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.base.component.CtripServiceFragment

class DiscountFurlPartViewHolder(
        // 金额产生改变时，是否需要弹出吐司提示
        val isAmountChange: Boolean,
        val payFragment: CtripServiceFragment?,
        val cacheBean: PaymentCacheBean,
        val discountPresenter: DiscountPresenter,
        val data: DiscountCacheModel,
        val showList: List<PayDiscountItemModelAdapter>?,
        val showNum: Int = data.showRecommendNum
) : PayBaseDiscountViewHolder(payFragment, data) {

    /**
     * Set by creaetView before any view is built, because createLookView compares it with showNum
     * and formats it into the footer text.
     */
    var allDiscountSize = 0
    var mClickedItemView: PayTypeDiscountItemView? = null
    var topDiscountView: TopDiscountView? = null

    override fun initView(): View? {
        return creaetView(getString(R.string.pay_discount_look_title))
    }

    private fun creaetView(lookViewTitile: String): View? {
        // A non-null empty list ends here with a trace log and no view, while a null list still
        // goes on to the top-N path below.
        if (showList != null && showList.isEmpty()) {
            PaymentUtil.logTraceOrdinary("showRecommendListNull", cacheBean.orderInfoModel?.orderID.toString(), "");
            return null
        }
        // 选中支付方式类型为 0 时统计全部优惠数量
        allDiscountSize = DiscountUtils.getAllDiscountSize(
                cacheBean.selectPayInfo.selectPayType == 0,
                data)
        // With exactly one item, a brand-supported discount is first filtered by
        // getShowDiscountList against the amount still to pay, and the raw list is used if that
        // yields nothing. The item's disabled state is passed as isOneUnUse, and this path never
        // shows the amount-change toast.
        if (showList?.size == 1) {
            val model = showList[0]
            var sortList: MutableList<PayDiscountItemModelAdapter>? = null
            if (model is DiscountSupportBrand) {
                sortList = DiscountUtils.getShowDiscountList(
                        showList,
                        cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue, cacheBean) as MutableList<PayDiscountItemModelAdapter>?
            }
            topDiscountView = createTopDiscountView(
                    if (sortList.isNullOrEmpty()) showList else sortList,
                    lookViewTitile, !model.enabled
            )
            return topDiscountView
        }
        // 1.只展示最优推荐的数量
        topDiscountView = createTopDiscountView(
                DiscountUtils.getTopShowListByNum(showList, showNum),
                lookViewTitile)
        // The toast needs both the caller's amount-change flag and DiscountUtils reporting part of
        // the discount list unusable for the remaining amount.
        if (isAmountChange && DiscountUtils.isPartUnavailable(data.showDiscountList, cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue)) {
            //弹出吐司
            DiscountUtils.showToastInUiThread(R.string.pay_discount_amount_part_unused)
        }
        return topDiscountView
    }

    private fun createTopDiscountView(showList: List<PayDiscountItemModelAdapter>?, lookViewTitile: String, isOneUnUse: Boolean = false): TopDiscountView? {
        val topDiscountView = discountPresenter.getTopDiscountView(getFragment(),
                allDiscountSize, cacheBean, showList,
                createLookView(lookViewTitile),
                object : IDiscountRuleClickListener {
                    override fun onClick(view: View?, itemModel: IPayDiscountItemModel?) {
                        mClickedItemView = if (view is PayTypeDiscountItemView) view else null
                    }
                },
                isOneUnUse
        )
        // A null view from the presenter is logged with the order ID, so initView returns null
        // rather than an empty header.
        if (topDiscountView == null) {
            PaymentUtil.logTraceOrdinary("topDiscountViewNull", cacheBean.orderInfoModel?.orderID.toString(), "");
            return null
        }
        return topDiscountView
    }

    private fun createLookView(lookViewTitle: String): View? {
        // Example: with allDiscountSize 5 and showNum 3 a footer showing the count 5 is inflated;
        // with 3 and 3 none is built and the header has no footer.
        if (allDiscountSize > showNum) {
            val currentDiscountModel = data.currentDiscountModel
            val moreView = LayoutInflater.from(payFragment?.context).inflate(R.layout.pay_discount_look_item, null)
            val lookTv = moreView.findViewById<View>(R.id.tv_pay_discount_look_text) as TextView
            // When a discount is currently selected, the footer switches to the second title if
            // the amount still to pay is below that discount's minimum usable amount. The passed
            // title is used only when nothing is selected.
            if (currentDiscountModel != null) {
                // 剩余待支付金额小于当前选中优惠券 支持的最小使用金额，展示优惠券Title改变
                if (cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue < currentDiscountModel.availableMinAmount) {
                    lookTv.text = String.format(getString(R.string.pay_discount_look_title2), allDiscountSize)
                } else {
                    lookTv.text = String.format(getString(R.string.pay_discount_look_title), allDiscountSize)
                }
            } else {
                lookTv.text = String.format(lookViewTitle, allDiscountSize)
            }
            return moreView
        }
        return null
    }

    /**
     * Returns whatever initView last built, so it is null before initView or after a failed build.
     */
    override fun getView(): View? {
        return topDiscountView
    }

    override fun getClickedItemView(): PayTypeDiscountItemView? {
        return mClickedItemView
    }

    override fun refreshView() {
    }
}
