package ctrip.android.login.network;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SotpClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a request for other modules on the login module's behalf and waits for its answer. It
 * blocks, so it is called off the main thread.
 */
public class BusinessLogin {
    private static final BusinessLogin INSTANCE = new BusinessLogin();

    public static BusinessLogin getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the request and returns its response: the answer, or a failed response with the
     * error's code and text; null for no request, or when no answer came within the timeout.
     */
    public BusinessResponseEntity execCommand(BusinessRequestEntity request) {
        if (request == null) {
            return null;
        }
        final BusinessResponseEntity[] result = new BusinessResponseEntity[1];
        final CountDownLatch done = new CountDownLatch(1);
        request.setCallbackToMainThread(false);
        SotpClient.getInstance().sendRequest(request, new SotpClient.ResponseCallback() {
            @Override
            public void onResponse(BusinessResponseEntity entity, SotpClient.SotpError error) {
                if (entity == null && error != null) {
                    entity = BusinessResponseEntity.getInstance();
                    entity.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
                    entity.setErrorCode(error.errorCode);
                    entity.setErrorInfo(error.errorInfo);
                }
                result[0] = entity;
                done.countDown();
            }
        });
        try {
            done.await(request.getTimeoutInterval(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
