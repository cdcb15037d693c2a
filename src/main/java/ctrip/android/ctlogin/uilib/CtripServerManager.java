/*
 * Sends one request for an exchange model and reports how it ended through the model's server
 * interfaces. getTargetNow first calls bussinessStar on each interface, may put a progress dialog
 * on the host activity, then hands the request to SotpClient. The callback closes the dialog,
 * passes the raw answer to the sender's own handling, decides success, may toast the error text,
 * and last calls success or fail on each interface. The sender model's token ties it together: it
 * is the dialog's tag and the token given to each interface.
 */
package ctrip.android.ctlogin.uilib;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.common.sotp.CtripServerInterfaceNormal;
import ctrip.android.ctlogin.uilib.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogExchangeModel;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogManager;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogType;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;
import ctrip.foundation.util.StringUtil;

/**
 * Sends the ready request of an exchange model for a page (a fragment, or an activity): shows the
 * progress dialog it asks for, lets the sender handle the answer, then tells the model's listeners
 * of the success or failure under the request's token, and shows the error when asked to.
 */
public class CtripServerManager {

    public static void getTargetNow(final CtripBussinessExchangeModel exchangeModel, Fragment fragment, CtripBaseActivity activity) {
        final SenderResultModel senderModel = exchangeModel.getSenderResultModel();
        // The dialog's host is the activity when one is given, else the fragment's activity; when
        // both are null, no dialog is shown but the request is still sent.
        FragmentActivity host = activity != null ? activity : (fragment != null ? fragment.getActivity() : null);
        for (CtripServerInterfaceNormal serverInterface : exchangeModel.serverInterfaces()) {
            // These start calls run before the request goes out, so each comes before any success
            // or fail call made from the callback.
            serverInterface.bussinessStar(senderModel);
        }
        // A progress dialog appears only when the model asks for one and a host exists; back
        // follows isCancleable, a tap outside never closes it, and the fragment is kept so the
        // callback can close it.
        final CtripBaseDialogFragmentV2 progress = exchangeModel.showsProcess() && host != null
                ? CtripDialogManager.showDialogFragment(host.getSupportFragmentManager(),
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, senderModel.getToken())
                        .setBackable(exchangeModel.isCancleable()).setSpaceable(false)
                        .setDialogContext(exchangeModel.processText()).creat(), fragment, host)
                : null;
        SotpClient.getInstance().sendRequest(senderModel.getRequestEntity(), new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity entity, SotpClient.SotpError error) {
                if (progress != null) {
                    // Closed before any listener runs; state loss is allowed because the answer
                    // can arrive after the host has saved its state.
                    progress.dismissAllowingStateLoss();
                }
                if (senderModel.getSenderHandling() != null) {
                    // The sender's own handling sees the raw entity and error before the
                    // interfaces do.
                    senderModel.getSenderHandling().onResponse(entity, error);
                }
                // Success needs no transport error, an entity, and a response state equal to
                // RESPONSE_SUCCES; an entity with any other state is a failure even when error is
                // null.
                boolean success = error == null && entity != null
                        && BusinessResponseEntity.RESPONSE_SUCCES.equals(entity.getResponseState());
                // On failure the text comes from the transport error when there is one, else from
                // the entity; on success it is empty.
                String info = success ? "" : (error != null ? error.errorInfo : entity.getErrorInfo());
                ResponseModel responseModel = new ResponseModel(entity, info);
                // No toast when the model does not ask for error info, or when the text is null or
                // empty.
                if (!success && exchangeModel.showsErrorInfo()) {
                    if (!StringUtil.emptyOrNull(info)) {
                        CommonUtil.showToast(info);
                    }
                }
                // Each interface gets one of the two calls, under the same token as its start
                // call, with false as the third argument.
                for (CtripServerInterfaceNormal serverInterface : exchangeModel.serverInterfaces()) {
                    if (success) {
                        serverInterface.bussinessSuccess(senderModel.getToken(), responseModel, false);
                    } else {
                        serverInterface.bussinessFail(senderModel.getToken(), responseModel, false);
                    }
                }
            }
        });
    }
}
