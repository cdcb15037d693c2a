/*
 * Asks for an order's pay list by order id and pay token instead of a full order description. The
 * constructor copies SERVICE_CODE into the inherited realServiceCode.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.ClientInformationModel;
import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;

/**
 * Asks for the pay list of an order by its pay token.
 */
public class UnifiedPayListSearchRequest extends CtripBusinessBean {
    public static final String SERVICE_CODE = "31100102";
    public String requestId = "";
    public long orderId;
    public String payToken = "";
    public String forStatistics = "";
    public ClientInformationModel clientInfoModel = new ClientInformationModel();
    /**
     * This starts null, unlike clientInfoModel, so it must be set or checked before use.
     */
    public PayDeviceInformationModel deviceInfoModel;

    public UnifiedPayListSearchRequest() {
        realServiceCode = SERVICE_CODE;
    }
}
