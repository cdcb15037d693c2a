package ctrip.android.pay.business.bankcard.callback;

import ctrip.android.pay.business.bankcard.viewholder.SmsCodeViewHolder;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;

/**
 * Checks the card form: the form's data when it is valid, null (with the error shown) when not.
 */
public interface IVerifyCardInfoCallback {

    /**
     * Checks the form when an SMS code is asked for (the form has input items).
     */
    default BankCardPageModel verifyCardInfos(boolean isSendSms) {
        return verifyCardInfos(isSendSms, true);
    }

    BankCardPageModel verifyCardInfos(boolean isSendSms, boolean hasInputItems);

    SmsCodeViewHolder getSmsCodeViewHolder();
}
