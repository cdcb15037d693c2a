/*
 * Builds the save-card row of the card-binding form from a SaveCardViewModel. initView inflates
 * the layout and fills in the agreement text. It then shows either the real-name tip, in the
 * first-order-discount case, or a tappable save option whose checkbox state is kept in
 * mSaveStatus. Each tap flips the icon's selected flag, copies it into mSaveStatus, logs a code
 * and redraws the icon, and getSaveButtomStatus returns the resulting choice. getView returns null
 * until initView has run, and it stays null when no model was given.
 */
package ctrip.android.pay.bankcard.viewholder

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.bankcard.viewmodel.SaveCardViewModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.getColor
import ctrip.common.log.ActionLogger
import ctrip.foundation.FoundationContextHolder

/**
 * 绑卡中保存银行卡勾选框的controller
 *
 */
class SaveCardViewHolder(context: Context, logTraceViewModel: LogTraceViewModel?, private val saveCardViewModel: SaveCardViewModel?)
    : CardBaseViewHolder(context, logTraceViewModel) {

    /**
     * Root of the inflated layout; it stays null when saveCardViewModel is null, so initView and
     * getView then both return null.
     */
    private var saveCardView: View? = null
    //保存到我常用的卡
    private var mSaveStatus = false //保存按钮状态
    /**
     * Checkbox icon; the click handler keeps its isSelected flag equal to mSaveStatus, and
     * updateSvgSaveBtn draws it from mSaveStatus.
     */
    private var mSvgSaveButtom: SVGImageView? = null//保存按钮

    init {
        // Starts from the model's default, with a null model giving false; initSaveCardView may
        // still force it to true.
        mSaveStatus = saveCardViewModel?.defaultSaveCard ?: false
    }

    override fun initView(): View? {
        initSaveCardView()
        return saveCardView
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return null
    }

    override fun setDatas(vararg args: Any) {}

    override fun getView(): View? {
        return saveCardView
    }

    /**
     * 初始化保存卡check和实名提示信息
     */
    private fun initSaveCardView() {
        // Without a model nothing is inflated and the state keeps its initial value.
        if (saveCardViewModel == null) {
            return
        }
        // In the first-order-discount case the save state is forced on even though the save option
        // is hidden further down, so getSaveButtomStatus reports true without any tap.
        if (saveCardViewModel.isFirstOrderDiscount) {
            mSaveStatus = true
        }
        // Inflated without a parent; the caller attaches the view returned by initView.
        saveCardView = LayoutInflater.from(context).inflate(R.layout.pay_save_card_layout, null)
        //保存卡选项
        val llSaveBtnContainer = saveCardView!!.findViewById<View>(R.id.llSaveBtnContainer) as RelativeLayout
        llSaveBtnContainer.visibility = View.VISIBLE
        val tvCardAgreement = saveCardView!!.findViewById<View>(R.id.tvCardAgreement) as TextView?
        mSvgSaveButtom = saveCardView!!.findViewById<View>(R.id.svgSaveBtn) as SVGImageView?
        val paySaveCardLl = saveCardView!!.findViewById<View>(R.id.pay_save_card_ll) as LinearLayout?
        val tvCertification = saveCardView!!.findViewById<View>(R.id.pay_tv_certification) as TextView?
        initAgrement(tvCardAgreement)
        if (saveCardViewModel.isFirstOrderDiscount) {
            paySaveCardLl?.visibility = View.GONE
            //实名信息
            tvCertification?.visibility = View.VISIBLE
            if (!saveCardViewModel.realNameTips.isNullOrBlank()) {
                // Null or blank tips leave the layout's own text in place.
                tvCertification!!.text = saveCardViewModel.realNameTips
            }
        } else {
            paySaveCardLl?.visibility = View.VISIBLE
            tvCertification?.visibility = View.GONE

            //保存到我消费过的卡
            initSaveAsUsedCardTextView(paySaveCardLl)
            // Aligns the icon's selected flag with the starting state, so the first tap flips from
            // the right value.
            mSvgSaveButtom?.isSelected = mSaveStatus
            updateSvgSaveBtn()
        }
    }

    //设置绑卡协议文案
    private fun initAgrement(tvCardAgreement: TextView?) {
        if (tvCardAgreement == null) {
            return
        }

        // LinkMovementMethod lets the clickable spans in the agreement text respond to taps.
        tvCardAgreement.movementMethod = LinkMovementMethod.getInstance()
        // Uses the current activity rather than the holder's context, falls back to bustype 0, and
        // passes two log codes along to buildAgreement.
        tvCardAgreement.text = BusinessCardUtil.buildAgreement(FoundationContextHolder.getCurrentActivity(),
                saveCardViewModel?.ctripQuickPayAgreementTitle,
                saveCardViewModel?.bankQuickPayAgreementTitle,
                saveCardViewModel?.bustype ?: 0,
                saveCardViewModel?.requestid!!,
                saveCardViewModel.orderid,
                saveCardViewModel.bankAgreementID, "c_pay_show_fill_in_bankcard_agreement", "c_pay_show_fill_in_bankcard_special_agreement")
    }

    //绑卡中保存卡图标的初始化
    private fun initSaveAsUsedCardTextView(paySaveCardView: LinearLayout?) {
        if (paySaveCardView == null) {
            return
        }

        // The whole row is the tap target, not only the icon.
        paySaveCardView.setOnClickListener { userCardSaveStateChanged() }
    }

    /**
     * Example: with the state false, a tap sets the icon to selected, sets mSaveStatus to true,
     * logs the savecard code and redraws with the theme colour and the selected asset; a second
     * tap reverses each step and logs the cancel code.
     */
    private fun userCardSaveStateChanged() {
        val selected = mSvgSaveButtom?.isSelected ?: false
        mSvgSaveButtom?.isSelected = !selected
        mSaveStatus = mSvgSaveButtom?.isSelected ?: false
        if (mSvgSaveButtom?.isSelected ?: false){
            logCode("c_pay_show_fill_in_bankcard_savecard")
        }else {
            logCode("c_pay_show_fill_in_bankcard_savecard_cancel")
        }
        updateSvgSaveBtn()
    }

    private fun updateSvgSaveBtn() {
        try {
            // Theme colour resolved through CodeBasedThemeHelper with key 5; it is used only for
            // the selected state, while unselected uses the fixed grey.
            val color = getColor(CodeBasedThemeHelper.getResId(5))
            mSvgSaveButtom?.setSvgPaintColor(
                    if (mSaveStatus) color
                    else getColor(R.color.pay_color_999999))
            mSvgSaveButtom?.setSvgSrc(
                    if (mSaveStatus) {
                        R.raw.pay_icon_checkout_select_svg
                    } else {
                        R.raw.pay_icon_checkbox_unselect_svg
                    }, FoundationContextHolder.getCurrentActivity())
        } catch (e: Exception) {
            // Any failure while loading the colour or the asset is only logged; the icon keeps its
            // previous look, but mSaveStatus has already changed.
            ActionLogger.logTrace("o_pay_svg_saveBtn_error", e.message)
        }

    }

    /**
     * Read by the caller when the form is submitted; it reflects the default, the forced
     * first-order value or the last tap.
     */
    fun getSaveButtomStatus(): Boolean {
        return mSaveStatus
    }
}
