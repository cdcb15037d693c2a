/*
 * Describes one card or pay-type brand that a discount supports and adapts it to the discount item
 * display. It is built from a catalog code, a bank name, the discount and a status bit field.
 * isValidate checks the data each catalog code requires and also sets isHasBrandId, which
 * getTitleName reads. Titles for codes 1 and 2 therefore depend on isValidate having run after
 * brandId was set. Bit 1 of status switches both the title and the logo to the flash travel form.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PaymentUtil

//优惠中支持的卡品牌列表
data class DiscountSupportBrand(
        val brandCatalogCode: Int?,
        val bankName: String?,
        val pDiscountInformationModel: PDiscountInformationModel?,
        val status: Int = 0
) : PayDiscountItemModelAdapter() {

    var isHasBrandId = false
    override var level = 0
    override var brandId: String? = ""
    /**
     * Computed once at construction, so a null brandCatalogCode gives category 0.
     */
    override var category = brandCatalogCode ?: 0

    override fun getTitle(): CharSequence? {
        return getTitleName()
    }

    override fun getPayTypeLogo(): PayLogo? {
        return if (isFlashTravel()) DiscountUtils.getFlashTravelLogo() else super.getPayTypeLogo()
    }

    override fun isValidate(): Boolean {
        if (brandCatalogCode == null || pDiscountInformationModel == null) {
            return false
        }
        // A null or blank brandId counts as having no brand id.
        isHasBrandId = !brandId.isNullOrBlank()
        // For codes 1 to 3 with a brand id, both a nonzero cardTypeId and a non-blank bankName are
        // required. Without a brand id these codes pass.
        if (brandCatalogCode == 1 || brandCatalogCode == 2 || brandCatalogCode == 3) {
            if (isHasBrandId) {
                if (cardTypeId == 0 || bankName.isNullOrBlank()) {
                    return false
                }
            }
        } else if (brandCatalogCode == 4 || brandCatalogCode == 128) {
            // Codes 4 and 128 are valid only with a brand id; any other non-null code is valid.
            if (!isHasBrandId) {
                return false
            }
        }
        return true
    }

    private fun isFlashTravel(): Boolean {
        // Tests the lowest bit only. For example, status 3 gives 3 and 1 = 1, so true, while
        // status 2 gives false.
        return (status and 1) == 1
    }

    fun getTitleName(): String {
        if (isFlashTravel()) {
            return getString(R.string.pay_flash_travel)
        }
        return when (brandCatalogCode) {
            1 -> {
                if (isHasBrandId) {
                    bankName + " " + getString(R.string.pay_deposit)
                } else {
                    getString(R.string.pay_deposit)
                }
            }
            2 -> {
                if (isHasBrandId) {
                    bankName + " " + getString(R.string.guarantee_creditcard)
                } else {
                    getString(R.string.guarantee_creditcard)
                }
            }
            // Unlike codes 1 and 2, code 3 always puts bankName first, whatever isHasBrandId
            // holds.
            3 -> {
                bankName + " " + getString(R.string.pay_combine__bank_card_name)
            }
            else -> {
                // Any other code, including null, takes its name from brandId.
                PaymentUtil.getPayTypeNameByBrandId(brandId)
            }
        }
    }

    fun isDeposit(): Boolean = brandCatalogCode == 1

    /**
     * True for catalog codes 1, 2 and 3, the same codes isValidate checks for cardTypeId and
     * bankName.
     */
    fun isCard(): Boolean {
        return this.brandCatalogCode == 2 || this.brandCatalogCode == 1 || this.brandCatalogCode == 3
    }
}
