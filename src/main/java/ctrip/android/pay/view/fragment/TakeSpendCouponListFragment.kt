package ctrip.android.pay.view.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.view.commonview.TakeSpendCouponView

/**
 * The half screen of the take-spend interest-free coupons: a "no coupon" row over the coupons of the stages.
 * A tap on a coupon or on the "no coupon" row is told to the listener, and the page closes when the listener
 * took it.
 */
class TakeSpendCouponListFragment : PaymentBaseFragment() {

    private var mCoupons: MutableList<FreeInterestCouponViewModel> = ArrayList()

    private var mStages: List<StageInformationModel>? = null

    private var mListener: OnItemClickListener? = null

    override fun initParams() {
        super.initParams()
        mIsHaveBottom = false
    }

    override fun initContentView(): View {
        val couponView = TakeSpendCouponView(requireContext())
        couponView.setCoupons(mCoupons, mStages)
        couponView.itemClickListener = object : TakeSpendCouponView.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int) {
                val item = mCoupons.getOrNull(position) ?: return
                val handled = if (item.isHeader) {
                    mListener?.onCheckedChanged(!item.useCoupon)
                } else {
                    mListener?.onItemClick(item, this@TakeSpendCouponListFragment)
                }
                if (handled == true) {
                    goBack()
                }
            }
        }
        return couponView
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(getString(R.string.pay_take_spend_coupon_list_title))
    }

    /**
     * Told of the row the user tapped; true when it was taken (the page then closes).
     */
    interface OnItemClickListener {
        fun onItemClick(item: FreeInterestCouponViewModel?, f: Fragment): Boolean

        /** The "no coupon" row was tapped: checked (no coupon is used) or not. */
        fun onCheckedChanged(isChecked: Boolean): Boolean
    }

    companion object {
        /**
         * @param coupons the coupon rows (a row shows checked when its useCoupon is false)
         */
        @JvmStatic
        fun newInstance(coupons: List<FreeInterestCouponViewModel>?, stages: List<StageInformationModel>?,
                        listener: OnItemClickListener?): TakeSpendCouponListFragment {
            val fragment = TakeSpendCouponListFragment()
            val header = FreeInterestCouponViewModel()
            header.isHeader = true
            header.useCoupon = coupons?.any { !it.useCoupon } ?: false
            fragment.mCoupons.add(header)
            coupons?.let { fragment.mCoupons.addAll(it) }
            fragment.mStages = stages
            fragment.mListener = listener
            return fragment
        }
    }
}
