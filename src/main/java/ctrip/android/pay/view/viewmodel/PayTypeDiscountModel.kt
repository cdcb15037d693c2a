/*
 * Plain holder for the first line of a payment method's discount info, with text, rule, logos and
 * loading and enabled flags but no logic of its own.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.business.ViewModel

/**
 * @Description:支付方式的优惠信息(行上的第一行)
 */
class PayTypeDiscountModel : ViewModel() {
    var enabled : Boolean = true
    var subTitle : CharSequence? = null
    var loading = false //是否正在加载
    var rule : CharSequence? = null
    var payTypeLogo:PayLogo? = null
    var title : CharSequence? = null
    var titleLogoResId : Int? = null

    // 行上显示银联logo
    var titleRightLogo:PayLogo? = null
}
