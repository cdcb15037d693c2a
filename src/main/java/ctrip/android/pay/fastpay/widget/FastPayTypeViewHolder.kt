/*
 * Shows a list of fast-pay ways in a RecyclerView and tracks which pay type the user has chosen.
 * Construction wires the inner adapter into the given RecyclerView. The adapter draws one
 * FastPayTypeItem per provider in PayTypeListData. A click stores that provider's selectPayType as
 * mSelectPayType, passes the view to the outer onClickListener and then redraws every row. The
 * page tag sets the rules: on "pay_quickpay", binding a row itself changes the selection, and
 * getSelectedProvider ignores it.
 */
package ctrip.android.pay.fastpay.widget

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel

import java.util.ArrayList

class FastPayTypeViewHolder(val mContext: FragmentManager?, val mRootView: RecyclerView, val mPayTypeListData: PayTypeListData, val onClickListener: View.OnClickListener) {

    private val mPayTypeAdapter: FastPayWayAdapter = FastPayWayAdapter()

    private var mDiscountClick: DiscountClick? = null

    /**
     * Stays -1 until a row is clicked or a "pay_quickpay" row is bound; getSelectPayType returns
     * it unchanged.
     */
    private var mSelectPayType: Int = -1

    init {
        initView()
    }

    fun initView() {
        mRootView.overScrollMode = View.OVER_SCROLL_NEVER
        mRootView.isNestedScrollingEnabled = false
        mRootView.layoutManager = LinearLayoutManager(mRootView.context)
        mRootView.adapter = mPayTypeAdapter
        mRootView.setHasFixedSize(true)
    }

    fun setUseDiscountClick(clickListener: DiscountClick?) {
        mDiscountClick = clickListener
    }

    fun getSelectPayType(): Int {
        return mSelectPayType
    }

    fun getSelectedProvider(): FastPayWayProvider? {
        // On "pay_quickpay" this is always the first provider. Elsewhere, first throws
        // NoSuchElementException when no provider's selectPayType equals mSelectPayType, and [0]
        // throws on an empty list.
        return if (mPayTypeListData.pageTag == "pay_quickpay")
            mPayTypeListData.providers[0]
        else
            mPayTypeListData.providers.first { it.selectPayType() == mSelectPayType }
    }

    fun refreshView() {
        // Rebinds every row, so each row's selected state is checked again against the current
        // mSelectPayType.
        mPayTypeAdapter.notifyDataSetChanged()
    }

    interface DiscountClick {
        fun clickDiscount(payType: Int, discountModel: PDiscountInformationModel?)
    }

    inner class FastPayWayAdapter : RecyclerView.Adapter<FastPayWayAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(FastPayTypeItem(mRootView.context))

        override fun getItemCount() = mPayTypeListData.providers.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val provider = mPayTypeListData.providers[position]
            // Only the last row gets no divider: with three providers, positions 0 and 1 pass true
            // and position 2 passes false.
            holder.bindView(provider, position != itemCount - 1)
        }

        inner class VH(private val mPayTypeItem: FastPayTypeItem) : RecyclerView.ViewHolder(mPayTypeItem) {

            fun bindView(provider: FastPayWayProvider, isAddDivider: Boolean) {
                provider.setPageTag(mPayTypeListData.pageTag)
                // The row counts as selected when its pay type equals the stored one. The listener
                // stores the selection before calling the outer listener, so that listener already
                // sees the new value through getSelectPayType.
                mPayTypeItem.provideData(provider, mPayTypeListData.pageTag, provider.selectPayType() == mSelectPayType, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mSelectPayType = provider.selectPayType()
                        onClickListener.onClick(v)
                        refreshView()
                    }
                })

                // The whole row becomes clickable here only on "pay_main_quickpay" and only when
                // the item reports itself selectable.
                if (mPayTypeItem.mIsSelectedable && mPayTypeListData.pageTag == "pay_main_quickpay") {
                    mPayTypeItem.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            mSelectPayType = provider.selectPayType()
                            onClickListener.onClick(v)
                            refreshView()
                        }
                    })
                }
                // On "pay_quickpay" the whole row is clickable only when there is more than one
                // pay way.
                if (mPayTypeListData.isMoreThanOnePayWay) {
                    if (mPayTypeListData.pageTag == "pay_quickpay") {
                        mPayTypeItem.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                mSelectPayType = provider.selectPayType()
                                onClickListener.onClick(v)
                                refreshView()
                            }
                        })
                    }
                }
                // 快捷支付页面时  默认第一张卡片被选中
                if (mPayTypeListData.pageTag == "pay_quickpay") {
                    // Every bind on this page overwrites the selection with the row just bound, so
                    // the value follows the most recently bound row, including rows rebound by
                    // refreshView after a click.
                    mSelectPayType = provider.selectPayType()
                }
                //拼接分割线
                if (isAddDivider) {
                    mPayTypeItem.addDivider()
                }
                // Passes the red-dot and change visibilities in that order: with several pay ways,
                // "pay_quickpay" follows isShowRedDot and shows change; with one pay way it hides
                // both; other pages always hide the dot and show change.
                if (mPayTypeListData.pageTag == "pay_quickpay") {
                    //多个支付方式时
                    if (mPayTypeListData.isMoreThanOnePayWay) {
                        mPayTypeItem.isShowRedDotAndChangeVisibility(if (mPayTypeListData.isShowRedDot) View.VISIBLE else View.GONE, View.VISIBLE)
                    } else {
                        mPayTypeItem.isShowRedDotAndChangeVisibility(View.GONE, View.GONE)
                    }
                } else {
                    mPayTypeItem.isShowRedDotAndChangeVisibility(View.GONE, View.VISIBLE)
                }

            }

        }

    }

    /**
     * isShowRedDot is the only mutable field, and a change appears only after refreshView rebinds
     * the rows.
     */
    data class PayTypeListData(
            val providers: ArrayList<FastPayWayProvider>,
            val logModel: LogTraceViewModel,
            val pageTag: String,
            var isShowRedDot: Boolean,
            val isMoreThanOnePayWay: Boolean)

}
