/*
 * Holds the state of one network request: the business entity, the framed request bytes, the
 * response, the failure kind, timing figures and cache settings. The constructor settles the
 * entity's encoding type and copies its service code and token, building a token from the clock
 * when the entity has none. It also takes a serial number from ProcoltolHandle. buildRequest
 * frames the payload with that serial number and the current request path. Between tries,
 * recordAttempt moves the outcome into the attempts list and resets the task to success. finish
 * notifies the listener only while the finished flag is false.
 */
package ctrip.business.comm;

import android.text.TextUtils;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.ThreadStateManager;
import ctrip.business.cache.CacheConfig;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CommRequestTask implements Comparable {

    /**
     * Snapshot of one attempt, filled by recordAttempt; string fields default to empty rather than
     * null.
     */
    public static class AttemptRecord {
        public String requestPath = "";
        public String errorCodeText = "";
        public String failCode = "";
        public Exception error = null;
    }

    /**
     * Called by finish, once each time the finished flag goes from false to true.
     */
    public interface TaskListener {
        void onComplete();
    }
    private BusinessRequestEntity requestEntity;
    private byte[] requestData;
    private long elapsed;
    private byte[] responseBytes;
    private RequestDataBean requestDataBean;
    private ResponseDataBean responseDataBean;
    private Exception exception;
    private Connection connection;
    private long serialNumber;
    /**
     * Grows by one record per recordAttempt call and is not cleared in this class; getAttempts
     * hands out this same list, not a copy.
     */
    private ArrayList<AttemptRecord> attempts = new ArrayList();
    private int attemptIndex;
    /**
     * NO_FAIL is what isSuccess tests for; other values drive isFailed, isRetryable and the
     * numeric code from toFailCode.
     */
    private TaskFailEnum failType;
    private boolean logged;
    private String errorMessage;
    private String token;
    private String serviceCode;
    private TaskListener listener;
    /**
     * Guards finish against notifying the listener twice; reset sets it back to false.
     */
    public boolean finished;
    private String statusText;
    private String serverIp;
    private long connectCost;
    private long sendCost;
    private long receiveCost;
    private long parseCost;
    private long serializeCost;
    private long waitCost;
    private long buildCost;
    private long deserializeCost;
    private long responseCost;
    private long overallCost;
    private long retryDelay;
    private String requestPath;
    private String responseText;
    private int errorCode;
    private boolean keepAlive;
    private boolean closed;
    private float priority;
    private String sessionTag;
    public List<String> messages;
    private String logTag;
    private boolean cacheable;
    private CacheConfig.CacheLocation cacheLocation;
    private boolean storeInCache;
    private String cacheKey;
    private String subKey;
    private String tagKey;
    private long requestStartTime;
    private long sendTime;
    private List<String> logEntries;
    private AsyncConnection.ConnectionType connectionType;

    public String getStatusText() {
        return this.statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public long getConnectCost() {
        return this.connectCost;
    }

    public void setConnectCost(long connectCost) {
        this.connectCost = connectCost;
    }

    public long getSendCost() {
        return this.sendCost;
    }

    public void setSendCost(long sendCost) {
        this.sendCost = sendCost;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public long getRequestStartTime() {
        return this.requestStartTime;
    }

    public long getReceiveCost() {
        return this.receiveCost;
    }

    public void setReceiveCost(long receiveCost) {
        this.receiveCost = receiveCost;
    }

    public long getParseCost() {
        return this.parseCost;
    }

    public void setParseCost(long parseCost) {
        this.parseCost = parseCost;
    }

    public long getWaitCost() {
        return this.waitCost;
    }

    public void setBuildCost(long buildCost) {
        this.buildCost = buildCost;
    }

    public long getBuildCost() {
        return this.buildCost;
    }

    public void setWaitCost(long waitCost) {
        this.waitCost = waitCost;
    }

    public long getRetryDelay() {
        return this.retryDelay;
    }

    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    /**
     * Returns the live list, so changes made by the caller show up in later reads.
     */
    public ArrayList<AttemptRecord> getAttempts() {
        return this.attempts;
    }

    public CommRequestTask(BusinessRequestEntity requestEntity)
    {
        this.statusText = "";
        this.requestStartTime = 0L;
        this.sendTime = 0L;
        this.serverIp = "";
        this.connectCost = 0L;
        this.sendCost = 0L;
        this.receiveCost = 0L;
        this.parseCost = 0L;
        this.serializeCost = 0L;
        this.waitCost = 0L;
        this.buildCost = 0L;
        this.deserializeCost = 0L;
        this.responseCost = 0L;
        this.overallCost = 0L;
        this.retryDelay = 0L;

        this.requestPath = "";
        this.responseText = "";
        this.errorCode = 0;
        this.serviceCode = "";
        this.token = "";
        this.requestData = null;
        this.elapsed = 0L;
        this.responseBytes = null;
        this.responseDataBean = null;
        this.exception = null;
        this.connection = null;

        this.serialNumber = 0L;
        this.attemptIndex = 0;
        this.failType = TaskFailEnum.NO_FAIL;
        this.logged = false;
        this.errorMessage = "";

        this.keepAlive = false;
        this.closed = false;
        // Starts at -1 until setPriority assigns another value.
        this.priority = -1.0F;
        this.sessionTag = "";
        this.messages = new ArrayList();
        this.cacheable = false;

        this.logEntries = null;

        // Must be assigned before resolveEncodingType, which writes the chosen type through
        // this.requestEntity.
        this.requestEntity = requestEntity;
        this.resolveEncodingType(requestEntity);

        // The entity and its request bean must be non-null here, or this line throws
        // NullPointerException.
        this.serviceCode = requestEntity.getRequestBean().getRealServiceCode();
        this.token = requestEntity.getToken();
        // A null or empty token is replaced by SOTP_<millis>_<nanos>. The token also keys
        // cancellation in isCancelled.
        if (TextUtils.isEmpty(this.token)) {
            this.token = "SOTP_" + System.currentTimeMillis() + "_" + System.nanoTime();
        }

        // Every new task gets a fresh serial number, including one made by copy, and buildRequest
        // embeds it in the frame.
        this.serialNumber = ProcoltolHandle.getSerialNumber();
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the guard so the next finish notifies the listener again.
     */
    public void reset() {
        this.finished = false;
    }
    
    /**
     * Returns early when already finished, so repeated calls notify the listener at most once.
     * With no listener set, the call only marks the task finished.
     */
    public void finish() {
        if (this.finished) {
            return;
        }
        
        this.finished = true;
        if (this.listener != null) {
            this.listener.onComplete();
        }
    }
    
    public boolean isClosed() {
        return this.closed;
    }
    
    public void setClosed(boolean closed) {
        this.closed = closed;
    }
    
    public boolean isKeepAlive() {
        return this.keepAlive;
    }
    
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
    
    /**
     * An explicit type other than None is kept. Otherwise the charset from CommConfig sets the
     * UTF-8 flag, and the first matching flag wins in the order JSON, protocol buffers, UTF-8.
     * Normal is the fallback, so the entity never ends with None. Example: a non-JSON, non-PB
     * entity whose charset is "utf-8" ends up as UTF8.
     */
    private void resolveEncodingType(BusinessRequestEntity entity) {
        CommEncodingType commEncodingType = entity.getCommEncodingType();
        if (commEncodingType != CommEncodingType.None) {
            this.requestEntity.setCommEncodingType(commEncodingType);
        } else {
            String commCharset = CommConfig.getCharsetByRequestEntity(entity);
            // The comparison ignores case, so "utf-8" counts as well. The charset must be non-null
            // here.
            if (commCharset.equalsIgnoreCase("UTF-8")) {
                entity.setUTF8Encoded(true);
            } else {
                entity.setUTF8Encoded(false);
            }
            
            if (entity.isJsonFormatEncode()) {
                this.requestEntity.setCommEncodingType(CommEncodingType.Json);
            } else if (entity.isProtocolBuffer()) {
                this.requestEntity.setCommEncodingType(CommEncodingType.PB);
            } else if (entity.isUTF8Encoded()) {
                this.requestEntity.setCommEncodingType(CommEncodingType.UTF8);
            }
            
            // Reached as Normal when none of the three flags above is set.
            if (this.requestEntity.getCommEncodingType() == CommEncodingType.None) {
                this.requestEntity.setCommEncodingType(CommEncodingType.Normal);
            }
        }
    }
    
    /**
     * The copy shares the same entity and the same request byte array reference, and it runs the
     * constructor again. As a result it gets a new serial number and a fresh fail type, timings
     * and attempt list. It keeps the token only if the entity supplies one; otherwise a new token
     * is generated.
     */
    public CommRequestTask copy() {
        CommRequestTask task = new CommRequestTask(this.requestEntity);
        task.setRequestData(this.requestData);
        return task;
    }

    /**
     * Cancellation is looked up by token in ThreadStateManager, so tasks sharing a token get the
     * same answer.
     */
    public boolean isCancelled() {
        return ThreadStateManager.isThreadStateCancel(this.token);
    }

    public synchronized void lock() {
    }

    /**
     * True only for the four build and serialize failures. Network failures such as
     * CONNECTION_FAIL or TIMEOUT_FAIL give false here even though isSuccess is also false.
     */
    public boolean isFailed() {
        TaskFailEnum failType = this.getFailType();
        return failType == TaskFailEnum.BUILD_REQUEST_DATA_FAIL ||
                failType == TaskFailEnum.BUILD_RESPONSE_DATA_FAIL ||
                failType == TaskFailEnum.SERIALIZE_REQUEST_FAIL ||
                failType == TaskFailEnum.SERIALIZE_RESPONSE_FAIL;
    }

    /**
     * Frames the payload with the serial number and the current requestPath, so the path must be
     * set first. On success, requestData is replaced by the framed total bytes. On any exception
     * the fail type and exception are stored, then the exception is rethrown.
     */
    public void buildRequest(byte[] requestData) throws Exception {
        try {
            this.requestDataBean = ProcoltolHandle.buileRequest(this.serialNumber, this.requestPath, requestData, this.requestEntity);
            this.requestData = this.requestDataBean.totelData;
        } catch (Exception exception) {
            this.setFailType(TaskFailEnum.BUILD_REQUEST_DATA_FAIL);
            this.exception = exception;
            throw exception;
        }
    }

    public void setResponseDataBean(ResponseDataBean dataBean) {
        // A response is stored only while the task still counts as a success and is not cancelled.
        // Otherwise the stored response is left unchanged.
        if (this.isSuccess() && !this.isCancelled()) {
            this.responseDataBean = dataBean;
        }

    }

    /**
     * The record is filled before the reset below; in the other order it would log NO_FAIL and a
     * null exception. The reset makes isSuccess true again for the next try. errorCode,
     * requestPath and the cost fields are not cleared.
     */
    public void recordAttempt() {
        AttemptRecord record = new AttemptRecord();
        record.failCode = this.getFormattedFailCode();
        record.error = this.getException();
        record.requestPath = this.getRequestPath();
        record.errorCodeText = this.getErrorCodeText();
        this.attempts.add(record);
        this.failType = TaskFailEnum.NO_FAIL;
        this.exception = null;
        this.elapsed = 0L;
        this.responseBytes = null;
        this.responseDataBean = null;
    }

    public String getRequestPath() {
        return this.requestPath == null ? "" : this.requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public String getResponseText() {
        return this.responseText == null ? "" : this.responseText;
    }

    /**
     * Always a number as text; for example, errorCode 0 gives "0", never an empty string.
     */
    public String getErrorCodeText() {
        return String.valueOf(this.errorCode);
    }

    public int getErrorCode2() {
        return this.errorCode;
    }

    public void setErrorCode(int value) {
        this.errorCode = value;
    }

    public String getServiceCode() {
        return this.serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BusinessRequestEntity getRequestEntity() {
        return this.requestEntity;
    }

    public void setRequestEntity(BusinessRequestEntity requestEntity) {
        this.requestEntity = requestEntity;
    }

    public byte[] getRequestData() {
        return this.requestData;
    }

    public void setRequestData(byte[] requestData) {
        this.requestData = requestData;
    }

    public long getElapsed() {
        return this.elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public byte[] getResponseBytes() {
        return this.responseBytes;
    }

    public void setResponseBytes(byte[] responseBytes) {
        this.responseBytes = responseBytes;
    }

    public RequestDataBean getRequestDataBean() {
        return this.requestDataBean;
    }

    public ResponseDataBean getResponseDataBean() {
        return this.responseDataBean;
    }

    public Exception getException() {
        return this.exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Connection getConnection() {
        return this.connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public String getSerialNumberText() {
        return String.valueOf(this.serialNumber);
    }

    public int getAttemptIndex() {
        return this.attemptIndex;
    }

    public void setAttemptIndex(int attemptIndex) {
        this.attemptIndex = attemptIndex;
    }

    public TaskFailEnum getFailType() {
        return this.failType;
    }

    public void setFailType(TaskFailEnum failType) {
        this.failType = failType;
    }

    public boolean isLogged() {
        return this.logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public String getErrorMessage() {
        return this.errorMessage == null ? "" : this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return this.failType == TaskFailEnum.NO_FAIL;
    }

    /**
     * True for connection, IP, send, build-request and serialize-request failures. It is also true
     * whenever the entity asks for retries, whatever the fail type, including NO_FAIL. Receive,
     * response-side and timeout failures are retryable only through that entity flag.
     */
    public boolean isRetryable() {
        return this.failType == TaskFailEnum.GET_CONNECTION_FAIL ||
                this.failType == TaskFailEnum.GET_IP_FAIL ||
                this.failType == TaskFailEnum.CONNECTION_FAIL ||
                this.failType == TaskFailEnum.SEND_DATA_FAIL ||
                this.failType == TaskFailEnum.BUILD_REQUEST_DATA_FAIL ||
                this.failType == TaskFailEnum.SERIALIZE_REQUEST_FAIL ||
                this.requestEntity.isNeedRetry();
    }

    /**
     * Response code 2 counts as a retry response. Gives false when no response bean is stored, for
     * example after recordAttempt cleared it.
     */
    public boolean isRetryResponse() {
        return this.getResponseDataBean() != null &&
                this.getResponseDataBean().getResponseCode() == 2;
    }

    /**
     * This check and the two below follow one pattern: a stored response with response code 1 plus
     * one specific error code. Each gives false when no response bean is set.
     */
    public boolean isSessionExpired() {
        return this.getResponseDataBean() != null &&
                this.getResponseDataBean().getResponseCode() == 1 &&
                this.getResponseDataBean().getErrorCode() == 90005;
    }

    public boolean isRateLimited() {
        return this.getResponseDataBean() != null &&
                this.getResponseDataBean().getResponseCode() == 1 &&
                this.getResponseDataBean().getErrorCode() == 429;
    }

    public boolean isBlockedByRisk() {
        return this.getResponseDataBean() != null &&
                this.getResponseDataBean().getResponseCode() == 1 &&
                this.getResponseDataBean().getErrorCode() == 886886;
    }

    public void setPriority(float priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(Object obj) {
        return 0;
    }

    public void setConnectionType(AsyncConnection.ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public AsyncConnection.ConnectionType getConnectionType() {
        return this.connectionType;
    }

    public float getPriority() {
        return this.priority;
    }

    public String getSessionTag() {
        return this.sessionTag;
    }

    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    /**
     * The list is created on the first call, so getLogEntries returns null until an entry is
     * added.
     */
    public void addLogEntry(String entry) {
        if (this.logEntries == null) {
            this.logEntries = new ArrayList();
        }
        this.logEntries.add(entry);
    }

    public List<String> getLogEntries() {
        return this.logEntries;
    }

    /**
     * Maps each fail type to a three-digit code from 200 for NO_FAIL upward and adds a minus sign;
     * for example, TIMEOUT_FAIL gives "-213". A type not listed leaves the code empty, and an
     * empty code is returned without the sign.
     */
    public static String toFailCode(TaskFailEnum tfe) {
        String code = "";
        switch (tfe) {
            case NO_FAIL: code = "200"; break;
            case GET_CONNECTION_FAIL: code = "201"; break;
            case GET_IP_FAIL: code = "202"; break;
            case CONNECTION_FAIL: code = "203"; break;
            case SEND_DATA_FAIL: code = "204"; break;
            case RECEIVE_LENGTH_FAIL: code = "205"; break;
            case RECEIVE_BODY_FAIL: code = "206"; break;
            case BUILD_REQUEST_DATA_FAIL: code = "207"; break;
            case BUILD_RESPONSE_DATA_FAIL: code = "208"; break;
            case SERIALIZE_REQUEST_FAIL: code = "209"; break;
            case SERIALIZE_RESPONSE_FAIL: code = "210"; break;
            case EXCEPTION_DISCONNECT: code = "211"; break;
            case DISCONNECT_FAIL: code = "212"; break;
            case TIMEOUT_FAIL: code = "213"; break;
            default: break;
        }
        if (!StringUtil.emptyOrNull(code)) {
            code = "-" + code;
        }
        return code;
    }

    /**
     * Wraps the signed code in parentheses; for example, SEND_DATA_FAIL gives "(-204)". An
     * unmapped type gives an empty string.
     */
    public static String formatFailCode(TaskFailEnum tfe) {
        String code = toFailCode(tfe);
        if (!StringUtil.emptyOrNull(code)) {
            code = "(" + code + ")";
        }
        return code;
    }

    public String getLogTag() {
        return this.logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    /**
     * Reflects the current fail type, so recordAttempt reads it before resetting the type to
     * NO_FAIL.
     */
    public String getFormattedFailCode() {
        return formatFailCode(this.failType);
    }

    public void setSerializeCost(long serializeCost) {
        this.serializeCost = serializeCost;
    }

    public long getSerializeCost() {
        return this.serializeCost;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public void setDeserializeCost(long deserializeCost) {
        this.deserializeCost = deserializeCost;
    }

    public long getDeserializeCost() {
        return this.deserializeCost;
    }

    public long getResponseCost() {
        return this.responseCost;
    }

    public void setResponseCost(long responseCost) {
        this.responseCost = responseCost;
    }

    public void setOverallCost(long overallCost) {
        this.overallCost = overallCost;
    }

    public long getOverallCost() {
        return this.overallCost;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public boolean isCacheable() {
        return this.cacheable;
    }


    // 以下为缓存功能

    public CacheConfig.CacheLocation getCacheLocation() {
        return this.cacheLocation;
    }

    public void setCacheLocation(CacheConfig.CacheLocation cacheLocation) {
        this.cacheLocation = cacheLocation;
    }

    public void setStoreInCache(boolean storeInCache) {
        this.storeInCache = storeInCache;
    }

    public boolean isStoreInCache() {
        return this.storeInCache;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public String getSubKey() {
        return this.subKey;
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public String getTagKey() {
        return this.tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    /**
     * Joins the service code and subKey with an underscore. A subKey that was never set gives, for
     * example, "svc_null".
     */
    public String getFullKey() {
        return this.serviceCode + "_" + this.subKey;
    }
}
