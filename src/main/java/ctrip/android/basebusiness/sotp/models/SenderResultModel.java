package ctrip.android.basebusiness.sotp.models;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.comm.SotpClient;

/**
 * A request that a sender has made ready but not sent: its token, the request, and the sender's
 * own handling of the answer (such as keeping the session), which runs before the page hears of
 * it. CtripServerManager sends it. A request already sent (such as a pay request) is known by its
 * token alone.
 */
public class SenderResultModel {
    private String token;
    private final BusinessRequestEntity requestEntity;
    private final SotpClient.ResponseCallback senderHandling;

    public SenderResultModel() {
        this(null, null, null);
    }

    public SenderResultModel(String token, BusinessRequestEntity requestEntity, SotpClient.ResponseCallback senderHandling) {
        this.token = token;
        this.requestEntity = requestEntity;
        this.senderHandling = senderHandling;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BusinessRequestEntity getRequestEntity() {
        return requestEntity;
    }

    public SotpClient.ResponseCallback getSenderHandling() {
        return senderHandling;
    }
}
