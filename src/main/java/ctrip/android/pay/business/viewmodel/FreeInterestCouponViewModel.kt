/*
 * Row state for a free-interest coupon: the coupon model plus header, use and click-to-check
 * flags.
 */
package ctrip.android.pay.business.viewmodel

import ctrip.android.pay.foundation.server.model.FncCouponInfoModel
import ctrip.business.ViewModel

data class FreeInterestCouponViewModel(
    var coupon:FncCouponInfoModel?=null
):ViewModel(){
    var isHeader=false
    var useCoupon=false
    var clickToCheck=true
}
