/*
 * Renders an agreement consent row made of a toggle icon and a text whose clickable parts either
 * flip the toggle or open agreement pages. The selection lives in the shared
 * AgreementData.isSelected. The switch listener, selecteAgreement and refreshView all read or
 * write that field. refreshView pushes the data into the views. Callers then use
 * isSelectedAgreement to check consent, which shows a reminder toast when the agreement is
 * unselected.
 */
package ctrip.android.pay.fastpay.widget

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import ctrip.android.pay.business.viewholder.BaseViewHolder
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.view.component.SvgSwitcher
import ctrip.common.hybrid.HybridRouter
import ctrip.foundation.FoundationContextHolder

class FastPayAgreementViewHolder(private val holderData: AgreementData,
                                 viewStub: ViewStub,
                                 private val mPageTag: String) : BaseViewHolder(viewStub) {

    private var mAgreementSwitch: SvgSwitcher? = null
    private var mAgreementText: TextView? = null

    /**
     * The holder writes isSelected back into this instance, so whoever passed it in sees the
     * user's latest choice.
     */
    data class AgreementData(
            val logTraceModel: LogTraceViewModel,//{China}打点参数{/China}{English}Logging{/English}
            var isSelected: Boolean,//{China}是否选中{/China}{English}Selected{/English}
            val agreementTitle: String,//{China}电子协议名称{/China}{English}E-agreement name: {/English}
            val agreementJumpURL: String,//{China}跳转电子协议URL{/China}{English}Jump to e-agreement URL{/English}
            var isShowSecondAgreement: Boolean,//{China}是否展示二级协议{/China}{English}Display secondary agreement{/English}
            var agreementSecondTitleJumpURL: String,//{China}二级电子协议URL{/China}{English}Secondary e-agreement URL{/English}
            var isHasTitle: Boolean//{China}是否存在电子协议标题文案{/China}{English}Does the e-agreement title text exist?{/English}
    )

    override fun initViews(rootView: View?) {
        mAgreementSwitch = rootView?.findViewById(R.id.pay_fast_pay_agreement_icon)
        mAgreementText = rootView?.findViewById(R.id.pay_fast_pay_agreement_text)
        // Colors paired with the selected and unselected icons
        mAgreementSwitch?.setResource(7123455,
                R.raw.pay_svg_select, 10400202, R.raw.pay_svg_unselect)
        /**
         * Row clicks and the plain-text span both call toggle(), so every user change reaches
         * isSelected through this listener.
         */
        mAgreementSwitch?.setOnCheckedChangeListener { _, checked ->
            holderData.isSelected = checked
        }
        rootView?.setOnClickListener {
            mAgreementSwitch?.toggle()
        }

    }

    override fun refreshView() {
        if (mPageTag == "pay_quickpay" && !isInflate()) {
            initRootView()
        }

        // Reapplies the stored choice, so a value set through selecteAgreement appears after the
        // next refresh.
        mAgreementSwitch?.setChecked(holderData.isSelected)

        mAgreementText?.text = buildAgreementText()
        // Clickable spans only react to taps when the TextView uses LinkMovementMethod.
        mAgreementText?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun buildAgreementText(): SpannableStringBuilder {

        val str1 = getString(R.string.pay_update_bankcard_tips_one)
        val str2 = "《${holderData.agreementTitle}》"
        val str = str1 + str2

        // Example: if str1 is 6 characters and the title is "AB", str is 10 characters long. Span
        // [0,6) toggles the switch, and span [6,10) opens the agreement, including the brackets.
        val firstClickable = CharsHelper.SpanBuilder(str)
                .clickableSpanFrom(0, str1.length, View.OnClickListener {
                    mAgreementSwitch?.toggle()
                }, getColor(R.color.color_333333))
                .clickableSpanFrom(str1.length, str.length, View.OnClickListener {
                    // The logged code depends on isHasTitle, but the URL that opens is the same
                    // either way.
                    if (holderData.isHasTitle) {
                        PayLogTraceUtil.logCode(holderData.logTraceModel, "c_pay_bank_daikou_protocol_2")
                    } else {
                        PayLogTraceUtil.logCode(holderData.logTraceModel, "c_pay_bank_daikou_protocol")
                    }
                    HybridRouter.openUrl(
                            FoundationContextHolder.getCurrentActivity(),
                            holderData.agreementJumpURL, "")
                }, getColor(R.color.color_6cb1ff))

        val multiBuilder = CharsHelper.MultiSpanBuilder()
                .append(firstClickable)

        if (holderData.isShowSecondAgreement) {
            // The prefix is exactly one character, which is why the span ranges below split at
            // index 1.
            val str3 = "和" + getString(R.string.pay_take_spend_agreement_title)
            val secondClickable = CharsHelper.SpanBuilder(str3)
                    .clickableSpanFrom(0, 1, View.OnClickListener {
                        mAgreementSwitch?.toggle()
                    }, getColor(R.color.color_333333))
                    .clickableSpanFrom(1, str3.length, View.OnClickListener {
                        HybridRouter.openUrl(
                                FoundationContextHolder.getCurrentActivity(),
                                holderData.agreementSecondTitleJumpURL, "")
                    }, getColor(R.color.color_6cb1ff))
            multiBuilder.append(secondClickable)
        }

        return multiBuilder.build()

    }

    /**
     * Returns the stored flag. When it is false, a toast is offset by the switch's left and top
     * padding, or by 0 when the switch is missing.
     */
    fun isSelectedAgreement(): Boolean {
        val isSelect = holderData.isSelected
        if (!isSelect) {
            Views.showToast(mAgreementSwitch, getString(R.string.pay_fast_pay_agreement_remind),
                    mAgreementSwitch?.paddingLeft ?: 0, mAgreementSwitch?.paddingTop ?: 0)
        }
        return isSelect
    }

    /**
     * Calling with no argument clears the selection. Views only change after the next refreshView.
     */
    fun selecteAgreement(isSelect: Boolean = false) {
        holderData.isSelected = isSelect
    }
}
