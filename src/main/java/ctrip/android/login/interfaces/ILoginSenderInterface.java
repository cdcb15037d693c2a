package ctrip.android.login.interfaces;

import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;

/**
 * Hears how a request of LoginSender ended: the request's name, the response and, when it could
 * not be had, the error.
 */
public interface ILoginSenderInterface {
    void sendCallback(String action, BusinessResponseEntity responseEntity, SotpClient.SotpError sotpError);
}
