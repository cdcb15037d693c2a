/*
 * Requests updated information for a used card and tells the view the outcome. getCardInfo sends a
 * used-card second request with an empty ID card type and both flags false. On success, the view
 * gets the selected credit card from the route model's page model. On any failure, the view gets
 * the failure callback. The route model is read when the response arrives, not when the request is
 * sent.
 */
package ctrip.android.pay.presenter;

import androidx.annotation.NonNull;

import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel;
import ctrip.android.pay.business.bankcard.ivew.ModifyPhoneNumberView;
import ctrip.android.pay.foundation.server.service.UsedCardSecondResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.business.comm.SotpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModifyPhoneNumberPresenter {

    private ModifyPhoneNumberView mView;

    public ModifyPhoneNumberPresenter(@NonNull ModifyPhoneNumberView view) {
        mView = view;
    }

    public void getCardInfo(CardSecondRouteModel cardSecondRouteModel, CreditCardViewItemModel creditCardViewItemModel) {
        PaymentSOTPClient.sendUsedCardSecondRequest(cardSecondRouteModel,
                creditCardViewItemModel,
                "", false, false, new PaySOTPCallback<UsedCardSecondResponse>() {

                    @Override
                    public void onSucceed(@NotNull UsedCardSecondResponse response) {
                        // Either the route model or its page model may be missing, and then the
                        // view is told of success with a null card.
                        if (cardSecondRouteModel != null && cardSecondRouteModel.getCardViewPageModel() != null) {
                            mView.loadModifyNumberSuccess(cardSecondRouteModel.getCardViewPageModel().selectCreditCard);
                        } else {
                            mView.loadModifyNumberSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable SotpClient.SotpError errorInfo) {
                        mView.loadModifyNumberFail();
                    }
                }, "");
    }
}
