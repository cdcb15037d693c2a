package ctrip.android.pay.business.bankcard.viewmodel

import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.business.ViewModel

/**
 * 这个类是为了存放信用卡中的子框模型
 */
class PayCreditCardModel : ViewModel(){
    /**
     * 信用卡的操作类型
     */
    var operateEnum: PayCardOperateEnum? = null

    /**
     * 银行卡的信息模型，这里面存放的是包含基础的卡的信息
     */
    var cardInfoModel: CardInfoModel = CardInfoModel()

    /**
     * 持卡人模型
     */
    var cardholderModel: CardholderModel = CardholderModel()

    /**
     * 证件类型
     */
    var idCardTypeList: String = ""

    /**
     * 手机号码
     */
    var phoneNO: String = ""

    /**
     * 卡输入模型 (已经输入的数据就放到这条通道了)
     */
    var cardInputItemModel = CardInputItemModel()
}
