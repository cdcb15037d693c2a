package ctrip.android.pay.business.bankcard.callback

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel

/**
 * Told which ID document type was tapped in the type list, and its position.
 */
interface IPayIDTypeOnItemClickCallback {
    fun onItemClick(idCardChildModel: IDCardChildModel?, position: Int)
}
