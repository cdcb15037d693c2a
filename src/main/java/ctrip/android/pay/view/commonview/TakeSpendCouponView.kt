/*
 * Shows a scrolling list of free-interest coupon models, where each model's isHeader flag picks
 * either the header layout or the coupon row layout. setCoupons or updateCoupons supplies the
 * list; the first non-empty list is kept as the backing list, and the one adapter reads that same
 * reference. When a checker is tapped, resetCoupons rewrites useCoupon and clickToCheck on every
 * model, and updateCoupons redraws the rows. About 100 ms later, itemClickListener is told which
 * position was tapped. During binding, useCoupon decides whether a checker is shown as ticked, and
 * clickToCheck decides whether it can still be toggled.
 */
package ctrip.android.pay.view.commonview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.util.setBottomMargin
import ctrip.android.pay.foundation.util.setTopMargin
import ctrip.android.pay.foundation.view.component.ImageChecker
import ctrip.android.pay.view.commonview.decoration.SimpleDividerDecoration
import ctrip.business.pic.album.utils.DensityUtils
import ctrip.foundation.util.DateUtil
import ctrip.foundation.util.DeviceUtil

import java.text.SimpleDateFormat

/**
 * The context argument must not be null, because it is force-unwrapped when passed to RecyclerView
 * and a null value throws at construction.
 */
class TakeSpendCouponView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context!!, attrs, defStyle) {
    companion object {
        private const val TYPE_HEADER = 0x01
        private const val TYPE_NORMAL = 0x02
        /**
         * DIVIDER_HEIGHT serves as both the gap between rows and the list's top padding; PADDING
         * is the horizontal inset.
         */
        private val DIVIDER_HEIGHT = DeviceUtil.getPixelFromDip(15f)
        private val PADDING = DeviceUtil.getPixelFromDip(25f)
    }

    /**
     * Assigned only while still null, so once a non-empty list arrives, later lists passed to
     * setCoupons or updateCoupons are not adopted; resetCoupons mutates the models in place.
     */
    private var couponViews: MutableList<FreeInterestCouponViewModel>? = null
    private var stages: List<StageInformationModel>? = null
    private var couponAdapter: CouponAdapter? = null
    /**
     * Invoked from a runnable posted 100 ms after a checker click, with the position captured when
     * the row was bound.
     */
    var itemClickListener: OnItemClickListener? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(SimpleDividerDecoration(DIVIDER_HEIGHT, PADDING, PADDING, 0))
        setPadding(PADDING, DIVIDER_HEIGHT, PADDING, 0)
        // With clipToPadding off, rows draw into the top and side padding while scrolling instead
        // of being cut at it.
        clipToPadding = false
    }

    /**
     * A null or empty list returns at once, so neither stages nor the adapter are touched in that
     * case.
     */
    fun setCoupons(couponViews: MutableList<FreeInterestCouponViewModel>?, stages: List<StageInformationModel>?) {
        if (CommonUtil.isListEmpty(couponViews)) return
        if (this.couponViews == null) {
            this.couponViews = couponViews
        }
        this.stages = stages
        // The adapter is created once, on the first non-empty call; every later call only asks it
        // to rebind all rows.
        if (adapter == null) {
            couponAdapter = CouponAdapter(this.couponViews)
            adapter = couponAdapter
        }
        couponAdapter?.notifyDataSetChanged()
    }

    /**
     * Same flow as setCoupons but without stages; the click handlers call it to redraw rows after
     * resetCoupons has changed the models.
     */
    fun updateCoupons(couponViews: MutableList<FreeInterestCouponViewModel>?) {
        if (CommonUtil.isListEmpty(couponViews)) return
        if (this.couponViews == null) {
            this.couponViews = couponViews
        }
        if (adapter == null) {
            couponAdapter = CouponAdapter(this.couponViews)
            adapter = couponAdapter
        }
        couponAdapter?.notifyDataSetChanged()
    }

    /**
     * Only mutates the models and does not notify the adapter; the click handlers call
     * updateCoupons afterwards to redraw. For example, ticking row 2 sets row 2 to useCoupon=false
     * and clickToCheck=false, and resets every other row to true/true, so at most one row ends up
     * ticked and locked.
     */
    fun resetCoupons(couponViews: MutableList<FreeInterestCouponViewModel>?, couponView: FreeInterestCouponViewModel?, isChecked: Boolean) {
        if (CommonUtil.isListEmpty(couponViews)) return
        couponViews?.forEach {
            // Kotlin's != uses equals(), so a model equal to couponView is treated as the tapped
            // one.
            if (it != couponView) {
                it.useCoupon = true
                it.clickToCheck = true
            } else {
                it.useCoupon = !isChecked
                it.clickToCheck = !isChecked
            }
        }
    }

    inner class CouponAdapter constructor(
        var couponViews: MutableList<FreeInterestCouponViewModel>?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * One holder type serves both layouts; a view absent from the inflated layout stays null,
         * and every later use goes through a safe call.
         */
        inner class CouponViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ivHeaderChecker: ImageChecker? = null
            var hcvLeft: HollowCircleView? = null
            var tvValue: TextView? = null
            var tvStatement: TextView? = null
            var tvExpiryDate: TextView? = null
            var tvLimit: TextView? = null
            var ivItemChecker: ImageChecker? = null

            init {
                ivHeaderChecker = Views.findViewById(itemView, R.id.iv_pay_ts_fic_header_checker) as ImageChecker?
                hcvLeft = Views.findViewById(itemView, R.id.hcv_pay_ts_fic_item_left) as HollowCircleView?
                tvValue = Views.findViewById(itemView, R.id.tv_pay_ts_fic_item_value) as TextView?
                tvStatement = Views.findViewById(itemView, R.id.tv_pay_ts_fic_item_statement) as TextView?
                tvExpiryDate = Views.findViewById(itemView, R.id.tv_pay_ts_fic_item_expiry_date) as TextView?
                tvLimit = Views.findViewById(itemView, R.id.tv_pay_ts_fic_item_limit) as TextView?
                ivItemChecker = Views.findViewById(itemView, R.id.iv_pay_ts_fic_item_checker) as ImageChecker?
            }
        }

        /**
         * Any view type other than TYPE_NORMAL inflates the header layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = if (viewType == TYPE_NORMAL) {
                LayoutInflater.from(parent.context).inflate(R.layout.pay_take_spend_free_interest_coupon_item, parent, false)
            } else {
                LayoutInflater.from(parent.context).inflate(R.layout.pay_take_spend_free_interest_coupon_header, parent, false)
            }
            return CouponViewHolder(view)
        }

        override fun getItemCount(): Int {
            return couponViews?.size ?: 0
        }

        @SuppressLint("SimpleDateFormat")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // This cast holds because onCreateViewHolder always returns a CouponViewHolder.
            val h = holder as CouponViewHolder
            val itemViewType = h.itemViewType
            val couponView = couponViews?.get(position)
            couponView?.let { item ->
                if (itemViewType == TYPE_HEADER) {
                    // The old listener is cleared first so that restoring a recycled row's state
                    // with setChecked cannot call resetCoupons for a stale item.
                    h.ivHeaderChecker?.setOnCheckedChangeListener(null)
                    // The checker shows as ticked when useCoupon is false, mirroring what
                    // resetCoupons writes.
                    h.ivHeaderChecker?.setChecked(!item.useCoupon)
                    h.ivHeaderChecker?.setOnCheckedChangeListener(object : ImageChecker.OnCheckedChangeListener {
                        override fun onCheckedChanged(checker: ImageChecker, isChecked: Boolean) {
                            resetCoupons(couponViews, item, isChecked)
                        }
                    })
                    // clickToCheck is false on the row that was just ticked, which blocks toggling
                    // it again until another row is chosen.
                    h.ivHeaderChecker?.setCheckable(item.clickToCheck)
                    // Refresh first, then notify the listener after the rows have been rebound;
                    // position is the bind-time value, not a fresh adapter position.
                    h.ivHeaderChecker?.setOnClickListener {
                        updateCoupons(couponViews)
                        postDelayed(Runnable {
                            itemClickListener?.onItemClick(this@TakeSpendCouponView, h.itemView, position)
                        }, 100)
                    }
                    // Tapping anywhere on the row behaves like tapping its checker.
                    h.itemView.setOnClickListener { h.ivHeaderChecker?.performClick() }
                } else {
                    // When there is no coupon, the row counts as unavailable: its checker is
                    // hidden and its views are disabled.
                    val isAvailable = item.coupon?.isAvailable ?: false
                    val topContent = item.coupon?.getCouponTopContent(item.coupon?.activityName)
                    val bottomContent = item.coupon?.getCouponBottomContent(item.coupon?.activityName)
                    if (topContent.isNullOrBlank()) {
                        h.tvValue?.visibility = View.GONE
                    } else {
                        h.tvValue?.visibility = View.VISIBLE
                        h.tvValue?.text = topContent
                    }
                    if (bottomContent.isNullOrBlank()) {
                        h.tvStatement?.visibility = View.GONE
                    } else {
                        h.tvStatement?.visibility = View.VISIBLE
                        h.tvStatement?.text = bottomContent
                    }
                    val value = h.tvValue
                    val statement = h.tvStatement
                    // If only the statement is visible, its bottom margin becomes 0; if only the
                    // value is visible, its top margin becomes 0. Every other case, including both
                    // hidden, uses 5dp above the value and 10dp below the statement.
                    if ((value != null && value.visibility == View.GONE)
                        && (statement != null && statement.visibility == View.VISIBLE)) {
                        setBottomMargin(statement, DeviceUtil.getPixelFromDip(0f))
                    } else if ((value != null && value.visibility == View.VISIBLE)
                        && (statement != null && statement.visibility == View.GONE)) {
                        setTopMargin(value, DeviceUtil.getPixelFromDip(0f))
                    } else {
                        if (value != null) {
                            setTopMargin(value, DeviceUtil.getPixelFromDip(5f))
                        }
                        if (statement != null) {
                            setBottomMargin(statement, DeviceUtil.getPixelFromDip(10f))
                        }
                    }
                    // An end time that yields no calendar gives an empty date, so the label is
                    // left with only its prefix.
                    val endTime = item.coupon?.endTime
                    val endCalendar = DateUtil.getCalendarByDateStr(endTime)
                    // A new formatter is built on each bind, using the default locale.
                    val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd")
                    val expiryDate = if (endCalendar == null) "" else {
                        simpleDateFormat.format(endCalendar.time)
                    }
                    // The listener is registered before the limit text is set, so it first runs
                    // after layout with the new text, and it removes itself on that first call. A
                    // single-line limit gives the expiry date a 16dp top margin; anything else
                    // gives 9dp.
                    h.tvLimit?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            h.tvLimit?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            if (h.tvLimit?.lineCount == 1) {
                                calculateTextSpacing(h, 16)
                            } else {
                                calculateTextSpacing(h, 9)
                            }
                        }
                    })
                    h.tvExpiryDate?.text = "有效期至 $expiryDate"
                    h.tvLimit?.text = item.coupon?.useRuleTips
                    // Unavailable coupons show no checker, though the listeners below are still
                    // attached.
                    h.ivItemChecker?.visibility = if (!isAvailable) View.GONE else View.VISIBLE
                    h.ivItemChecker?.setOnCheckedChangeListener(null)
                    h.ivItemChecker?.setChecked(!item.useCoupon)
                    h.ivItemChecker?.setCheckable(item.clickToCheck)
                    // Same clear-set-attach order as the header, so binding never triggers
                    // resetCoupons.
                    h.ivItemChecker?.setOnCheckedChangeListener(object : ImageChecker.OnCheckedChangeListener {
                        override fun onCheckedChanged(checker: ImageChecker, isChecked: Boolean) {
                            resetCoupons(couponViews, item, isChecked)
                        }
                    })
                    h.ivItemChecker?.setOnClickListener {
                        updateCoupons(couponViews)
                        postDelayed(Runnable {
                            itemClickListener?.onItemClick(this@TakeSpendCouponView, h.itemView, position)
                        }, 100)
                    }
                    h.itemView.setOnClickListener { h.ivItemChecker?.performClick() }
                    // These enabled flags follow availability; the row's look in each state comes
                    // from its layout resources.
                    h.hcvLeft?.isEnabled = isAvailable
                    h.tvExpiryDate?.isEnabled = isAvailable
                    h.tvLimit?.isEnabled = isAvailable
                    h.itemView.isEnabled = isAvailable
                }
            }
        }

        /**
         * setMargins overwrites all four margins, so the left, right and bottom margins of the
         * expiry date become 0; the dp value is converted using the list's context.
         */
        fun calculateTextSpacing(h: CouponViewHolder, topMargin: Int) {
            // 获取 LinearLayout 的 LayoutParams
            val params = h.tvExpiryDate?.layoutParams as? LinearLayout.LayoutParams

            // 设置上边距
            params?.setMargins(0, DensityUtils.dp2px(context, topMargin), 0, 0)

            // 将修改后的 LayoutParams 应用到 TextView
            h.tvExpiryDate?.layoutParams = params
        }

        /**
         * A model at this position with isHeader set gives TYPE_HEADER; a null model falls through
         * to TYPE_NORMAL.
         */
        override fun getItemViewType(position: Int): Int {
            val couponView = couponViews?.get(position)
            couponView?.let {
                if (it.isHeader) return TYPE_HEADER
            }
            return TYPE_NORMAL
        }
    }

    /**
     * Receives this list, the tapped row's item view, and the row's bind-time position.
     */
    interface OnItemClickListener {
        fun onItemClick(parent: RecyclerView, view: View, position: Int)
    }
}
