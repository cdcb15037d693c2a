/*
 * Looks up the display name for an ID card type code in the shared type map.
 */
package ctrip.android.pay.business.auth.util

import ctrip.android.pay.business.idtype.IdCardTypeData
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel

fun getIDCardNameStr(idCardType: Int): String {
    var idCardName: String = ""
    var getIDModel: IDCardChildModel? = null
    val idCardTypeMap = IdCardTypeData.getInstance().getIdCardTypeMap()
    // A null or empty map, or a type code missing from it, leaves the empty string as the result.
    if (idCardTypeMap != null && idCardTypeMap.size > 0) {
        getIDModel = idCardTypeMap[idCardType]
    }
    getIDModel?.let {
        idCardName = it.idCardName
    }
    return idCardName
}
