package ctrip.android.pay.fastpay.function.cardcomplete;

import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;

/**
 * What the card completion form asks of its presenter: the list of ID types to pick from, and sending the SMS
 * code for the form as typed.
 */
public interface IBindCardViewListener {
    void showIdCardTypeListView(IDCardChildModel selectIDCardType);

    void sendPhoneVerifyCode(PaySOTPCallback<SendVerificationCodeResponse> sotpCallback, BankCardPageModel bankPageModel,
                             PhoneVerifyCodeResultModel verifyCodeResultModel);
}
