/*
 * Carries the result of one business request: a state code, error codes and messages, the response
 * bean, a trace and connection ID, whether the data came from cache, disk or road, and size and
 * timing figures. The private constructor starts every instance as a success with empty error and
 * extra info and an empty log map, so getInstance gives a result that reads as successful until a
 * setter changes it. clone copies a selected set of fields into a fresh instance and shares the
 * bean and log map.
 */
package ctrip.business;

import ctrip.business.comm.TaskFailEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BusinessResponseEntity implements Serializable {
    /**
     * State codes stored in responseState: "0" success, "1" failure, "2" cancelled.
     */
    public static final String RESPONSE_SUCCES = "0";
    public static final String RESPONSE_FAIL = "1";
    public static final String RESPONSE_CANCEL = "2";
    private String responseState;
    private int errorCode;
    /**
     * Public field, NULL until a caller assigns a server error.
     */
    public ErrorCodeFromServerEnum errorCodeFromServer = ErrorCodeFromServerEnum.NULL;
    private String errorInfo;
    private String addInfo;
    private CtripBusinessBean responseBean;
    private String traceId;
    private boolean fromCache;
    private boolean fromRoad;
    /**
     * NO_FAIL until setFailType records a failure kind.
     */
    private TaskFailEnum failType = TaskFailEnum.NO_FAIL;
    private long responseLength = 0;
    private String connectionID;
    /**
     * Created empty in the constructor; there is no setter, so callers add entries to the map
     * getExtLogInfo returns.
     */
    private Map<String, String> extLogInfo;
    private long saveCacheTimestamp;
    private boolean cacheFromDisk;
    /**
     * -1 until setCachedTime stores a value.
     */
    private long cachedTime = -1;

    private String networkTimeCost;

    private String gateRegion;

    private BusinessResponseEntity() {
        this.errorInfo = "";
        this.addInfo = "";
        this.extLogInfo = new HashMap<String, String>();
        this.responseBean = null;
        // A new entity counts as successful until setResponseState changes it.
        this.responseState = RESPONSE_SUCCES;
    }

    public String getNetworkTimeCost() {
        return networkTimeCost;
    }

    public void setNetworkTimeCost(String networkTimeCost) {
        this.networkTimeCost = networkTimeCost;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public static BusinessResponseEntity getInstance() {
        BusinessResponseEntity result = new BusinessResponseEntity();
        return result;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    public void setResponseBean(CtripBusinessBean responseBean) {
        this.responseBean = responseBean;
    }

    public CtripBusinessBean getResponseBean() {
        return responseBean;
    }

    public void setResponseState(String responseState) {
        this.responseState = responseState;
    }

    public String getResponseState() {
        return responseState;
    }

    public TaskFailEnum getFailType() {
        return failType;
    }

    public void setFailType(TaskFailEnum failType) {
        this.failType = failType;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setConnectionID(String connectionID) {
        this.connectionID = connectionID;
    }

    public String getConnectionID() {
        return connectionID;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    @Override
    public BusinessResponseEntity clone() {
        // Built through the private constructor, so fields not copied below keep that
        // constructor's values and the field defaults.
        BusinessResponseEntity clone = new BusinessResponseEntity();
        clone.responseState = this.responseState;
        clone.errorCode = this.errorCode;
        clone.errorCodeFromServer = this.errorCodeFromServer;
        clone.errorInfo = this.errorInfo;
        // The bean is shared with the source, not copied, so changing it through either entity
        // shows in both.
        clone.responseBean = this.responseBean;
        clone.failType = this.failType;
        clone.traceId = this.traceId;
        clone.fromCache = this.fromCache;
        clone.fromRoad = this.fromRoad;
        clone.responseLength = this.responseLength;
        clone.connectionID = this.connectionID;
        clone.addInfo = this.addInfo;
        clone.saveCacheTimestamp = this.saveCacheTimestamp;
        // cachedTime, cacheFromDisk, networkTimeCost and gateRegion are not copied, so the clone
        // has -1, false, null and null for them.
        clone.extLogInfo = this.extLogInfo;
        return clone;
    }

    public void setSaveCacheTimestamp(long saveCacheTimestamp) {
        this.saveCacheTimestamp = saveCacheTimestamp;
    }

    public long getSaveCacheTimestamp() {
        return saveCacheTimestamp;
    }

    public void setCachedTime(long cachedTime) {
        this.cachedTime = cachedTime;
    }

    public long getCachedTime() {
        return cachedTime;
    }

    public boolean isFromRoad() {
        return fromRoad;
    }

    public void setFromRoad(boolean fromRoad) {
        this.fromRoad = fromRoad;
    }

    public Map<String, String> getExtLogInfo() {
        return extLogInfo;
    }

    public void setCacheFromDisk(boolean cacheFromDisk) {
        this.cacheFromDisk = cacheFromDisk;
    }

    public void setResponseLength(long responseLength) {
        this.responseLength = responseLength;
    }

    public long getResponseLength() {
        return responseLength;
    }

    public String getGateRegion() {
        return gateRegion;
    }

    public void setGateRegion(String regionCode) {
        this.gateRegion = regionCode;
    }

    @Override
    public String toString() {
        // Lists the main fields; extLogInfo, fromRoad, cachedTime, cacheFromDisk, networkTimeCost
        // and gateRegion are left out.
        return "BusinessResponseEntity{"
                + "responseState='" + responseState + '\''
                + ", errorCode=" + errorCode
                + ", errorCodeFromServer=" + errorCodeFromServer
                + ", errorInfo='" + errorInfo + '\''
                + ", addInfo='" + addInfo + '\''
                + ", responseBean=" + responseBean
                + ", failType=" + failType
                + ", fromCache='" + fromCache + '\''
                + ", traceId='" + traceId + '\''
                + ", responseLength='" + responseLength + '\''
                + ", saveCacheTimestamp='" + saveCacheTimestamp + '\''
                + ", connectionID='" + connectionID + '\''
                + '}';
    }
}
