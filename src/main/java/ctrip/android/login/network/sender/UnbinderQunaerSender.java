/*
 * Each entry point fills one identifier of a new UnbindQunarRequest and passes it to send. send
 * posts the request as JSON over SOTP and turns whatever comes back into a QunaerResponse for the
 * caller's callback.
 */
package ctrip.android.login.network.sender;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.businessBean.UnbindQunarRequest;
import ctrip.android.login.businessBean.UnbindQunarResponse;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;
import ctrip.business.util.CommEncodingType;

/**
 * Asks the server to unbind the user's Qunar account, named by user ID or by open ID. The callback
 * gets status 0 when it was unbound, otherwise the server's code (or -1) and message.
 */
public class UnbinderQunaerSender {

    public static void qunaerUnBindWithUID(String uid, CtripLoginManager.QunaerUnBindCallback callback) {
        UnbindQunarRequest request = new UnbindQunarRequest();
        // Only the user ID is filled here; the open ID stays as the new request leaves it.
        request.uid = uid;
        send(request, callback);
    }

    public static void qunaerUnBindWithOpenId(String openId, CtripLoginManager.QunaerUnBindCallback callback) {
        UnbindQunarRequest request = new UnbindQunarRequest();
        request.openId = openId;
        send(request, callback);
    }

    private static void send(UnbindQunarRequest request, final CtripLoginManager.QunaerUnBindCallback callback) {
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance(request, CommEncodingType.Json, UnbindQunarResponse.class);
        SotpClient.getInstance().sendRequest(entity, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity response, SotpClient.SotpError error) {
                CtripLoginManager.QunaerResponse answer = new CtripLoginManager.QunaerResponse();
                // The bean is read only when SOTP reports no error, so a failed send never touches
                // the response.
                UnbindQunarResponse bean = error == null ? (UnbindQunarResponse) response.getResponseBean() : null;
                // With no bean the status is -1; with a bean it is the server's result as is, so 0
                // means unbound and any other value is the server's own code.
                answer.statusCode = bean != null ? bean.result : -1;
                // The message falls back in order: the bean's resultMessage, then the SOTP error's
                // info, then "" when neither exists.
                answer.message = bean != null ? bean.resultMessage : (error != null ? error.errorInfo : "");
                callback.onResponse(answer);
            }
        });
    }
}
