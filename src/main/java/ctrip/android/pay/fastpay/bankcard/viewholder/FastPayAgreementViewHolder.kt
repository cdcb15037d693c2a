/*
 * Builds the agreement row under a bank card form: a check switcher next to a text made of a
 * prefix and an agreement name. The checked state lives in
 * agreementModel.agreementData.isSelected. The switcher's listener writes it, and
 * getButtomSelectStatus reads it back. Tapping the prefix span is passed to the switcher. Tapping
 * the name opens either a URL built from agreementTitle or the default withhold agreement page.
 * setDatas ignores its input, so all content comes from the model given at construction.
 */
package ctrip.android.pay.fastpay.bankcard.viewholder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat

import ctrip.android.pay.business.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.bankcard.viewmodel.FastPayAgreementModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.getDimensionPixelSize
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.view.component.SvgSwitcher
import ctrip.common.hybrid.HybridRouter
import ctrip.common.util.DeviceInfoUtil

class FastPayAgreementViewHolder(context: Context, logTraceViewModel: LogTraceViewModel?, private val agreementModel: FastPayAgreementModel) : CardBaseViewHolder(context,logTraceViewModel){

    /**
     * Stays null until initView builds the row.
     */
    var switcher : SvgSwitcher? = null

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return null
    }

    override fun initView(): View? {
        return initBottomTip()
    }

    override fun setDatas(vararg data: Any?) {
    }

    @SuppressLint("ResourceType")
    private fun initBottomTip() : View{
        val layout  = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        switcher = SvgSwitcher(context)
        // No left padding and 12dp on the top, right and bottom sides.
        switcher!!.setPadding(0,DeviceInfoUtil.dpToPx(12f),DeviceInfoUtil.dpToPx(12f),DeviceInfoUtil.dpToPx(12f))
        // 选中与未选中时各自的颜色和图标
        switcher!!.setResource(7123455,R.raw.pay_svg_select,10400202,R.raw.pay_svg_unselect)
        // A null agreementData or isSelected starts the switcher unchecked.
        switcher!!.isChecked = agreementModel.agreementData?.isSelected?:false
        switcher!!.setOnCheckedChangeListener (object : SvgSwitcher.OnCheckedChangeListener{
            override fun onCheckedChanged(button: SvgSwitcher, isChecked: Boolean) {
                // When agreementData is null the new state is dropped, so getButtomSelectStatus
                // keeps returning false.
                agreementModel.agreementData?.isSelected = isChecked
            }
        })
        val textView = TextView(context)
        val protocolPrefix = getString(R.string.pay_update_bankcard_tips_one)
        // An empty or null agreementTitle falls back to the default withhold agreement name.
        val protocolName = if (TextUtils.isEmpty(agreementModel.agreementTitle)) getString(R.string.pay_fast_agree_open_withhold) else agreementModel.agreementTitle
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(R.dimen.DP_12).toFloat())
        textView.setTextColor(ResourcesCompat.getColorStateList(context!!.getResources(),R.drawable.pay_fast_pay_agree_open_withhold_selector,null))
        // A zero highlight colour hides the background LinkMovementMethod would paint over a
        // tapped span.
        textView.highlightColor =0
        val spanableString = SpannableString(protocolPrefix+protocolName)
        // The prefix span hands its clicks to the switcher, so tapping the prefix acts on the
        // switcher.
        val style = SilentTextSpan(switcher as View.OnClickListener?, -10248722)
        val clickSpan = SilentTextSpan(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Only a non-empty title takes the URL path, which needs logTraceViewModel
                // non-null; the other path needs context to be an Activity.
                if (!TextUtils.isEmpty(agreementModel.agreementTitle)) {
                    logCode("c_pay_bank_daikou_protocol_2")
                    HybridRouter.openUrl(
                        context,
                        PayJumpUtil.buildAgreementUrl(logTraceViewModel!!.getMBuzTypeEnum(),
                            logTraceViewModel.getMOrderID(),
                            agreementModel.agreementTitle, 2L, ""),
                        ""
                    )
                } else {
                    logCode("c_pay_bank_daikou_protocol")
                    PayJumpUtil.jumpAgreeWithHoldPage(context as Activity)
                }
            }
        },-10248722)

        // The two spans split the whole text without overlap: with a 5-char prefix and an 8-char
        // name, the prefix span covers 0 to 5 and the name span covers 5 to 13.
        spanableString.setSpan(style, 0, protocolPrefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanableString.setSpan(clickSpan, protocolPrefix.length, protocolPrefix.length + protocolName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spanableString
        // ClickableSpan clicks only reach onClick when the TextView uses a link movement method.
        textView.movementMethod  = LinkMovementMethod.getInstance()
        // These params apply only to the switcher, which is fixed at 30dp wide and 42dp tall; the
        // text view is added with default params.
        val lp = LinearLayout.LayoutParams(DeviceInfoUtil.dpToPx(30f), DeviceInfoUtil.dpToPx(42f))

        layout.addView(switcher,lp)
        layout.addView(textView)
        return layout
    }

    /**
     * 获得协议勾选状态
     */
    fun getButtomSelectStatus(): Boolean {
        // Uses the same false fallback as the initial switcher state when the data or flag is
        // null.
        return agreementModel.agreementData?.isSelected?:false
    }

    /**
     * A click span drawn in a fixed colour with no underline or shadow; with a null listener, taps
     * do nothing.
     */
    inner class SilentTextSpan(
        var listener: View.OnClickListener?,
        @ColorInt var color: Int
    ) : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            // Replaces the default link colour and underline that ClickableSpan would otherwise
            // apply.
            ds.color = color
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }

        override fun onClick(widget: View) {
            listener?.onClick(widget)
        }
    }
}
