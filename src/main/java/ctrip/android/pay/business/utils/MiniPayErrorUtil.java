package ctrip.android.pay.business.utils;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.util.StringUtil;

/**
 * The fast pay's error alerts: a frozen account, no payment password set, no usable card, a locked or wrong
 * password, a failed deduction. Each answers through the handlers it is given.
 */
public class MiniPayErrorUtil {

    private static final String TAG = "MiniPayErrorDialog";

    /**
     * The account is frozen: the message and one button, after which fast pay cannot go on.
     */
    public static void showAccountFrozenDialog(FragmentActivity activity, String message, CtripDialogHandleEvent callBack) {
        AlertUtils.showErrorInfo(activity, orDefault(message, R.string.pay_mini_account_frozen),
                activity == null ? "" : activity.getString(R.string.pay_mini_i_know), TAG, callBack);
    }

    /**
     * No payment password is set: go and set one, or leave.
     */
    public static void showNotSettingPwdDialog(FragmentActivity activity, CtripDialogHandleEvent setPasswordCallBack,
                                               CtripDialogHandleEvent cancelCallBack) {
        if (activity == null) {
            return;
        }
        AlertUtils.showExcute(activity, activity.getString(R.string.pay_mini_password_not_set),
                activity.getString(R.string.pay_mini_go_set_password), activity.getString(R.string.pay_mini_cancel), TAG,
                setPasswordCallBack, cancelCallBack);
    }

    /**
     * No card can pay: add a card, or leave.
     */
    public static void showCardUnusableDialog(FragmentActivity activity, String message, CtripDialogHandleEvent bindCardCallBack,
                                              CtripDialogHandleEvent cancelCallBack) {
        if (activity == null) {
            return;
        }
        AlertUtils.showExcute(activity, orDefault(message, R.string.pay_mini_card_unusable),
                activity.getString(R.string.pay_mini_bind_card), activity.getString(R.string.pay_mini_cancel), TAG,
                bindCardCallBack, cancelCallBack);
    }

    /**
     * The payment password is locked after too many wrong tries: the message and one button.
     */
    public static void showPasswordLockDialog(FragmentActivity activity, String message, CtripDialogHandleEvent callBack) {
        AlertUtils.showErrorInfo(activity, orDefault(message, R.string.pay_mini_password_locked),
                activity == null ? "" : activity.getString(R.string.pay_mini_i_know), TAG, callBack);
    }

    /**
     * The password was wrong: forget it (set a new one), or type it again.
     */
    public static void showPasswordErrorDialog(FragmentActivity activity, String message, CtripDialogHandleEvent forgetCallBack,
                                               CtripDialogHandleEvent retryCallBack) {
        if (activity == null) {
            return;
        }
        AlertUtils.showExcute(activity, orDefault(message, R.string.pay_mini_password_wrong),
                activity.getString(R.string.pay_mini_forget_password), activity.getString(R.string.pay_mini_retry_password), TAG,
                forgetCallBack, retryCallBack);
    }

    /**
     * The card could not be charged: change the pay way, or go back to the pay page.
     */
    public static void showDeductFailedDialog(FragmentActivity activity, String message, CtripDialogHandleEvent changeCallBack,
                                              CtripDialogHandleEvent cancelCallBack) {
        if (activity == null) {
            return;
        }
        AlertUtils.showExcute(activity, orDefault(message, R.string.pay_mini_deduct_failed),
                activity.getString(R.string.pay_mini_change_pay_way), activity.getString(R.string.pay_mini_cancel), TAG,
                changeCallBack, cancelCallBack);
    }

    private static String orDefault(String message, int defaultId) {
        return StringUtil.emptyOrNull(message) ? PayResourcesUtilKt.getString(defaultId) : message;
    }
}
