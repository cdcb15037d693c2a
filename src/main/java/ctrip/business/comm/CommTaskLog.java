package ctrip.business.comm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the comm log writes about one request or answer frame of a task.
 */
public class CommTaskLog {

    private final Map<String, String> logData = new LinkedHashMap<>();

    /** null when the task has no request frame yet. */
    public static CommTaskLog create(CommRequestTask task, RequestDataBean request) {
        if (request == null) {
            return null;
        }
        CommTaskLog log = new CommTaskLog();
        log.logData.put("serialNumber", String.valueOf(request.serialNumber));
        log.logData.put("serviceCode", request.serviceCode);
        log.logData.put("length", String.valueOf(request.totelData.length));
        log.logData.put("ip", task.getRequestPath());
        return log;
    }

    /** null when the task has no answer. */
    public static CommTaskLog create(CommRequestTask task, ResponseDataBean response) {
        if (response == null) {
            return null;
        }
        CommTaskLog log = new CommTaskLog();
        log.logData.put("serialNumber", String.valueOf(response.getSerialNumber()));
        log.logData.put("serviceCode", task.getServiceCode());
        log.logData.put("responseCode", String.valueOf(response.getResponseCode()));
        log.logData.put("errorCode", String.valueOf(response.getErrorCode()));
        log.logData.put("length", String.valueOf(response.getBody().length));
        return log;
    }

    public Map<String, String> getLogData() {
        return logData;
    }
}
