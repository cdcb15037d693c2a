package ctrip.android.pay.business;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.util.StringUtil;

/**
 * Tells the user the bank could not send the SMS code to the card's phone (the phone the bank holds differs),
 * offering another pay way.
 */
public class AssociateWithBankPresenter {

    private final Activity mActivity;

    public AssociateWithBankPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * The bank's message (with the phone when given); "change pay way" runs the callback.
     */
    public void showPrompt(String message, String phone, CtripDialogHandleEvent changePayTypeCallback) {
        if (!(mActivity instanceof FragmentActivity)) {
            return;
        }
        String content = StringUtil.emptyOrNull(message) ? PayResourcesUtilKt.getString(R.string.pay_associate_with_bank_default) : message;
        if (!StringUtil.emptyOrNull(phone)) {
            content = content + "\n" + phone;
        }
        AlertUtils.showExcute((FragmentActivity) mActivity, content, PayResourcesUtilKt.getString(R.string.pay_associate_change_pay_type),
                PayResourcesUtilKt.getString(R.string.pay_i_know), "TAG_ASSOCIATE_WITH_BANK", changePayTypeCallback, null);
    }
}
