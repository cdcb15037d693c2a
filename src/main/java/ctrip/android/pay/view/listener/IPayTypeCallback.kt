package ctrip.android.pay.view.listener

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.view.viewmodel.RecommendViewModel

/**
 * @Description: 支付方式点击Callback
 */
interface IPayTypeCallback {

    /**
     * 点击优惠信息跳转
     */
    fun  clickDiscountPayType(catalog:Int?, payTypeModel:Any?, pDiscountInformationModel: PDiscountInformationModel?, isTopDiscount: Boolean = false)

    /**
     * 跳转购卡
     */
    fun go2CardBinWithDiscount(pDiscountInformationModel: PDiscountInformationModel?,
                               bankName: CharSequence?, cardTypeId: Int = 0, isDebit: Boolean = false)

    /**
     * 点击支付方式的第三方支付回调
     */
    fun clickRecommendThird(recommendViewModel: RecommendViewModel, isTopDiscount: Boolean = false)

}
