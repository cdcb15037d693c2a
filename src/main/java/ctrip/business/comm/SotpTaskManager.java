package ctrip.business.comm;

import com.alibaba.fastjson.JSON;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the tasks of the requests in flight, by token, and turns a finished task into the
 * caller's BusinessResponseEntity.
 */
public class SotpTaskManager {

    private static final String TAG = "SotpTaskManager";

    /**
     * Hears every request that ends over the network, with whether it passed.
     */
    public interface SotpResponseCallback {
        void onResponse(CommRequestTask task, boolean success);
    }

    private static final Map<String, CommRequestTask> tasks = new ConcurrentHashMap<>();
    private static volatile SotpResponseCallback responseCallback;

    public static void setResponseCallback(SotpResponseCallback callback) {
        responseCallback = callback;
    }

    public static CommRequestTask createTask(BusinessRequestEntity request) {
        CommRequestTask task = new CommRequestTask(request);
        tasks.put(task.getToken(), task);
        return task;
    }

    /** The request of this token gets no answer any more. */
    public static void cancelTask(String token) {
        ThreadStateManager.setThreadState(token, ThreadStateEnum.cancel);
        tasks.remove(token);
    }

    /** Cancels every request in flight. */
    public static void clearTasks() {
        for (String token : new ArrayList<>(tasks.keySet())) {
            cancelTask(token);
        }
    }

    /** The weights of the server IPs changed; connections opened from now on follow them. */
    public static void onWeightChanged() {
        CommLogUtil.e(TAG, "server ip weights changed");
    }

    /**
     * The answer of a finished task:
     * <ul>
     * <li>cancelled: state cancel;</li>
     * <li>answered ok: state success with the JSON answer mapped to responseClass (no bean when
     * responseClass is null); an answer that does not map fails the task with
     * SERIALIZE_RESPONSE_FAIL;</li>
     * <li>answered with an error: state fail with the server's error code and message;</li>
     * <li>failed on the way (or timed out): state fail with the fail type and the local message
     * for it.</li>
     * </ul>
     */
    public static BusinessResponseEntity createResponse(CommRequestTask task, BusinessRequestEntity request, Class<?> responseClass) {
        BusinessResponseEntity response = BusinessResponseEntity.getInstance();
        response.setTraceId(request.getTraceID());
        if (task.isCancelled()) {
            response.setResponseState(BusinessResponseEntity.RESPONSE_CANCEL);
            return response;
        }
        ResponseDataBean data = task.getResponseDataBean();
        if (task.isSuccess() && data == null) {
            task.setFailType(TaskFailEnum.BUILD_RESPONSE_DATA_FAIL);
        }
        if (task.isSuccess()) {
            response.setResponseLength(data.getBody().length);
            if (data.getResponseCode() != 0) {
                String message = data.getBodyText();
                response.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
                response.setErrorCode(data.getErrorCode());
                response.setErrorInfo(message.isEmpty() ? ServerExceptionDefine.getExceptionMsg(data.getErrorCode()) : message);
                return response;
            }
            try {
                if (responseClass != null) {
                    response.setResponseBean((CtripBusinessBean) JSON.parseObject(data.getBodyText(), responseClass));
                }
                return response;
            } catch (Exception e) {
                task.setFailType(TaskFailEnum.SERIALIZE_RESPONSE_FAIL);
                task.setException(e);
            }
        }
        int errorCode = errorCodeOf(task.getFailType());
        response.setResponseState(BusinessResponseEntity.RESPONSE_FAIL);
        response.setFailType(task.getFailType());
        response.setErrorCode(errorCode);
        response.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(errorCode, task));
        return response;
    }

    private static int errorCodeOf(TaskFailEnum failType) {
        switch (failType) {
            case TIMEOUT_FAIL:
                return ServerExceptionDefine.EXP_REQUEST_TIMEOUT;
            case BUILD_REQUEST_DATA_FAIL:
            case BUILD_RESPONSE_DATA_FAIL:
            case SERIALIZE_REQUEST_FAIL:
            case SERIALIZE_RESPONSE_FAIL:
                return ServerExceptionDefine.EXP_SERVICE_FAIL;
            default:
                return NetworkStateUtil.checkNetworkState() ? ServerExceptionDefine.EXP_NETWORK_NOGOOD
                        : ServerExceptionDefine.EXP_NETWORK_NOTAVAILABLE;
        }
    }

    /**
     * The request's answer is settled: the task is dropped, a successful answer is kept when the
     * request asked for caching, and the response callback hears network answers.
     */
    public static void finishTask(CommRequestTask task, BusinessRequestEntity request, BusinessResponseEntity response) {
        tasks.remove(task.getToken());
        CommLogUtil.writeCommLog(task);
        if (response == null || response.isFromCache()) {
            return;
        }
        CommConfig.getInstance().getCacheHandler().saveCache(request, response);
        SotpResponseCallback callback = responseCallback;
        if (callback != null) {
            callback.onResponse(task, task.isSuccess() && BusinessResponseEntity.RESPONSE_SUCCES.equals(response.getResponseState()));
        }
    }
}
