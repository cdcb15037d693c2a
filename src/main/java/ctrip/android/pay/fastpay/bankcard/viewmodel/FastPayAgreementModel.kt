/*
 * Carries an agreement title and optional bottom agreement data for the fast-pay agreement view;
 * they start as an empty string and null.
 */
package ctrip.android.pay.fastpay.bankcard.viewmodel

import ctrip.android.pay.fastpay.widget.FastPayAgreementViewHolder
import ctrip.business.ViewModel

class FastPayAgreementModel : ViewModel() {

    /**
     * 协议标题 String
     */
    var agreementTitle: String = ""

    /**
     * 底部协议数据
     */
    var agreementData: FastPayAgreementViewHolder.AgreementData? = null
}
