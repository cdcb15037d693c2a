/*
 * Mutable holder, built by FastPayParamParser, for the cache bean, pay callback and operate code.
 */
package ctrip.android.pay.fastpay.sdk

import ctrip.android.pay.business.initpay.IOnPayCallBack
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean

class FastPaymentBusinessModel {

    var fastPayCacheBean: FastPayCacheBean? = null
    var iOnPayCallBack: IOnPayCallBack? = null
    var operateCode: Int = 0

}
