/*
 * Converts insurance entries from the pay bus model into InsuranceInformationModel objects,
 * skipping null entries and any entry whose conversion throws.
 */
package ctrip.android.pay.business.utils

import ctrip.android.pay.foundation.server.model.InsuranceInformationModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.business.handle.PriceType
import ctrip.business.pay.bus.model.InsuranceInfoModel
import ctrip.common.log.ActionLogger
import kotlin.jvm.JvmStatic

/**
 * The private constructor leaves the companion's static method as the only entry point.
 */
class PayBusinessUtil private constructor() {
    companion object {
        /**
         * 保险信息解析
         */
        @JvmStatic
        fun parseInsuranceInfo(insuranceList: List<InsuranceInfoModel?>?): ArrayList<InsuranceInformationModel> {
            // Null or empty input returns a new empty list, never null.
            if (insuranceList.isNullOrEmpty()) {
                return ArrayList<InsuranceInformationModel>()
            }
            val insuranceList0 = ArrayList<InsuranceInformationModel>()
            for (item in insuranceList) {
                if (item == null) {
                    continue
                }
                // Each entry is converted inside its own try, so a failure is logged and only that
                // entry is dropped while the loop continues.
                try {
                    val insuranceInfo = InsuranceInformationModel()
                    insuranceInfo.insuranceAmount = PriceType(item.amount)
                    // A null or blank currency defaults to CNY; any other value is upper-cased, so
                    // "usd" becomes "USD".
                    insuranceInfo.insuranceCurrency = item.currency?.takeIf {
                        it.isNotBlank()
                    }?.uppercase() ?: "CNY"
                    insuranceInfo.provider = item.provider.toString()
                    insuranceList0.add(insuranceInfo)
                } catch (ex: Exception) {
                    PayLogUtil.logException(ex, null)
                    ActionLogger.logAction("o_pay_parseInsuranceInfo_error", ex.message)
                }
            }
            return insuranceList0
        }
    }
}
