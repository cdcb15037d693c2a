/*
 * Builds a panel that lists installment options as rows, keeps a single selected row, and reports
 * user actions to a TakeSpendListViewClickListener. The constructors inflate the root layout and
 * wire the cancel, rule and submit buttons. setViewData then clears the old rows and selection,
 * shows the formatted total and adds one row per StageInfoWarpModel. The selection is shared
 * through selectStageInfoWarp and selectImageView: a row click clears the previous mark with
 * setBeforeModel, marks the new row with setCurrentModel, and only then notifies the listener. Set
 * the listener with setItemClickListener before any clicks, because every call to it is null-safe
 * and is dropped when no listener is set.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.foundation.view.PayInfoLoadingView
import ctrip.android.pay.foundation.view.component.WrapFrameLayout
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.common.util.DeviceInfoUtil
import ctrip.foundation.FoundationContextHolder

import kotlin.jvm.internal.Ref

/**
 *
 *信用支付套餐选择页面
 */
class TakeSpendListView : LinearLayout {
    var takeSpendViewClick: TakeSpendListViewClickListener? = null
    var totalPrice: TextView? = null
    var stageRule: View? = null
    var itemContainer: LinearLayout? = null
    var takespendCancel: View? = null
    var takespendSubmit: View? = null
    var takespendSelectTip: TextView? = null
    var stageLoading: FrameLayout? = null
    var wrapFramelayout: WrapFrameLayout? = null
    var payInfoLoadingView: PayInfoLoadingView? = null
    var selectStageInfoWarp: StageInfoWarpModel? = null
    var selectImageView: SVGImageView? = null
    var payTotalprice: Long? = 0L
    var mContext: Context? = null
    /**
     * Only the (Context, String) constructor assigns this, after initView and initListener have
     * already run, so view setup never sees it.
     */
    var stagedDesc: String? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Delegates through the one-argument chain, so inflation and listener wiring finish before
     * stagedDesc is assigned.
     */
    constructor(context: Context, stagedDesc: String) : this(context) {
        this.stagedDesc = stagedDesc
    }

    /**
     * Every constructor ends here, and initView must run before initListener because the listeners
     * attach to views that initView looks up.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.mContext = context
        initView()
        initListener()
    }

    fun initView() {
        // Inflated with a null parent, so the root's own layout_ attributes in XML are ignored,
        // and addView gives it default params.
        val rootLayout = LayoutInflater.from(mContext).inflate(R.layout.pay_layout_take_spend_dialog_root, null)
        rootLayout.setPadding(0, DeviceInfoUtil.getPixelFromDip(11f), 0, DeviceInfoUtil.getPixelFromDip(15f))
        addView(rootLayout)
        this.totalPrice = rootLayout.findViewById<View>(R.id.pay_takespend_totalprice) as TextView
        this.stageRule = rootLayout.findViewById(R.id.pay_stage_rule)
        this.takespendSelectTip = rootLayout.findViewById<View>(R.id.pay_takespend_select_tip) as TextView
        this.itemContainer = rootLayout.findViewById<View>(R.id.pay_takespend_item_container) as LinearLayout
        this.stageLoading = rootLayout.findViewById<View>(R.id.pay_fl_stage_loading) as FrameLayout
        this.wrapFramelayout = rootLayout.findViewById<View>(R.id.pay_wrap_frame_layout) as WrapFrameLayout
        this.payInfoLoadingView = rootLayout.findViewById<View>(R.id.pay_pb_dialog_stage_loading) as PayInfoLoadingView

        takespendSubmit = rootLayout.findViewById(R.id.pay_takespend_submit)
        this.takespendCancel = rootLayout.findViewById(R.id.pay_takespend_cancel)

        // These params apply to this panel itself: full width, centered, with 10dp side margins.
        // FrameLayout params only take effect when the parent is a FrameLayout.
        var layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        layoutParams.leftMargin = DeviceInfoUtil.getPixelFromDip(10f)
        layoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(10f)
        this.layoutParams = layoutParams
        takespendSubmit?.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId())
    }

    fun initListener() {
        takespendCancel?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                takeSpendViewClick?.exitClick()
            }

        })

        stageRule?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                takeSpendViewClick?.takeSpendDetailClick()
            }

        })

        takespendSubmit?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                // Both calls go to the same listener, with exitClick first, so the panel's exit is
                // reported before the submit.
                takeSpendViewClick?.exitClick()
                takeSpendViewClick?.onSubmitClick()
            }

        })
    }

    /**
     * Resets the selection and tip before rebuilding, so no mark from an earlier list survives.
     * With the default stageCount of 0, a row is preselected only if its model's stageCount is
     * also 0.
     */
    fun setViewData(totalprice: Long, stageInfoList: List<StageInfoWarpModel>?, stageCount: Int = 0) {
        payTotalprice = totalprice
        itemContainer?.removeAllViews()
        selectStageInfoWarp = null
        selectImageView = null
        takespendSelectTip?.text = ""
        totalPrice?.text = String.format(resources.getString(R.string.pay_take_spend_totalprice), toDecimalString(totalprice))
        addStageItemView(stageInfoList, stageCount)
    }


    /**
     * Each row is followed by a 0.5dp divider inset 15dp from the left, including after the last
     * row. A null list adds nothing.
     */
    fun addStageItemView(stageInfoList: List<StageInfoWarpModel>?, stageCount: Int = 0) {
        stageInfoList?.forEach { stageinfo ->
            val stageItem = LayoutInflater.from(mContext).inflate(R.layout.pay_layout_take_spend_dialog_item, null)
            val installment = stageItem.findViewById<View>(R.id.pay_takespend_installment) as TextView
            val installmentDesc = stageItem.findViewById<View>(R.id.pay_takespend_installment_desc) as TextView
            val takespendSelect = stageItem.findViewById<View>(R.id.pay_takespend_select) as SVGImageView

            installment.text = stageinfo.titleText
            installmentDesc.text = stageinfo.descText

            // Every row whose stageCount equals the argument is flagged and drawn as selected.
            // selectStageInfoWarp ends up holding the last matching row.
            stageinfo.mIsSelected = stageinfo.mStageInformationModel.stageCount == stageCount

            setTakespendSelect(takespendSelect, stageinfo.mIsSelected)

            if (stageinfo.mIsSelected) {
                setCurrentModel(takespendSelect, stageinfo)
            }

            // The holder gives the row's click listener its model, which the listener compares by
            // identity with selectStageInfoWarp.
            val stageInfoWarp = Ref.ObjectRef<StageInfoWarpModel>()
            stageInfoWarp.element = stageinfo
            // Clicking the row that is currently selected returns early.
            stageItem.setOnClickListener(StageItemClickListener(stageInfoWarp, this, stageCount))

            itemContainer?.addView(stageItem)
            val lineView = addLineView()
            var lineLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(0.5f))
            lineLayoutParams.leftMargin = DeviceInfoUtil.getPixelFromDip(15f)
            itemContainer?.addView(lineView, lineLayoutParams)
        }
    }

    fun getCurrentSelectModel(): StageInfoWarpModel? {
        return selectStageInfoWarp
    }

    /**
     * Also writes the row's repayDesc into the shared tip. A null repayDesc clears the tip, and
     * literal backslash-n sequences become line breaks, so "a\\nb" shows on two lines.
     */
    fun setTakespendSelect(takespendSelectView: SVGImageView?, isSelect: Boolean = false, currentModel: StageInformationModel) {
        setTakespendSelect(takespendSelectView, isSelect)
        val tip = currentModel.repayDesc
        val tipFormatRep = if (tip == null) "" else PaymentUtil.replaceString(tip, "\\n", "\n")
        takespendSelectTip?.text = tipFormatRep
    }

    /**
     * The paint color is applied on every call before the icon is chosen, so both icons get the
     * same tint.
     */
    fun setTakespendSelect(takespendSelectView: SVGImageView?, isSelect: Boolean = false) {
        // 选择框颜色需动态设置
        takespendSelectView?.setSvgPaintColor(ContextCompat.getColor(FoundationContextHolder.context, R.color.pay_color_099fde))
        if (!isSelect) {
            takespendSelectView?.setSvgSrc(R.raw.pay_takespend_unselect, FoundationContextHolder.context)
        } else {
            takespendSelectView?.setSvgSrc(R.raw.pay_takespend_select, FoundationContextHolder.context)
        }
    }

    fun addLineView(): View {
        val lineView = View(mContext)
        lineView.setBackgroundColor(ContextCompat.getColor(FoundationContextHolder.context, R.color.pay_color_eeeeee))
        return lineView
    }


    fun setItemClickListener(listener: TakeSpendListViewClickListener) {
        this.takeSpendViewClick = listener
    }

    interface TakeSpendListViewClickListener {
        fun onSubmitClick()

        fun takeSpendDetailClick()

        fun exitClick()

        fun onItemClick(stage: StageInfoWarpModel)
    }

    /**
     * Turns off the wrapper's loading state, hides the overlay and stops the spinner together.
     */
    fun stopStageLoading() {
        wrapFramelayout?.setLoading(false)
        stageLoading?.visibility = View.GONE
        payInfoLoadingView?.stopLoading()
    }

    /**
     * Clears the previous model's flag and redraws its icon, so isSelect is always false here.
     * With no previous selection, both references are null and nothing is drawn.
     */
    fun setBeforeModel() {
        selectStageInfoWarp?.mIsSelected = false
        val isSelect = selectStageInfoWarp?.mIsSelected ?: false
        setTakespendSelect(selectImageView, isSelect)
    }

    /**
     * The flag and references are stored before drawing, so getCurrentSelectModel returns this row
     * as soon as the icon and tip update.
     */
    private fun setCurrentModel(takespendSelectView: SVGImageView?, stageInfo: StageInfoWarpModel) {
        stageInfo.mIsSelected = true
        selectStageInfoWarp = stageInfo
        selectImageView = takespendSelectView
        val isSelect = stageInfo.mIsSelected
        val stageModel = stageInfo.mStageInformationModel
        setTakespendSelect(takespendSelectView, isSelect, stageModel)
    }

    private class StageItemClickListener(private val model: Ref.ObjectRef<StageInfoWarpModel>, private val listView: TakeSpendListView, private val selectStageCount: Int) : OnClickListener {
        override fun onClick(view: View?) {

            if (model.element === listView.selectStageInfoWarp) {
                return
            }
            listView.setBeforeModel()
            // The icon is looked up inside the clicked row view, not from a stored reference.
            val takespendSelectView = view?.findViewById<SVGImageView>(R.id.pay_takespend_select)
            listView.setCurrentModel(takespendSelectView, model.element)
            // Fired only after the panel's state is updated, so onItemClick can read the new
            // selection through getCurrentSelectModel.
            listView.takeSpendViewClick?.onItemClick(model.element)
        }
    }
}
