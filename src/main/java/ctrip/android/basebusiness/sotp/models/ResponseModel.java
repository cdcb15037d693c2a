package ctrip.android.basebusiness.sotp.models;

import ctrip.business.BusinessResponseEntity;

/**
 * How a request sent through CtripServerManager ended: the response, which holds the answer bean,
 * and the error text when it failed.
 */
public class ResponseModel {
    public final BusinessResponseEntity responseEntity;
    private final String errorInfo;

    public ResponseModel(BusinessResponseEntity responseEntity, String errorInfo) {
        this.responseEntity = responseEntity;
        this.errorInfo = errorInfo;
    }

    /** Why the request failed, as the server or the network said; "" when it did not. */
    public String getErrorInfo() {
        return errorInfo == null ? "" : errorInfo;
    }
}
