/*
 * Builds the view for a payment-method selection dialog and wires every row's click behaviour.
 * createPayTypeSelectDialog runs a fixed sequence. It inflates the root, creates fade animations,
 * binds header views and the list container, then adds saved bank cards, then entries from
 * supportPayList, then a trailing divider. All rows and dividers go into mPayTypeLayout, so
 * initViews must run before any add step. Most exits start mFadeOut, whose end removes the
 * fragment tagged mTag. Cancel paths also report to cancelCallback. A layout listener later drops
 * the list's last child once the root has been measured.
 */
package ctrip.android.pay.view.commonview.help

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.core.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.SVGUtil
import ctrip.android.pay.business.viewmodel.PayInfoModel
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.getAnimation
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.OnBankSelectListener
import ctrip.android.pay.view.PaySelectInfoBar
import ctrip.android.pay.view.PayTakeSpendDialogPayView
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.fragment.CardBinFragment
import ctrip.android.pay.view.interpolator.unionpay.UnionPayWorker
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.util.DeviceInfoUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.StringUtil

/**
 * mContext and mFragmentManager are read from the fragment once, at construction. A creator built
 * while the fragment has no activity therefore makes createPayTypeSelectDialog return null for its
 * whole life.
 */
class PayTypeSelectDialogCreator(private val mFragment: Fragment,
                                 private val mCacheBean: PaymentCacheBean,
                                 private val mOnBankSelectListener: OnBankSelectListener,
                                 private val mPayTypeSelectListener: View.OnClickListener) {
    /**
     * Invoked with null when the user cancels through the cancel icon or a tap on the parent
     * FrameLayout. It is also stored as a tag on a clicked pay-type row, so the select listener
     * can reach it.
     */
    var cancelCallback: ResultCallback<Void, Void>? = null
    /**
     * Set in initViews. While it is null, addDivider and addPayTypeItem build their views but
     * attach nothing.
     */
    private var mPayTypeLayout: LinearLayout? = null
    /**
     * The fragment tag that removeFragment uses when the fade-out ends and when some rows are
     * clicked.
     */
    private var mTag: String? = null
    /**
     * Created in initAnimation. Starting mFadeOut is the usual way the dialog closes, because its
     * end listener removes the fragment.
     */
    private var mFadeIn: Animation? = null
    private var mFadeOut: Animation? = null

    private val mContext: FragmentActivity? = mFragment.activity
    private val mFragmentManager: FragmentManager? = mContext?.supportFragmentManager

    /**
     * These pixel sizes are computed once, when the class is first used. They rely on
     * FoundationContextHolder already holding a context.
     */
    companion object {
        private val PADDING_LEFT = DeviceInfoUtil.getPixelFromDip(10f)
        private val ITEM_VER_PADDING = DeviceInfoUtil.getPixelFromDip(8f)
        private val THIRD_PADDING_LEFT = FoundationContextHolder.context.resources.getDimensionPixelSize(R.dimen.pay_type_select_item_third_padding_horizontal)
        private val ITEM_MIN_HEIGHT = FoundationContextHolder.context.resources.getDimensionPixelSize(R.dimen.pay_type_select_item_min_height)
        private val LABEL_WIDTH = DeviceInfoUtil.getPixelFromDip(38f)
        private val THIRD_LABEL_WIDTH = FoundationContextHolder.context.resources.getDimensionPixelSize(R.dimen.pay_type_select_item_third_label_width)
        private val MARGIN = DeviceInfoUtil.getPixelFromDip(10f)
        /**
         * Height cap for the scroll area. The pre-draw listener in initViews pins the scroll view
         * to this height once the list grows taller.
         */
        private val SCROLL_MAX_HEIHGT = DeviceInfoUtil.getPixelFromDip(440f)
    }

    /**
     * JvmOverloads gives Java callers overloads that omit the animation flags. The step order
     * matters: initViews assigns mPayTypeLayout before the add steps use it. The final addDivider
     * leaves a divider as the list's last child, which initRootView's layout listener removes.
     */
    @JvmOverloads
    fun createPayTypeSelectDialog(tag: String, needAnimIn: Boolean = true, needAnimOut: Boolean = true): View? {
        if (mContext == null) {
            return null
        }
        mTag = tag
        val rootView = initRootView()
        initAnimation(rootView, needAnimIn, needAnimOut)
        initViews(rootView)
        addCards(rootView)
        addThirdPay(rootView)
        addDivider()
        return rootView
    }

    /**
     * Binds the header views and registers a pre-draw listener that caps the scroll height. Say
     * the list measures more than the 440dp cap. The ScrollView height is then set to that cap and
     * the listener removes itself. While the list stays under the cap, the listener remains
     * registered and checks on every pre-draw. It always returns true, so drawing is never
     * cancelled.
     */
    private fun initViews(rootView: LinearLayout) {
        mPayTypeLayout = rootView.findViewById<View>(R.id.llPayTypeInDialog) as LinearLayout
        mPayTypeLayout?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if ((mPayTypeLayout?.measuredHeight ?: 0) > SCROLL_MAX_HEIHGT) {
                    mPayTypeLayout?.viewTreeObserver?.removeOnPreDrawListener(this)
                    val scrollView: ScrollView = rootView.findViewById(R.id.scPayType)
                    // The cast requires the ScrollView's parent in the layout to be a
                    // LinearLayout.
                    val params = scrollView.layoutParams as LinearLayout.LayoutParams
                    params.height = SCROLL_MAX_HEIHGT
                    scrollView.layoutParams = params
                }

                return true
            }

        })
        // In guarantee mode the title is replaced with fixed text. Otherwise the layout's own
        // title stays.
        if (mCacheBean.isGurantee) {
            val title = rootView.findViewById<TextView>(R.id.title)
            title.text = "选择担保方式"
        }
        val cancelSvg: SVGImageView = rootView.findViewById(R.id.svgCancel)
        SVGUtil.setColorSelector(mContext, cancelSvg, R.color.pay_btn_arrow_blue, R.raw.pay_btn_refund_cancel_svg, R.color.color_999999, R.raw.pay_btn_refund_cancel_svg)
        // Cancel starts the fade-out, whose end removes the fragment. It notifies cancelCallback
        // at once, without waiting for the animation.
        cancelSvg.setOnClickListener {
            rootView.startAnimation(mFadeOut)
            cancelCallback?.onResult(null)
        }
        val payRestrictText = rootView.findViewById<TextView>(R.id.tvRestrict)
        val textDivider = rootView.findViewById<View>(R.id.pay_view_divider)
        // The restriction line is shown and the divider hidden whenever PayUtil reports the
        // restriction case. The hint text is replaced only when supportPayList is not made up
        // entirely of bank cards; otherwise the layout text stays.
        if (PayUtil.isPayRestrictWhite(mCacheBean)) {
            payRestrictText.visibility = View.VISIBLE
            textDivider.visibility = View.GONE
            if (!PayUtil.areAllBankCard(mCacheBean.supportPayList)) {
                payRestrictText.text = mContext?.getString(R.string.pay_type_limited_hint)
            }
        }
    }


    /**
     * Makes one row per code in supportPayList, in list order. Codes without a branch of their own
     * are resolved through getThirdPayViewModel. Rows flagged needContinue produce no view at all.
     * A code-12 row whose unUseType is 13 is held in oftenList and appended after all other rows.
     */
    private fun addThirdPay(rootView: LinearLayout) {
        if (mCacheBean.supportPayList.size > 0) {
            val oftenList = ArrayList<PaySelectInfoBar>()
            for ((index, type) in mCacheBean.supportPayList.withIndex()) {
                // icon is used only when color is -1, where it is drawn as a PNG. Otherwise
                // svgImage is drawn as an SVG tinted by color. When isSwitch is true, the row
                // keeps the click handling it already has or has none, and the default select
                // listener is not attached.
                var icon = 0
                var color = R.color.color_999999
                var text: CharSequence = ""
                val bar = PaySelectInfoBar(mContext)
                bar.setFromPopups(true)
                bar.setShowSamsungUnionQuick(false)
                val value: SpannableString?
                var needContinue = false
                var isOften = false
                var svgImage = 0
                var isSwitch = false
                val info = PayInfoModel()
                when (type) {
                    // Codes 2 and 1 share one path. They differ only in the boolean passed to
                    // getPayValueContent and in which activity fields (debitCard or creditCard)
                    // fill the under-value text and tag.
                    2 -> {
                        svgImage = R.raw.pay_icon_saving_64_svg
                        color = R.color.pay_icon_saving_purple
                        text = PayUtil.getPayValueContent(mContext, mCacheBean, false)
                        val underValueContent = mCacheBean.debitCardActivityContent
                        val tagContent = mCacheBean.debitCardActivityTitle
                        buildBankPaySelectInfoBar(bar, underValueContent, tagContent)
                        bar.tag = type
                    }
                    1 -> {
                        svgImage = R.raw.pay_icon_card_64_svg
                        color = R.color.pay_icon_card_blue
                        text = PayUtil.getPayValueContent(mContext, mCacheBean, true)
                        val underValueContent = mCacheBean.creditCardActivityContent
                        val tagContent = mCacheBean.creditCardActivityTitle
                        buildBankPaySelectInfoBar(bar, underValueContent, tagContent)
                        bar.tag = type
                    }
                    // PayTakeSpendDialogPayView fills this bar itself, so the later styling block
                    // skips code 12. isSetClick becomes isSwitch, so a view that set its own click
                    // keeps it.
                    12 -> {
                        val takeSpendView = PayTakeSpendDialogPayView(mContext, mCacheBean, bar)
                        takeSpendView.addDialogPayView()
                        isSwitch = takeSpendView.isSetClick
                        if (mCacheBean.takeSpendViewModel.info.unUseType == 13) {
                            oftenList.add(bar)
                            isOften = true
                        }
                        info.selectPayType = 512
                        info.brandId = mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.brandId
                    }
                    5 -> {
                        svgImage = R.raw.pay_icon_cash_64_svg
                        color = R.color.pay_icon_cash_yellow
                        text = getString(R.string.creditcard_cash_pay)
                        bar.tag = type
                        info.selectPayType = 16
                        info.brandId = "Cash"
                    }
                    6 -> {
                        svgImage = R.raw.pay_icon_integral_64_svg
                        color = R.color.pay_icon_integral_green
                        text = getString(R.string.creditcard_integral_guarantee)
                        bar.tag = type
                        isSwitch = buildOtherSelectInfoBar(bar)
                        info.selectPayType = 128
                        info.brandId = "CreditsGuarantee"
                    }
                    else -> {
                        // Code 14 is skipped when UnionPayWorker reports no Samsung Pay support.
                        // Any other code is skipped when the cache has no view model for it.
                        if (type == 14 && !UnionPayWorker.iUnionPayWorker.isSupportSamsungPay()) {
                            needContinue = true
                        } else {
                            val thirdViewModel = mCacheBean.getThirdPayViewModel(type)
                            if (thirdViewModel == null) {
                                needContinue = true
                            } else {
                                text = thirdViewModel.name
                                color = thirdViewModel.svgColor
                                // An svgColor of -1 marks icon as a drawable for setPngIcon. Any
                                // other value is the tint for an SVG raw resource.
                                if (color == -1) {
                                    icon = thirdViewModel.icon
                                } else {
                                    svgImage = thirdViewModel.icon
                                }
                                val isMaintain = thirdViewModel.isMaintain
                                val underValueContent = thirdViewModel.activityContent
                                val tagContent = thirdViewModel.activityTitle
                                val maintainText = thirdViewModel.maintainText
                                isSwitch = buildThirdPaySelectInfoBar(bar, isMaintain, underValueContent, tagContent, maintainText)
                                bar.tag = thirdViewModel.tag
                                info.selectPayType = thirdViewModel.payType
                                info.brandId = thirdViewModel.infoModel?.brandId
                                // For code 21 the tag hidden here overrides the visibility that
                                // buildTitle set inside buildThirdPaySelectInfoBar, and a logo is
                                // placed after the name.
                                if (type == 21) {
                                    bar.setAfterNameImage(R.drawable.pay_icon_union_pay_logo)
                                    bar.setmTagTextVisibility(View.GONE)
                                }
                            }
                        }
                    }
                }
                if (!needContinue) {
                    if (type != 12) {
                        // Empty text gives a null value, so setmPayValueText receives null rather
                        // than an empty span.
                        if (TextUtils.isEmpty(text)) {
                            value = null
                        } else {
                            value = SpannableString(text)
                            value.setSpan(TextAppearanceSpan(mContext, R.style.pay_17_444444), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        bar.setmPayValueText(value)
                        bar.setHasChange(false)
                        bar.setPadding(THIRD_PADDING_LEFT, DeviceInfoUtil.getPixelFromDip(8f), THIRD_PADDING_LEFT, DeviceInfoUtil.getPixelFromDip(8f))
                        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        bar.minimumHeight = ITEM_MIN_HEIGHT
                        lp.setMargins(DeviceInfoUtil.getPixelFromDip(10f), 0, DeviceInfoUtil.getPixelFromDip(10f), 0)
                        bar.layoutParams = lp
                        val leftIconWidth = DeviceInfoUtil.getPixelFromDip(18f)
                        val leftIconHeight = DeviceInfoUtil.getPixelFromDip(18f)
                        // Among the branched codes, only view-model rows can reach the PNG path.
                        // Branched codes always set color to a resource id.
                        if (color == -1) {
                            bar.setPngIcon(mContext?.let { ContextCompat.getDrawable(it, icon) }, leftIconWidth, leftIconHeight)
                        } else {
                            bar.setSvgIcon(svgImage, color, leftIconWidth, leftIconHeight)
                        }
                        bar.setLabelWidth(THIRD_LABEL_WIDTH)
                        bar.setIconLayoutType(4097)
                    }

                    // The default listener first tags the row with cancelCallback and resets
                    // stageCount to -1, then dispatches by code.
                    if (!isSwitch) {
                        bar.setOnClickListener {
                            it.setTag(R.id.pay_select_pay_callback, cancelCallback)
                            mCacheBean.stageCount = -1
                            when (type) {
                                // Card codes remove this dialog's fragment immediately, with no
                                // fade. If a CardBinFragment is showing, it is refreshed with
                                // whether the code is 2; otherwise the click is forwarded to the
                                // select listener.
                                2, 1 -> {
                                    CtripFragmentExchangeController.removeFragment(mFragmentManager, mTag)
                                    if (mFragmentManager?.findFragmentByTag("CardBinFragment") != null) {
                                        val cardBinFragment = mFragmentManager.findFragmentByTag("CardBinFragment") as CardBinFragment
                                        cardBinFragment.refreshCardBinFragment(type == 2)
                                    } else {
                                        mPayTypeSelectListener.onClick(it)
                                    }
                                }
                                // Code 99 has no building branch, so it can only come from a
                                // third-party view model. It closes the dialog without animation
                                // and forwards the click.
                                99 -> {
                                    CtripFragmentExchangeController.removeFragment(mFragmentManager, mTag)
                                    mPayTypeSelectListener.onClick(it)
                                }
                                else -> {
                                    if (mFragmentManager?.findFragmentByTag("CardBinFragment") != null) {
                                        CtripFragmentExchangeController.removeFragment(mFragmentManager, mFragmentManager.findFragmentByTag("CardBinFragment"))
                                    }
                                    if (mCacheBean.discountCacheModel != null) {
                                        mCacheBean.discountCacheModel.setClickSource(1)
                                    }
                                    mPayTypeSelectListener.onClick(it)
                                    rootView.startAnimation(mFadeOut)
                                }
                            }
                        }
                    }
                    if (!isOften) {//快捷单独放一个位置
                        addPayTypeItem(bar)
                    }
                    // The index is the position in supportPayList, so a divider follows every
                    // added row except the one at the list's last position and rows held in
                    // oftenList.
                    if (index != mCacheBean.supportPayList.size - 1 && !isOften) {
                        addDivider()
                    }
                    // Every added row, held ones included, receives the current selectPayInfo
                    // together with its own PayInfoModel.
                    bar.setSelectPayType(mCacheBean.selectPayInfo, info)
                }
            }
            // Held rows are appended last, each after a divider, with the same padding as the
            // other third-party rows.
            for (i in oftenList.indices) {
                addDivider()
                oftenList[i].setPadding(THIRD_PADDING_LEFT, DeviceInfoUtil.getPixelFromDip(8f), THIRD_PADDING_LEFT, DeviceInfoUtil.getPixelFromDip(8f))
                addPayTypeItem(oftenList[i])
            }
        }
    }

    /**
     * Makes rows for saved cards. Usable cards are added at once, in list order; over-limit cards
     * follow, and cards under maintenance come last. Example: A usable, B maintenance, C over
     * limit, D usable gives the order A, D, C, B.
     */
    private fun addCards(rootView: LinearLayout) {
        if (mCacheBean.bankListOfUsed.size > 0) {
            val meetLimitList = ArrayList<PaySelectInfoBar>()
            val maintainList = ArrayList<PaySelectInfoBar>()
            for (cardViewItemModel in mCacheBean.bankListOfUsed) {
                val paySelectInfoBar = PaySelectInfoBar(mContext)
                paySelectInfoBar.setFromPopups(true)
                // A maxPayLimitAmount of 0 means no limit check. With a limit of 5000 and
                // stillNeedToPay of 6000 the card counts as over its limit; with a limit of 0 it
                // never does.
                val outOfLimit = (cardViewItemModel.maxPayLimitAmount.priceValue != 0L && mCacheBean.stillNeedToPay.priceValue > cardViewItemModel.maxPayLimitAmount.priceValue)
                // Maintenance is tested first, so a card that is both under maintenance and over
                // its limit is treated as under maintenance.
                val maintain = cardViewItemModel.isCardSwitch
                // A maintenance row only shows a toast: the card's cardSwitchTxt, or a default
                // string when that is empty. The dialog stays open.
                if (maintain) {
                    paySelectInfoBar.setBankCardAmountLimit(getString(R.string.pay_bank_is_maintaining))
                    paySelectInfoBar.setOnClickListener({
                        if (TextUtils.isEmpty(cardViewItemModel.cardSwitchTxt)) {
                            CommonUtil.showToast(getString(R.string.pay_bank_is_maintaining))
                        } else {
                            CommonUtil.showToast(cardViewItemModel.cardSwitchTxt)
                        }
                    })
                } else if (outOfLimit) {
                    // The message comes from the text list entry for this key, with {0} replaced
                    // by the currency string plus the card's display limit. The default resource
                    // is used when the entry is empty.
                    val errorContent = if (StringUtil.emptyOrNull(mCacheBean.getStringFromTextList("31000101-16")))
                        getString(R.string.pay_card_limit_default_info)
                    else
                        mCacheBean.getStringFromTextList("31000101-16").replace("{0}", getString(R.string.pay_rmb) + cardViewItemModel.maxPayLimitAmount.priceValueForDisplay, false)
                    paySelectInfoBar.setBankCardAmountLimit(getString(R.string.pay_meet_card_amount_limit))
                    // The click fades the dialog out and shows an error alert. The alert's button
                    // reopens a selection dialog tagged paytype_select through
                    // PayTypeFragmentUtil, and the click is traced with order and request ids.
                    paySelectInfoBar.setOnClickListener {
                        rootView.startAnimation(mFadeOut)
                        AlertUtils.showErrorInfo(mContext, errorContent, getString(R.string.pay_change_pay_type), "SELECT_PAY_CARD_AMOUNT_LIMIT", object : CtripDialogHandleEvent {
                            override fun callBack() {
                                PayTypeFragmentUtil.showPayTypeSelectDialog("paytype_select", mFragmentManager, mFragment, mContext)
                            }
                        })
                        payLogTrace("o_pay_card_limit_amount", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum, "", "")
                    }
                } else {
                    // Does nothing when there is no fragment manager. Otherwise it fades out,
                    // removes any CardBinFragment, logs the change, sets discount click source 1,
                    // then passes the card to mOnBankSelectListener.
                    paySelectInfoBar.setOnClickListener {
                        if (mFragmentManager != null) {
                            rootView.startAnimation(mFadeOut)
                            if (mFragmentManager.findFragmentByTag("CardBinFragment") != null) {
                                CtripFragmentExchangeController.removeFragment(mFragmentManager, mFragmentManager.findFragmentByTag("CardBinFragment"))
                            }
                            payLogCode("c_pay_change_usedcard", "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum)
                            if (mCacheBean.discountCacheModel != null) {
                                mCacheBean.discountCacheModel.setClickSource(1)
                            }
                            mOnBankSelectListener.onBankSelected(cardViewItemModel, false, null)
                        }
                    }
                }
                buildPaySelectInfoBar(paySelectInfoBar, cardViewItemModel)
                if (maintain) maintainList.add(paySelectInfoBar)
                else if (outOfLimit) meetLimitList.add(paySelectInfoBar)
                else addCard(paySelectInfoBar)
            }
            //超出限额的卡、服务升级中的卡 添加在列表后面
            addCardsToList(meetLimitList)
            addCardsToList(maintainList)
        }
    }

    /**
     * Each card row is followed by a divider. Card rows use icon layout type 4098, where
     * third-party rows use 4097.
     */
    private fun addCard(card: PaySelectInfoBar) {
        card.setPadding(0, ITEM_VER_PADDING, 0, ITEM_VER_PADDING)
        card.setIconLayoutType(4098)
        addPayTypeItem(card)
        addDivider()
    }

    /**
     * Every card uses a PayInfoModel whose first argument is 2. That same model drives refreshView
     * and the selection marking.
     */
    private fun buildPaySelectInfoBar(paySelectInfoBar: PaySelectInfoBar, cardViewItemModel: CreditCardViewItemModel) {
        val payInfoModel = PayInfoModel(2, cardViewItemModel, cardViewItemModel.brandId)
        paySelectInfoBar.refreshView(payInfoModel, mCacheBean)
        paySelectInfoBar.setHasChange(false)
        paySelectInfoBar.setSelectPayType(mCacheBean.selectPayInfo, payInfoModel)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins(PADDING_LEFT, 0, PADDING_LEFT, 0)
        paySelectInfoBar.setLabelWidth(LABEL_WIDTH)
        paySelectInfoBar.layoutParams = lp
        paySelectInfoBar.minimumHeight = ITEM_MIN_HEIGHT
    }

    private fun addCardsToList(cards: ArrayList<PaySelectInfoBar>) {
        for (paySelectInfoBar in cards) {
            addCard(paySelectInfoBar)
        }
    }

    /**
     * A 1-pixel divider, inset 15dp on the left, in a fixed color value. It is attached only when
     * mPayTypeLayout exists.
     */
    private fun addDivider() {
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
        lp.leftMargin = DeviceUtil.getPixelFromDip(15f)
        val v = View(mContext)
        v.layoutParams = lp
        v.setBackgroundColor(-0x111112)
        mPayTypeLayout?.addView(v)
    }

    /**
     * The mContext!! here relies on createPayTypeSelectDialog having returned early when mContext
     * is null. A false flag gives duration 0, so that fade completes at once. When the fade-out
     * starts, the parent FrameLayout stops being clickable, so backdrop taps during the fade do
     * nothing. When it ends, the fragment tagged mTag is removed.
     */
    private fun initAnimation(rootView: View, needAnimIn: Boolean, needAnimOut: Boolean) {
        mFadeIn = getAnimation(mContext!!, R.anim.common_travel_fade_in, true, if (needAnimIn) 400 else 0)
        mFadeOut = getAnimation(mContext, R.anim.common_travel_fade_out, true, if (needAnimOut) 400 else 0)
        mFadeOut?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                val parent = rootView.parent
                if (parent is FrameLayout) {
                    parent.isClickable = false
                }
            }

            override fun onAnimationEnd(animation: Animation) {
                CtripFragmentExchangeController.removeFragment(mFragmentManager, mTag)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        // The parent exists only after attachment, so this work waits for the first layout. The
        // listener removes itself, so it runs once. It starts the fade-in and makes a tap on a
        // FrameLayout parent cancel, just as the cancel icon does.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                rootView.startAnimation(mFadeIn)
                val parent = rootView.parent
                if (parent is FrameLayout) {
                    parent.setOnClickListener {
                        rootView.startAnimation(mFadeOut)
                        cancelCallback?.onResult(null)
                    }
                }

            }

        })
    }

    /**
     * The layout is inflated without a parent, so FrameLayout params are set by hand: full width,
     * centered, with side margins. The caller must therefore place the view in a FrameLayout.
     */
    private fun initRootView(): LinearLayout {
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.pay_type_select_dialog, null) as LinearLayout
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        lp.leftMargin = MARGIN
        lp.rightMargin = MARGIN
        rootView.layoutParams = lp
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // The check runs on every layout until the root's measured height exceeds its
                // minimumHeight. It then removes the last child of the list, the divider appended
                // at the end of createPayTypeSelectDialog, and unregisters itself.
                if (rootView.measuredHeight > rootView.minimumHeight) {
                    //去掉列表末尾的最后一个子view
                    val count = mPayTypeLayout?.childCount
                    mPayTypeLayout?.removeViewAt((count
                            ?: 0) - 1)
                    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }

        })
        return rootView
    }

    /**
     * 构建除三方支付和储蓄卡、信用卡外的其他支付方式
     */
    private fun buildOtherSelectInfoBar(paySelectInfoBar: PaySelectInfoBar): Boolean {
        // Returns true and applies the switch style when the wallet is in use. The caller then
        // skips the default listener, so the row has no click handler.
        var needReturn = false

        if (PayUtil.isUsedWallet(mCacheBean)) {
            paySelectInfoBar.setSwitchModelStyle(mContext, getString(R.string.pay_not_mixture))
            needReturn = true
        }
        return needReturn
    }

    /**
     * An empty under-value text hides that line. Otherwise the text spans its full length in the
     * 14-point style.
     */
    private fun buildBankPaySelectInfoBar(paySelectInfoBar: PaySelectInfoBar, underValueContent: String, tagContent: String) {
        buildTitle(paySelectInfoBar, tagContent)
        if (!StringUtil.emptyOrNull(underValueContent)) {
            val value = SpannableString(underValueContent)
            paySelectInfoBar.setmUnderValueTextVisibility(View.VISIBLE)
            value.setSpan(TextAppearanceSpan(mContext, R.style.pay_text_14_ff8a5f), 0, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            paySelectInfoBar.setmUnderValueText(value)
        } else {
            paySelectInfoBar.setmUnderValueTextVisibility(View.GONE)
        }
    }

    /**
     * The tag goes through PayUtil.subStringTag first, so the span covers the processed text, not
     * the original.
     */
    private fun buildTitle(paySelectInfoBar: PaySelectInfoBar, tagContent: String?) {
        if (!StringUtil.emptyOrNull(tagContent)) {
            val tagText = PayUtil.subStringTag(tagContent)
            val value = SpannableString(tagText)
            value.setSpan(TextAppearanceSpan(mContext, R.style.pay_text_10_ffffff), 0, tagText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            paySelectInfoBar.setmTagTextVisibility(View.VISIBLE)
            paySelectInfoBar.setThirdTagText(value)
        } else {
            paySelectInfoBar.setmTagTextVisibility(View.GONE)
        }
    }

    /**
     * isSwitch receives the view model's maintenance flag. When it is set, activity content is
     * ignored, a toast-only listener is attached and true is returned. The toast uses a default
     * error string when switchText is empty.
     */
    private fun buildThirdPaySelectInfoBar(paySelectInfoBar: PaySelectInfoBar, isSwitch: Boolean, underValueContent: String, tagContent: String, switchText: String): Boolean {
        var needReturn = false
        buildTitle(paySelectInfoBar, tagContent)
        if (isSwitch) {
            paySelectInfoBar.setSwitchModelStyle(mContext, switchText)
            paySelectInfoBar.setOnClickListener {
                if (TextUtils.isEmpty(switchText)) {
                    CommonUtil.showToast(getString(R.string.pay_system_error_with_third))
                } else {
                    CommonUtil.showToast(switchText)
                }
            }
            needReturn = true
        } else if (!StringUtil.emptyOrNull(underValueContent)) {
            val lowerValue = SpannableString(underValueContent)
            paySelectInfoBar.setmUnderValueTextVisibility(View.VISIBLE)
            lowerValue.setSpan(TextAppearanceSpan(mContext, R.style.pay_text_14_ff8a5f), 0, lowerValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            paySelectInfoBar.setmUnderValueText(lowerValue)
        } else {
            paySelectInfoBar.setmUnderValueTextVisibility(View.GONE)
        }
        return needReturn
    }

    /**
     * Wraps a row in a RelativeLayout that has the selector background and padding. performClick
     * still runs the inner view's listener even though the inner view is not clickable. Rows
     * without a listener do nothing on tap.
     */
    private fun addPayTypeItem(view: View) {
        val item = RelativeLayout(mContext)
        item.addView(view)
        item.isClickable = true
        item.isFocusable = true
        view.isClickable = false //由外层容器响应点击，再转发给bar
        item.setBackgroundResource(R.drawable.pay_type_item_selector)
        item.setPadding(DeviceInfoUtil.getPixelFromDip(10f), 0, DeviceInfoUtil.getPixelFromDip(10f), 0)
        item.setOnClickListener {
            view.performClick()
        }
        mPayTypeLayout?.addView(item)
    }
}
