package ctrip.android.basebusiness.sotp.models;

import ctrip.business.BusinessResponseEntity;

/**
 * How a request sent through CtripServerManager ended: the response, which holds the answer bean
 * or the error code and text.
 */
public class ResponseModel {
    public final BusinessResponseEntity responseEntity;

    public ResponseModel(BusinessResponseEntity responseEntity) {
        this.responseEntity = responseEntity;
    }
}
