/*
 * Entry point for fast pay. initFastPay parses the entry model into a CtripFastPayTransaction and
 * returns it wrapped in this CtripPayImpl subclass as an ICtripPay.
 */
package ctrip.android.pay.fastpay.sdk

import ctrip.android.pay.business.initpay.CtripPayImpl
import ctrip.android.pay.business.initpay.FastPayEntryModel
import ctrip.android.pay.business.initpay.ICtripPay
import ctrip.android.pay.business.initpay.ICtripPayTransaction

class CtripFastPay(mCtripPayTransaction: ICtripPayTransaction) :
    CtripPayImpl(mCtripPayTransaction) {

    companion object {
        fun initFastPay(fastPayEntryModel: FastPayEntryModel): ICtripPay {
            return CtripFastPay(CtripFastPayTransaction(fastPayEntryModel))
        }
    }
}
