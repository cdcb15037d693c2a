/*
 * Base half-screen fragment for bank-card entry that sizes its content panel around the soft
 * keyboard and keeps it anchored to the bottom of the window. onCreate switches the window to
 * resize mode and creates a SoftHideKeyBoardUtil only when none is initialised yet; onViewCreated
 * and updateParentTopMargin then use that util's window height so at least 44dp stays free above
 * the panel. Subclasses supply the title, the bottom text, the card view (wrapped in PayCardView)
 * and the bottom click handler. The bottom button starts disabled until the callback from
 * lastItemCompleteListener enables it. Close and back presses first hide a showing keyboard and
 * run the real close from the util's close callback.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.utils.SoftHideKeyBoardUtil
import ctrip.android.pay.business.bankcard.view.PayCardView
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getDimensionPixelOffset
import ctrip.android.pay.foundation.util.setTopMargin
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.imm.CtripInputMethodManager

abstract class PayBaseCardHalfFragment : PayBaseHalfScreenFragment() {

    /**
     * 软键盘的辅助类
     */
    private var mSoftHideKeyBoardUtil: SoftHideKeyBoardUtil? = null

    protected var mPayCardView: PayCardView? = null

    /**
     * When true, getBottomLayoutParams returns null, so no bottom layout params are built; it must
     * be set before initParams runs to take effect.
     */
    protected var mIsHasSaveCardView = false //当前是否含有免密免验页面

    protected var mLogTraceViewModel: LogTraceViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 软键盘弹出时调整窗口大小
        val decorView = if (activity?.window != null) activity?.window?.decorView else null
        activity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        if (!mIsFastPay) {
            decorView?.run {
                this.setBackgroundColor(getColor(R.color.white))
            }
        }
        // Only creates a util when none is initialised, so mSoftHideKeyBoardUtil can stay null;
        // clickCloseIcon and clickKeyBack then take the plain close path.
        if (!SoftHideKeyBoardUtil.isInit()) {
            mSoftHideKeyBoardUtil = SoftHideKeyBoardUtil(activity as CtripBaseActivity)
            mSoftHideKeyBoardUtil?.setCloseState(false)
        }
        windowHeight = SoftHideKeyBoardUtil.getWindowHeight()
        isInputView = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var totalHeight = getContentHeight()
        //内容区高度不超过窗口高度减去44dp
        if (SoftHideKeyBoardUtil.getWindowHeight() - getContentHeight() < getDimensionPixelOffset(R.dimen.DP_44) && SoftHideKeyBoardUtil.getWindowHeight() > 0) {
            // Caps the panel so 44dp stays above it, e.g. window 1920px, content 1900px, 44dp =
            // 132px at 3x: 20 < 132, so height becomes 1788; skipped while the window height is
            // still 0.
            totalHeight = SoftHideKeyBoardUtil.getWindowHeight() - getDimensionPixelOffset(R.dimen.DP_44)
        }
        //更新内容区view的高度和margin
        mRootView?.also {
            // A content height of 0 means wrap content instead of a fixed height.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (getContentHeight() == 0) ViewGroup.LayoutParams.WRAP_CONTENT else totalHeight)
            params.topMargin = getContentTopMargin()
            params.gravity = Gravity.BOTTOM
            it.layoutParams = params
        }

        //更新整体布局上移量
        updateParentTopMargin()
    }

    override fun initParams() {
        mBottomLayoutParams = getBottomLayoutParams()
    }

    private fun getBottomLayoutParams(): RelativeLayout.LayoutParams? {
        var bottomLayoutParams: RelativeLayout.LayoutParams? = null
        //如果有免密免验开关保存页面，则不需要在这里重叠
        if (!mIsHasSaveCardView) {
            // A 48dp bottom bar placed below the custom view with 15dp margins on the left, right
            // and bottom.
            bottomLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimensionPixelOffset(R.dimen.DP_48))
            bottomLayoutParams.addRule(RelativeLayout.BELOW, R.id.pay_fl_custom_view)
            bottomLayoutParams.bottomMargin = getDimensionPixelOffset(R.dimen.DP_15)
            bottomLayoutParams.leftMargin = getDimensionPixelOffset(R.dimen.DP_15)
            bottomLayoutParams.rightMargin = getDimensionPixelOffset(R.dimen.DP_15)
        }
        return bottomLayoutParams
    }

    override fun initContentView(): View {
        // Throws if the fragment is not attached to an activity.
        val activity = activity!!
        val cardView = getPayCardInfoView()
        mPayCardView = PayCardView(activity, cardView)
        return mPayCardView!!
    }

    /**
     * 更新文字键盘软键盘输入后，软键盘收起，对应布局移动的问题
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // Re-applies the top margin when shown again, since the keyboard may have changed the
        // window while this fragment was hidden.
        if (!hidden)
            updateParentTopMargin()
    }

    abstract fun getTitleText(): String
    abstract fun getBottomText(): String
    abstract fun getPayCardInfoView(): View
    abstract fun onBottomClickListener(v: View)

    // 更新半页整体位置
    fun updateParentTopMargin() {
        // Posted so it runs after layout, e.g. window 1920px, content 600px gives a 1320px top
        // margin; content 1900px gives 20px, which is raised to 44dp.
        mRootView?.post {
            var totalHeight = SoftHideKeyBoardUtil.getWindowHeight() - getContentHeight()
            if (totalHeight < getDimensionPixelOffset(R.dimen.DP_44)) {
                totalHeight = getDimensionPixelOffset(R.dimen.DP_44)
            }
            mParentView?.apply {
                setTopMargin(this, totalHeight)
            }
        }
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(getTitleText())
        mRootView?.bottomView?.setTextView(getBottomText())
        setBottomEnable(false)
        mRootView?.bottomView?.setBottomClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBottomClickListener(v)
            }
        })
    }

    override fun clickCloseIcon() {
        // With the keyboard open, the close is deferred to the callback fired after the keyboard
        // hides; the cancel trace below is logged at once in both branches.
        if (mSoftHideKeyBoardUtil != null && mSoftHideKeyBoardUtil!!.isSoftKeyboardShow) {
            mSoftHideKeyBoardUtil?.setCloseState(true)
            mSoftHideKeyBoardUtil?.setCloseEventCallback(object : CtripDialogHandleEvent {
                override fun callBack() {
                    super@PayBaseCardHalfFragment.clickCloseIcon()
                }
            })
            CtripInputMethodManager.hideSoftInput(activity)
        } else {
            super.clickCloseIcon()
        }
        PayLogTraceUtil.logCode(mLogTraceViewModel, "c_pay_show_show_fill_in_bankcard_cancel")
    }

    /**
     * 点击最后一个Item的回调
     */
    protected fun lastItemCompleteListener(): CtripDialogHandleEvent {
        // Subclasses pass this to the last input item so completing it enables the bottom button.
        return object : CtripDialogHandleEvent {
            override fun callBack() {
                setBottomEnable(true)
            }
        }
    }

    /**
     * 设置 底部栏 按钮的状态
     */
    fun setBottomEnable(isEnable: Boolean) {
        mRootView?.bottomView?.setEnabled(isEnable)

        // Enabled shows white text, disabled shows grey text.
        if (isEnable) {
            mRootView?.bottomView?.setTextViewColor(getColor(R.color.pay_color_ffffff))
        } else {
            mRootView?.bottomView?.setTextViewColor(getColor(R.color.pay_color_999999))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also done in onDestroyView; the null check makes the second release do nothing.
        if (mSoftHideKeyBoardUtil != null) {
            mSoftHideKeyBoardUtil?.removeGlobalLayoutListener()
            mSoftHideKeyBoardUtil = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mSoftHideKeyBoardUtil != null) {
            mSoftHideKeyBoardUtil?.removeGlobalLayoutListener()
            mSoftHideKeyBoardUtil = null
        }
    }

    override fun clickKeyBack() {
        // Unlike clickCloseIcon, back only waits for the keyboard to hide in fast-pay mode.
        if (mSoftHideKeyBoardUtil != null && mSoftHideKeyBoardUtil!!.isSoftKeyboardShow && mIsFastPay) {
            mSoftHideKeyBoardUtil?.setCloseState(true)
            mSoftHideKeyBoardUtil?.setCloseEventCallback(object : CtripDialogHandleEvent {
                override fun callBack() {
                    super@PayBaseCardHalfFragment.clickKeyBack()
                }
            })
            CtripInputMethodManager.hideSoftInput(activity)
        } else {
            super.clickKeyBack()
        }
    }

}
