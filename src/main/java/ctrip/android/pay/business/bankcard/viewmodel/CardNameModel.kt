/*
 * Pairs a card's name and masked display number with the real number used for the transaction.
 */
package ctrip.android.pay.business.bankcard.viewmodel

import ctrip.business.ViewModel

data class CardNameModel(
    var cardName: String? = "",//这里是中文信息
    var showCardNumber: String? = "",//展示卡号，覆盖展示
    var bankCardNO: String = "", //真实卡号，放到交易用
    var isNewCard: Boolean = false //是否在新卡流程中查询的接口
) : ViewModel()
