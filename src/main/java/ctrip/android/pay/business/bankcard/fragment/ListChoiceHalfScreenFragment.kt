/*
 * Shows a half-screen list for picking one item of type T, with an optional letter index beside
 * it, and leaves the data, header and index details to subclasses. initContentView first calls
 * initTypeData, then wires the list to mChoiceAdapter and attaches the click and index-touch
 * listeners. Each onResume runs readDataFromDB on a new background thread and then initPageData on
 * the UI thread. Item taps either hand the item to processItemClick and close the sheet, or record
 * it as currentModel and refresh the list, depending on mIsNeedDismiss.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import ctrip.android.basebusiness.utils.ResoucesUtils
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.adapter.ListChoiceAdapter
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.util.getColor
import ctrip.foundation.util.DeviceUtil

abstract class ListChoiceHalfScreenFragment<T> : PayBaseHalfScreenFragment() {

    protected var mTopLayout: LinearLayout? = null
    protected var mIndexLayout: LinearLayout? = null
    private var mListView: ListView? = null
    protected var mChoiceAdapter: ListChoiceAdapter<T>? = null
    protected var data: List<T> = ArrayList()
    protected var indexData: List<String> = ArrayList()
    protected var currentModel: T? = null
    protected var mTopLayoutType = TOP_LAYOUT_NOTHING
    protected var listener: ChoiceListener<T>? = null
    protected var mIsNeedDismiss = true

    override fun initView() {}

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initPresenter() {}

    override fun initContentView(): View {
        // initTypeData runs before the adapter is attached on the lines below, so an adapter a
        // subclass creates here is the one the list receives.
        initTypeData()
        val rootView = View.inflate(context, R.layout.pay_custom_credit_card_select_layout, null)
        mTopLayout = rootView.findViewById<View>(R.id.pay_ll_card_list_layout) as LinearLayout?
        mIndexLayout = rootView.findViewById<View>(R.id.pay_ll_card_view_index) as LinearLayout?
        mListView = rootView.findViewById<View>(R.id.pay_ll_card_list_view) as ListView?
        mListView!!.adapter = mChoiceAdapter
        mListView!!.onItemClickListener = itemClickListener
        mIndexLayout?.setOnTouchListener(indexTouchListener)
        initTopLayout()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Data is reloaded on every resume, not once, so returning to the sheet re-reads it.
        prepareData()
    }

    protected fun prepareData() {
        Thread(PrepareDataRunnable()).start()
    }

    protected abstract fun initTypeData()

    protected abstract fun initTopLayout()

    protected abstract fun initListLayout()

    protected abstract fun readDataFromDB()

    protected abstract fun initPageData()

    protected abstract fun processItemClick(model: T)

    /**
     * Rebuilds one label per indexData entry, each with weight 1 and zero height, so the labels
     * share the column's height equally. It clears old labels first, so repeated calls do not
     * stack them.
     */
    protected open fun initIndexLayout() {
        val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        mIndexLayout?.removeAllViews()
        if (indexData.isNotEmpty() && activity != null) {
            for (i in indexData.indices) {
                val textView = TextView(activity)
                textView.text = indexData[i]
                textView.gravity = Gravity.CENTER
                textView.setTextColor(getColor(R.color.pay_color_515c68))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_city_list_index))
                textView.layoutParams = param
                mIndexLayout?.addView(textView)
            }
        }
    }

    /**
     * Fallback height for the index column before it has been laid out: window height minus the
     * status bar, title bar and search bar heights.
     */
    private fun getIndexLayoutHeight(): Float {
        val searchLayoutHeight = 1 * resources.getDimension(R.dimen.city_select_search_height)
        val titleHeight = resources.getDimension(R.dimen.titlePreferredHeightNoShadow)
        return (DeviceUtil.getWindowHeight()
                - ResoucesUtils.getStatusBarHeight() - titleHeight - searchLayoutHeight)
    }

    /**
     * 根据点击索引的下标来决定应该定位到列表的位置
     */
    protected abstract fun getPosByTouchIndex(index: Int): Int

    protected abstract fun skipSearchPage()

    fun setOnChoiceListener(listener: ChoiceListener<T>) {
        this.listener = listener
    }

    override fun getContentHeight(): Int {
        return DeviceUtil.getPixelFromDip(510f)
    }

    /**
     * data is indexed by the list row position, so data and the adapter's rows must stay in the
     * same order.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        processItemClick(data[position])
        if (mIsNeedDismiss) {
            dismissSelf()
        } else {
            // With mIsNeedDismiss false the sheet stays open, and the tapped item becomes
            // currentModel before the rows are redrawn.
            currentModel = data[position]
            mChoiceAdapter!!.notifyDataSetChanged()
        }
    }

    private val indexTouchListener = View.OnTouchListener { view, event ->
        val action = event.action
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
            && indexData.size > 0) {
            var viewHeight = view.height
            if (viewHeight <= 0) {
                viewHeight = getIndexLayoutHeight().toInt()
            }
            // Maps the touch y to an index slot of equal height. For example, a 260 px column with
            // 26 entries gives 10 px slots, so y = 55 selects index 5.
            var index = (event.y / (viewHeight / indexData.size)).toInt()
            // A finger dragged past the column's bottom or top edge still selects the last or
            // first entry.
            if (index >= indexData.size) {
                index = indexData.size - 1
            } else if (index < 0) {
                index = 0
            }
            var position = getPosByTouchIndex(index)//索引指向的首个数据所在数据的下标
            if (position < 0) {
                position = 0
            }
            mListView!!.setSelection(position)
        }
        // The event is always consumed, so the column keeps receiving the MOVE events that let a
        // drag scroll the list continuously.
        true
    }

    private inner class PrepareDataRunnable : Runnable {
        override fun run() {
            readDataFromDB()
            // The fragment may have been detached while the background read ran, so the UI step is
            // skipped when there is no activity.
            if (activity != null) {
                activity?.runOnUiThread(PrepareDataUiRunnable())
            }
        }

    }

    private inner class PrepareDataUiRunnable : Runnable {
        override fun run() {
            initPageData()
        }

    }

    interface ChoiceListener<T> {
        fun onChoiceListener(model: T)
    }

    companion object {
        val TOP_LAYOUT_NOTHING = 0
    }
}
