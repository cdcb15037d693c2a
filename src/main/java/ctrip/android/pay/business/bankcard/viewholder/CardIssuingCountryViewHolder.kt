/*
 * Builds a clickable, arrow-marked info bar for choosing a card's issuing country. Tapping the bar
 * hides the keyboard and opens a country list fragment, and the chosen country's name is written
 * into the bar. Repeated taps within the throttle window are ignored. The country list must be
 * supplied through setDatas before a tap, or the tap opens nothing. initView creates the bar
 * before handing it to setPayEditableInfoBar.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.View

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.fragment.ListChoiceForCountryFragment
import ctrip.android.pay.business.bankcard.fragment.ListChoiceHalfScreenFragment
import ctrip.android.pay.business.bankcard.viewmodel.CountryViewModel
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.business.fragment.go2HalfFragment
import ctrip.android.pay.business.fragment.isHalfHomeShowing
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.common.util.ClickThrottle

class CardIssuingCountryViewHolder(context: Context, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {

    /**
     * Set only by setDatas; while it is null, taps open nothing.
     */
    private var countryList: List<CountryViewModel>? = null

    override fun initView(): View? {
        // Without a context no bar is built, and null is returned.
        if (context == null) return null
        initCardIssuingCountry()
        // initCardIssuingCountry must run first because it assigns mPayEditableInfoBar, which is
        // then passed on and returned.
        setPayEditableInfoBar(mPayEditableInfoBar)
        return mPayEditableInfoBar
    }

    override fun setDatas(vararg args: Any?) {
        // At least one argument is required because args[0] is read directly; a first argument
        // that is not a List gives null instead of an exception.
        countryList = args[0] as? List<CountryViewModel>
    }

    private fun initCardIssuingCountry() {
        val payEditableInfoBar = PayEditableInfoBar(context)
        mPayEditableInfoBar = payEditableInfoBar
        payEditableInfoBar.setOnClickListener { onClick() }
        payEditableInfoBar.setHasArrow(true)
        payEditableInfoBar.setMoreLine()
        payEditableInfoBar.clearEditFource()
        payEditableInfoBar.setIsNeedIntercept(true)
        payEditableInfoBar.setEnabled(true)
        payEditableInfoBar.setMaxLength(-1)
    }


    private fun onClick() {
        // Rapid repeat taps return early, so the list fragment is not pushed twice.
        if (ClickThrottle.isRapidCall()) {
            return
        }
        hideSoftInput()
        go2CountryList()
    }

    private fun go2CountryList() {
        if (countryList != null) {
            // The list opens full screen only when no half-screen home is showing; the host
            // context must be a CtripBaseActivity or the cast throws.
            val isFull = !isHalfHomeShowing((context as CtripBaseActivity).supportFragmentManager)
            val fragment = ListChoiceForCountryFragment.newInstance(countryList as MutableList<CountryViewModel>, isFull)
            fragment.setOnChoiceListener(object : ListChoiceHalfScreenFragment.ChoiceListener<CountryViewModel> {
                override fun onChoiceListener(model: CountryViewModel) {
                    // Only CountryName is shown in the bar; the rest of the model is not kept
                    // here.
                    mPayEditableInfoBar?.setEditorText(model.CountryName)
                }
            })
            // mCurrrentHeight must be set before a tap reaches this point, since the !! throws on
            // null.
            fragment.setFromHeight(mCurrrentHeight!!)
            go2HalfFragment((context as CtripBaseActivity).supportFragmentManager, fragment)
        }
    }

    /**
     * Supplies only the title and hint resources; length and input type are left at the model
     * defaults.
     */
    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? =
            PayEditableInfoModel().apply {
                editHintStringResId = R.string.pay_card_bank_country_hint
                titleStringResId = R.string.pay_card_bank_country
            }
}
