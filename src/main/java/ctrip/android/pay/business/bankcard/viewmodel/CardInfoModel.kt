/*
 * Bundles basic bank card data in a view model. Every field has a non-null default (empty string,
 * false, a fresh CardNameModel or PaymentCardTypeCategoryEnum.NULL), so readers need no null
 * checks.
 */
package ctrip.android.pay.business.bankcard.viewmodel

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.business.ViewModel

/**
 * 这里存放银行卡相关的基础信息
 */
class CardInfoModel : ViewModel() {

    /**
     * 用户添加的卡
     */
    var isNewCard: Boolean = false

    /**
     * 银行卡名称及卡号信息
     */
    var cardNameModel: CardNameModel = CardNameModel()

    /**
     * 银行卡的code
     */
    var bankcode: String = ""

    /**
     * 卡的类型
     */
    var cardTypeCategory: PaymentCardTypeCategoryEnum = PaymentCardTypeCategoryEnum.NULL

    /**
     * 手机号校验规则
     */
    var phoneRegularExpression = ""

    var referenceID = ""

}
