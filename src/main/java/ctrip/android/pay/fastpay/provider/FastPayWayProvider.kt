/*
 * Base for the fast-pay options shown in a list: subclasses supply the brand, texts, icon, limits
 * and discount, and getDescription combines them into one styled line. The page tag is pushed in
 * through setPageTag. Until then it stays empty, so isHomePage is false and subclasses use their
 * non-home texts. Icon carries one of three forms of picture: a drawable resource, a colour with
 * an SVG, or a bank code.
 */
package ctrip.android.pay.fastpay.provider

import ctrip.android.pay.fastpay.R
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.foundation.util.StringUtil

/**
 * 提供支付方式显示的名称、描述以及icon信息
 */
abstract class FastPayWayProvider {

    /**
     * Empty until setPageTag is called; subclasses compare it against page tags to pick texts.
     */
    protected var mPageTag = ""

    abstract fun getBrandID(): String

    abstract fun getCardInfoId(): String

    abstract fun payWayName(): CharSequence

    abstract fun payWaySubDesc(): CharSequence

    abstract fun payIcon(): Icon

    abstract fun iconURL(): String

    abstract fun isMaintenance(): Boolean

    abstract fun isLimitAmount(): Boolean

    abstract fun maintenanceText(): CharSequence

    abstract fun limitAmountText(): CharSequence

    /**
     * Null means the option has no discount to show.
     */
    abstract fun provideDiscount(): PDiscountInformationModel?

    abstract fun selectPayType(): Int

    fun setPageTag(pageTag: String) {
        this.mPageTag = pageTag
    }

    /**
     * Only the exact tag "pay_quickpay" counts; "pay_main_quickpay", for example, does not.
     */
    fun isHomePage(): Boolean {
        return "pay_quickpay" == mPageTag
    }

    /**
     * The branches run in a fixed order: maintenance, then amount limit, then a non-empty discount
     * title, then the plain sub-description. For example, an option that is both over its limit
     * and discounted shows only the limit text.
     */
    fun getDescription(): CharSequence {
        return if (isMaintenance()) {
            val finalMaintenanceText = maintenanceText()
            CharsHelper.SpanBuilder(finalMaintenanceText)
                    .appearanceSpanFrom(0,
                            finalMaintenanceText.length,
                            R.style.pay_text_13_999999)
                    .build()
        } else if (isLimitAmount()) {
            val finalLimitAmountText = limitAmountText()
            CharsHelper.SpanBuilder(finalLimitAmountText)
                    .appearanceSpanFrom(0,
                            finalLimitAmountText.length,
                            R.style.pay_text_13_999999)
                    .build()
        } else if (provideDiscount() != null && !StringUtil.emptyOrNull(provideDiscount()?.discountTitle)) {
            //限额时，不显示折扣信息
            val discountText = provideDiscount()?.discountTitle ?: ""
            // Only the discount branch uses the ff6231 text style; the other three share the
            // 999999 style.
            CharsHelper.SpanBuilder(discountText)
                    .appearanceSpanFrom(0,
                            discountText.length,
                            R.style.pay_text_13_ff6231)
                    .build()
        } else {
            val finalPayWaySubDesc = payWaySubDesc()
            CharsHelper.SpanBuilder(finalPayWaySubDesc)
                    .appearanceSpanFrom(0,
                            finalPayWaySubDesc.length,
                            R.style.pay_text_13_999999)
                    .build()
        }
    }

    /**
     * icon: resourceID and svg
     */
    class Icon {
        /**
         * Each constructor fills one form and zeroes or empties the fields of the other two, so a
         * zero resourceID means another form is in use.
         */
        val resourceID: Int
        /**
         * Bit flags set only through the bank-code constructor; getBankCode reads bit 0x100.
         */
        var cardBitmap = 0
        val colorID: Int
        val svgID: Int
        private val rawBankCode: String

        constructor(resourceID: Int) {
            this.resourceID = resourceID
            colorID = 0
            svgID = 0
            rawBankCode = ""
        }

        constructor(colorID: Int, svgID: Int) {
            resourceID = 0
            this.colorID = colorID
            this.svgID = svgID
            rawBankCode = ""
        }

        constructor(bankCode: String, cardBitmap: Int = 0 ) {
            resourceID = 0
            colorID = 0
            svgID = 0
            rawBankCode = bankCode
            this.cardBitmap = cardBitmap
        }

        fun getBankCode(): String? {
            // When bit 0x100 is set, the bank code is replaced. For example, cardBitmap 0x101
            // gives "FLASH_TRAVEL", while 0x001 gives the stored code.
            return if (cardBitmap and 0x100 == 0x100) "FLASH_TRAVEL" else rawBankCode
        }

    }


}
