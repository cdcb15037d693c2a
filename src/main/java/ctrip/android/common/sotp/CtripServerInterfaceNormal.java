package ctrip.android.common.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * Hears a request that CtripServerManager sends: its start, and its success, failure or cancel,
 * each with the request's token. A page overrides the ones it needs.
 */
public class CtripServerInterfaceNormal {

    public void bussinessStar(SenderResultModel sendModel) {
    }

    public void bussinessSuccess(String token, ResponseModel responseModel, boolean isCache) {
    }

    public void bussinessFail(String token, ResponseModel responseModel, boolean isCache) {
    }

    public void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
