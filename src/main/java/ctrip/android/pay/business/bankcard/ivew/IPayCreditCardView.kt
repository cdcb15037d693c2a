/*
 * What a card form offers its rows and BusinessCardUtil.verifyCardInputItems: its typed data,
 * lighting up a wrong field, its row count and the items it asks for.
 */
package ctrip.android.pay.business.bankcard.ivew

import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel
import ctrip.android.pay.business.constant.PayErrorInfo
import ctrip.android.pay.business.viewmodel.BankCardPageModel

/**
 * The card form as its rows see it.
 */
interface IPayCreditCardView {
    fun savePageData(): BankCardPageModel?

    fun resetHighLightView()

    fun hightLightView(payErrorInfo: PayErrorInfo, shouldBeRequestFocus: Boolean)

    fun getItemCount(): Int

    val cardInputItemModel: CardInputItemModel?
}
