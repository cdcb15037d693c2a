/*
 * Abstract base for discount-row view models that fixes defaults for the IPayDiscountItemModel
 * properties and derives two logos from its own fields. The left logo comes from PaymentUtil using
 * category, brandId, bankCode and bankUrl; the title's right logo is a fixed drawable only when
 * brandId is "QuickPass".
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.view.utils.PaymentUtil
import ctrip.business.ViewModel

abstract class PayDiscountItemModelAdapter : ViewModel(),IPayDiscountItemModel {
    
    var cardTypeId:Int = 0
    override var loading = false
    abstract var level:Int
    abstract var brandId:String?
    abstract var category:Int
    var bankCode:String = ""
    var bankUrl:String = ""
    override var enabled:Boolean = true
    override var subTitle:CharSequence = ""
    override var rule:CharSequence? = ""
    override var temporaryRaiseTip:CharSequence? = ""
    override var isNeedTemporayRaise:Boolean? = false
    override var payDiscountNotice: String? = ""

    override fun getPayTypeLogo(): PayLogo? {
        return PaymentUtil.fetchPayLogo(category, brandId, bankCode, bankUrl)
    }

    // 云闪付显示银联logo
    private fun getRightLogo(): PayLogo? {
        // This is an exact, case-sensitive match, so any other brandId, including null, gives no
        // right logo.
        return if(brandId == "QuickPass"){
            val logo = PayLogo()
            logo.pngResId = R.drawable.pay_icon_union_pay_logo
            logo
        }else{
            null
        }
    }

    override fun getTitleRightLogo(): PayLogo? {
        return getRightLogo()
    }
}
