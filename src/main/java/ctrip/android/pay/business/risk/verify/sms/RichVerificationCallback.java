package ctrip.android.pay.business.risk.verify.sms;

import java.util.ArrayList;

import ctrip.android.pay.business.viewmodel.PayInfoModel;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * What a verify page (SMS code, phone change, risk check) hands back to the page that opened it: its result, and,
 * for the SMS verify of a card payment, the cashier's steps it asks for. Each has a do-nothing default, so a
 * caller implements only what it takes.
 */
public interface RichVerificationCallback {

    /**
     * The page's result (the verified risk info, the new phone number ...); true when handled.
     */
    default boolean onResult(Object result) {
        return false;
    }

    default CtripDialogHandleEvent callbackOfChangingPayType() {
        return null;
    }

    default PDiscountInformationModel getCurrentDiscount() {
        return null;
    }

    default void pay(boolean directPay) {
    }

    default void calcPointAmount() {
    }

    default void handleAfterPaySuccess() {
    }

    default void onBindCardSuccess(CreditCardViewItemModel bindCardViewModel) {
    }

    default void go2MultiVerificationPage(int lastActionType) {
    }

    default boolean pointUsed() {
        return false;
    }

    default void updateSelectedPayType(PayInfoModel payInfoModel, PayCardOperateEnum payCardOperateEnum) {
    }

    default void showDiscountAlert(CharSequence originalDiscountText, ArrayList<PDiscountInformationModel> availableList) {
    }
}
