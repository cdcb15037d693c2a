/*
 * Presents the take-spend pay way from the shared fast-pay cache, reading its finance model for
 * usable balance, activation and maintenance state. Titles and sub-descriptions switch on whether
 * the pay way can be activated. An activatable one shows an estimated-amount title and activation
 * text. Otherwise the texts come from display settings, or from a title that appends the usable
 * balance. Limit checks compare the order's main amount with the usable balance, and discounts use
 * the cached display discount on the home page and a key-filtered primary discount elsewhere.
 */
package ctrip.android.pay.fastpay.provider.impl

import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.isAmountLimit
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.foundation.util.getString
import ctrip.foundation.util.StringUtil

class FastPayTakeSpendProvider(val mCacheBean: FastPayCacheBean) : FastPayWayProvider() {
    override fun payWayName(): CharSequence {
        val des = if (isHomePage()) getHomeTitleText() else getTitleText()
        return des
    }

    private fun getHomeTitleText(): CharSequence {
        // An activatable account shares the list title. Otherwise the home title comes from
        // display settings rather than being built here.
        return if (PayTakeSendUtil.isCanActiveTakeSpend(mCacheBean.financeExtendPayWayInformationModel)) {
            getActiveTitle()
        } else {
            // display setting: take spend title
            mCacheBean.getStringFromPayDisplaySettings(41)
        }
    }

    private fun getTitleText(): CharSequence {
        return if (PayTakeSendUtil.isCanActiveTakeSpend(mCacheBean.financeExtendPayWayInformationModel)) {
            getActiveTitle()
        } else {
            // The span starts at the length of the label string, so only the bracketed amount
            // after it gets the grey style. For example, a label of length 4 styles characters 4
            // to the end.
            val rawText = getString(R.string.pay_fast_pay_use_take_spend) + "(额度 " + getString(R.string.pay_rmb) +
                    mCacheBean.financeExtendPayWayInformationModel.canUsedBalance.priceValue.toDecimalString()+ ")"
            CharsHelper.SpanBuilder(rawText).appearanceSpanFrom(getString(R.string.pay_fast_pay_use_take_spend).length, rawText.length, R.style.pay_text_14_666666).build()
        }
    }

    /**
     * Same layout as the non-activatable list title but with a different bracket prefix; the
     * amount is the same canUsedBalance value.
     */
    private fun getActiveTitle(): CharSequence{
        val rawText = getString(R.string.pay_fast_pay_use_take_spend) + "(预计额度 " + getString(R.string.pay_rmb) +
                mCacheBean.financeExtendPayWayInformationModel.canUsedBalance.priceValue.toDecimalString() + ")"
        return CharsHelper.SpanBuilder(rawText)
            .appearanceSpanFrom(getString(R.string.pay_fast_pay_use_take_spend).length, rawText.length, R.style.pay_text_14_666666)
            .build()
    }

    override fun payWaySubDesc(): CharSequence {
        return if (PayTakeSendUtil.isCanActiveTakeSpend(mCacheBean.financeExtendPayWayInformationModel)) {
            getActiveText()
        } else {
            // display setting: take spend active content
            mCacheBean.getStringFromPayDisplaySettings(44)
        }
    }

    /**
     * Falls back to the bundled activation description when the text-list entry is empty.
     */
    fun getActiveText(): String{
        val txt  = mCacheBean.getStringFromTextList("31002001-T-LoanPay")
        return if(StringUtil.isEmpty(txt)){
            getString(R.string.pay_take_spend_activation_desc_fast_pay)
        }else{
            txt
        }
    }

    /**
     * Returns an empty string for accounts that cannot be activated.
     */
    fun fundFromText(): String {
        return if (PayTakeSendUtil.isCanActiveTakeSpend(mCacheBean.financeExtendPayWayInformationModel)) {
            mCacheBean.getStringFromPayDisplaySettings(53)
        } else {
            ""
        }
    }

    override fun payIcon(): Icon {
        return Icon(R.drawable.pay_business_take_spend_logo)
    }

    override fun getBrandID(): String {
        return "LoanPay"
    }

    override fun getCardInfoId(): String {
        return ""
    }

    override fun iconURL(): String {
        return ""
    }

    override fun isMaintenance(): Boolean {
        return PayTakeSendUtil.isTakeSpendMaintenance(mCacheBean.financeExtendPayWayInformationModel)
    }

    override fun maintenanceText(): CharSequence {
        return getString(R.string.pay_fast_pay_take_spend_maintenance)
    }

    /**
     * Compares the order's main amount with the usable balance through isAmountLimit. Maintenance
     * and activation state play no part here.
     */
    override fun isLimitAmount(): Boolean {
        return isAmountLimit(mCacheBean.orderInfoModel.mainOrderAmount.priceValue, mCacheBean.financeExtendPayWayInformationModel.canUsedBalance.priceValue)
    }

    /**
     * The message is built entirely by the shared helper from the cache and the page flag, then
     * styled.
     */
    override fun limitAmountText(): CharSequence {
        val txt = FastPayOperateUtil.jointLimitAmountText(mCacheBean, isHomePage())
        return CharsHelper.MultiSpanBuilder()
            .appendAppearance(txt, R.style.pay_text_12_384A5E)
            .build()
    }

    override fun selectPayType(): Int {
        return 1024
    }

    /**
     * The discount keys come from the finance model, because there is no bound card here.
     */
    override fun provideDiscount(): PDiscountInformationModel? {
        var card: PDiscountInformationModel? = null
        if (isHomePage()) {
            card = mCacheBean.displayDiscountModel
        } else {
            card = FastPayDiscountHelper.getPrimaryDiscount(
                mCacheBean.discountInfoList,
                CharsSplitter(mCacheBean.financeExtendPayWayInformationModel.supportedDiscountKeys)
            )
        }
        return card
    }
}
