/*
 * Provides the base for bottom-anchored half-screen payment pages. Subclasses supply the content
 * view and adjust the protected flags in initParams. onCreateView wraps that view in a
 * PayHalfScreenView sized to getContentHeight and pinned to the bottom. onViewCreated then finds
 * the activity's shared half-screen container, sets the title icons and, when a start height was
 * given, animates that container from the start height to this page's height. goBack plays the
 * reverse animation, and the close icon either removes the home half-screen page or first asks in
 * a retain dialog.
 */
package ctrip.android.pay.business.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.RelativeLayout

import ctrip.android.pay.business.R
import ctrip.android.pay.business.anim.AnimationProvider
import ctrip.android.pay.business.bankcard.ivew.IUiTemplate
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getString as getPayString
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.DeviceUtil

/**
 * 半屏页面 父类。所有半屏页面继承自该类
 *
 */
abstract class PayBaseHalfScreenFragment : CtripServiceFragment(), IUiTemplate, IOnKeyBackEvent {
    /**
     * 是否有title。不传则默认true
     */
    protected var mIsHaveTitle = true
    /**
     * 是否有底部按钮。不传则默认true
     */
    protected var mIsHaveBottom = true
    /**
     * 底部按钮内容。如果没有传的话会有默认值
     */
    protected var mBottomText = getPayString(R.string.pay_riskctrl_confirm)
    /**
     * 底部按钮距离顶部距离。如果没有传的话会有默认值
     */
    protected var mBottomTopMarginDPId = R.dimen.DP_25
    /**
     * 是否保留提示框。默认不保留，直接返回关闭页面。
     */
    protected var mIsRetainAlert = false
    /**
     * 弹窗文案id
     */
    protected var mDialogContextResId = R.string.pay_alert_pay_again
    open fun customTag(): String? {
        return null
    }

    /**
     * 半屏主按钮文案id
     */
    protected var mPositiveTxtResId = R.string.pay_fast_continue_pay
    /**
     * 起始位置。
     * >0则进行动画处理，否则直接展示
     */
    protected var mFromHeight = 0
    /**
     * Set by showPayLoading and checked by hidePayLoading, so the button state is restored only
     * once per loading cycle.
     */
    protected var mIsLoading = false
    /**
     * Bottom button text captured by showPayLoading before it is replaced; hidePayLoading writes
     * it back only when it is not null or blank.
     */
    protected var mBottomOriginalStr: CharSequence? = ""

    protected var mIsDirectClose = false

    var mIsFastPay = false

    var mParentView: ViewGroup? = null
    /**
     * Default content height of the half screen.
     */
    protected var mContentHeight = DeviceUtil.getPixelFromDip(450f)

    /**
     * Passed unchanged into PayHalfScreenView with mBottomLayoutParams, isInputView and
     * windowHeight, so these must be set before onCreateView, for example in initParams.
     */
    protected var btnType = 1

    protected var mBottomLayoutParams: RelativeLayout.LayoutParams? = null
    protected var bottomViewLoadingText = ""
    protected var isInputView = false
    protected var windowHeight = 0
    /**
     * Is it the first layer page?
     */
    var isHomeFragment = false

    open fun getContentHeight(): Int {
        return mContentHeight
    }

    /**
     * The height is read when the root view is built and again by the height animations, so
     * setting it after onCreateView does not resize the view already created.
     */
    fun setContentHeight(mContentHeight: Int) {
        this.mContentHeight = mContentHeight
    }

    /**
     * Stored in the arguments and read into mFromHeight in onCreateView, creating the Bundle if
     * none exists. A value of 0 means no height animation.
     */
    fun setFromHeight(fromHeight: Int) {
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putInt("fromHeight", fromHeight)
    }

    /**
     * 创建View
     */
    abstract fun initContentView(): View

    /**
     * 初始化数据
     */
    override fun initData(savedInstanceState: Bundle?) {}

    open fun initParams() {}

    /**
     * initData runs here, before onCreateView calls initPresenter and initParams.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
    }
    fun getPayRootView(): PayHalfScreenView? {
        return mRootView
    }
    var mRootView: PayHalfScreenView? = null
        protected set

    /**
     * Arguments are read first so mFromHeight is known. initPresenter and initParams run before
     * the view is built so their flag changes reach the PayHalfScreenView constructor.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (arguments != null) {
            mFromHeight = requireArguments().getInt("fromHeight", 0)
        }
        initPresenter()
        initParams()
        // 创建rootView
        mRootView = PayHalfScreenView(
            context!!,
            initContentView(),
            mIsHaveTitle,
            mIsHaveBottom,
            mBottomText,
            mBottomTopMarginDPId,
            btnType,
            mBottomLayoutParams,
            getContentHeight(),
            isInputView,
            windowHeight
        )
        mRootView?.let {
            // 此时设置成rootView的父布局的布局方式
            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContentHeight())
            params.topMargin = getContentTopMargin()
            params.gravity = Gravity.BOTTOM
            it.layoutParams = params
        }
        // A 250dp floor applies whatever getContentHeight returns.
        mRootView?.minimumHeight = DeviceUtil.getPixelFromDip(250f)
        return mRootView
    }

    /**
     * Listeners are attached before the container lookup. If the activity has no half-screen
     * container, title setup, the animation and initView are all skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        mParentView = activity?.findViewById<ViewGroup>(R.id.pay_half_screen_content_parent)
        mParentView ?: return
        initTitle()
        if (checkHeight()) {
            // The container is first pinned to the start height so it does not jump to its final
            // size before the animation begins.
            mParentView?.layoutParams?.height = mFromHeight
            performPageAnimation(mFromHeight, getContentHeight())
        }
        initView()
    }

    /**
     * The first-layer page hides its back icon, and deeper pages hide their close icon, so each
     * layer shows one exit.
     */
    private fun initTitle() {
        if (isHomeFragment) {
            // 第一层半屏页面
            mRootView?.titleView?.setBackSvgShow(View.INVISIBLE)
        } else {
            mRootView?.titleView?.setCloseSvgVisibility(View.INVISIBLE)
        }
    }

    private fun initListener() {
        mRootView?.titleView?.let {
            it.setBackSvgClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    clickKeyBack()
                }
            })?.setCloseSvgClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    clickCloseIcon()
                }
            })
        }
    }

    open fun clickKeyBack() {
        goBack()
    }

    open fun clickCloseIcon() {
        // With mIsRetainAlert set, closing asks for confirmation first; otherwise the home
        // half-screen page is removed at once.
        if (mIsRetainAlert) {
            showPayRetainAlert()
        } else {
            removeHalfFragment()
        }
    }

    /**
     * The home half-screen page is hidden while the dialog shows. The positive button shows it
     * again, and the give-up button removes the whole half-screen flow.
     */
    fun showPayRetainAlert() {
        // 对于需要弹窗关闭半屏页面的，需要单独隐藏 半屏统银页
        hideHalfHomeFragment(fragmentManager)
        AlertUtils.showExcute(this, "", getString(mDialogContextResId),
            getString(mPositiveTxtResId),
            getString(R.string.pay_gave_up), "DIALOG_TAG_PAY_RETAIN_ALERT", false, false,
            object : CtripDialogHandleEvent {
                override fun callBack() {
                    // 确定不放弃
                    showHalfHomeFragment(fragmentManager)
                }
            }, object : CtripDialogHandleEvent {
                override fun callBack() {
                    // 确定放弃
                    removeHalfFragment()
                }
            })
    }

    /**
     * Removal goes through the home half-screen fragment found by its class-name tag. If there is
     * no fragment manager, or that fragment is not found, nothing happens.
     */
    private fun removeHalfFragment() {
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            // 查找统银页
            val homePageFragment = fragmentManager.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
            if (homePageFragment is PayHomeHalfScreenFragment) {
                homePageFragment.removeFragment()
            }
        }
    }

    open fun showPayLoading() {
        mIsLoading = true
        // Captured before the loading text overwrites it.
        mBottomOriginalStr = mRootView?.bottomView?.textView?.text
        mRootView?.bottomView?.textView?.text = bottomViewLoadingText
        mRootView?.setLoading(mIsLoading)
        // 开始 刷证圈
        mRootView?.bottomView?.showPayInfoLoadingViewAndStartAnim()
    }

    open fun hidePayLoading() {
        if (mIsLoading) {
            mIsLoading = false
            mRootView?.setLoading(mIsLoading)
            mRootView?.bottomView?.hidePayInfoLoadingViewAndStopAnim()
            if (!mBottomOriginalStr.isNullOrBlank()) {
                mRootView?.bottomView?.textView?.text = mBottomOriginalStr
            }
        }
    }
    fun showHookIcon() {
        mRootView?.bottomView?.showPayHookIconAndStartAnim()
    }

    fun setPaySuccessCallBack(callback: CtripDialogHandleEvent?) {
        mRootView?.bottomView?.setHookIconCallBack(callback)
    }

    protected fun getPaySuccessCallBack(): CtripDialogHandleEvent? {
        return mRootView?.bottomView?.hookIconCallBack
    }
    /**
     * 高度变化动画
     *
     * @param fromHeight
     * @param toHeight
     */
    private fun performPageAnimation(fromHeight: Int, toHeight: Int) {
        // Over 350ms each animated value becomes the container height. Equal values skip
        // requestLayout. At the end the height becomes WRAP_CONTENT so the container then follows
        // its content.
        AnimationProvider()
            .setDuration(350L)
            .setAnimationValueUpdatedListener(object : AnimationProvider.ValueUpdatedListener {
                override fun onUpdated(value: Int) {
                    val layoutParams = mParentView?.layoutParams
                    if (layoutParams != null && layoutParams.height == value) {
                        // 高度一致的话，不执行刷新操作
                        return
                    }
                    layoutParams?.height = value
                    mParentView?.requestLayout()
                }
            })
            .setAnimationListener(object : AnimationProvider.AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation?) {
                    mParentView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            })
            .attach(mParentView)
            .start(fromHeight, toHeight)
    }

    override fun initPresenter() {
        // 一般 请求
    }

    /**
     * 检测是否需要动画
     *
     * @return true 需要动画  false 不需要
     */
    private fun checkHeight(): Boolean {
        // For example, mFromHeight 600 and a content height of 450 animate; a start height of 0,
        // or one equal to the content height, shows directly.
        return mFromHeight > 0 && mFromHeight != getContentHeight()
    }

    /**
     * The reverse run pins the container at the content height, then animates back to mFromHeight,
     * for example from 450 to 600.
     */
    override fun goBack() {
        super.goBack()
        // 半屏title 返回 时的 高度动画
        if (checkHeight()) {
            mParentView?.layoutParams?.height = getContentHeight()
            performPageAnimation(getContentHeight(), mFromHeight)
        }
    }

    /**
     * 消费返回键事件
     *
     * @return boolean
     */
    override fun consumeKeyBackEvent(): Boolean {
        // Returns true unconditionally.
        return true
    }

    /**
     * Applied as the top margin of the root view's layout params; the default is 0.
     */
    open fun getContentTopMargin(): Int {
        return 0
    }

}
