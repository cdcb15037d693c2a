/*
 * Holds data for saving a card: discount and default-save flags, order and request identifiers,
 * agreement titles and ID, and real-name tips. Each field defaults to empty, false or zero.
 */
package ctrip.android.pay.business.bankcard.viewmodel

import ctrip.business.ViewModel

class SaveCardViewModel : ViewModel() {

    /**
     * 是否首单减
     */
    var isFirstOrderDiscount = false

    /**
     * 默认保存信用卡
     */
    var defaultSaveCard = false

    /**
     * 订单号
     */
    var orderid: Long = 0

    var bustype: Int = 0

    var ctripQuickPayAgreementTitle = ""

    var bankQuickPayAgreementTitle = ""

    /**
     * 请求ID
     */
    var requestid = ""

    /**
     * 银行协议ID
     */
    var bankAgreementID = ""

    /**
     * 实名认证提示文案
     */
    var realNameTips = ""
}
