/*
 * Holds the settings for one business request: the request bean, the class to build the response
 * as, transport flags, timeout, encoding, trace ID, logging extras and cache settings. The
 * constructor is private, so instances come only from the two getInstance factories, and callers
 * then set the remaining fields through setters. isPreLoad and callbackToMainThread are public
 * fields that can also be set directly.
 */
package ctrip.business;

import ctrip.business.cache.CacheConfig;
import ctrip.business.util.CommEncodingType;

import java.util.HashMap;

public class BusinessRequestEntity {
    public boolean isPreLoad;
    private Class<?> responseClass;
    private CtripBusinessBean requestBean;
    private int businessID;
    private boolean shortConn = false;
    private boolean needRetry = false;
    private boolean needEncrypted = false;
    /**
     * UTF-8 encoding is on by default, while short connection, retry, encryption, protocol buffer
     * and JSON encoding are all off until set.
     */
    private boolean utf8Encoded = true;
    private boolean protocolBuffer = false;
    private boolean jsonFormatEncode = false;
    private boolean needLoggingTraceID = false;
    private String token;
    /**
     * Starts as an empty string rather than null, so callers can use it without a null check until
     * setTraceID stores a null.
     */
    private String traceId = "";
    /**
     * Timeout in milliseconds, 15 * 1000 = 15000 unless changed.
     */
    private int timeoutInterval = 15 * 1000;
    /**
     * None unless the three-argument getInstance or setCommEncodingType gives another type.
     */
    private CommEncodingType commEncodingType = CommEncodingType.None;
    /**
     * Zero until setInQueueTimeMills stores a time.
     */
    private long inQueueTimeMills = 0;
    private boolean supportExtention = false;
    private boolean marketTrack = false;
    /**
     * Null until setLogExtInfo stores a map; the getter returns that same map, so changes through
     * it affect this entity.
     */
    private HashMap<String, String> logExtInfo;
    private String httpOperation;
    private String httpServiceCode;
    private CacheConfig cacheConfig;
    /**
     * True by default; there is no getter, so readers use the field itself.
     */
    public boolean callbackToMainThread = true;

    private BusinessRequestEntity() {
    }

    /**
     * Gives an entity with no bean, no response class and every default shown above.
     */
    public static BusinessRequestEntity getInstance() {
        BusinessRequestEntity result = new BusinessRequestEntity();
        return result;
    }

    /**
     * Fills in the three values most requests need; the raw Class parameter is stored in the
     * Class<?> field unchanged.
     */
    public static BusinessRequestEntity getInstance(CtripBusinessBean requestBean,
                                                    CommEncodingType communicationEncodingType,
                                                    Class responseClass) {
        BusinessRequestEntity result = new BusinessRequestEntity();
        result.responseClass = responseClass;
        result.requestBean = requestBean;
        result.commEncodingType = communicationEncodingType;
        return result;
    }

    public int getBusinessID() {
        return businessID;
    }

    public void setBusinessID(int businessID) {
        this.businessID = businessID;
    }

    public void setRequestBean(CtripBusinessBean bean) {
        requestBean = bean;
    }

    public CtripBusinessBean getRequestBean() {
        return requestBean;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isShortConn() {
        return shortConn;
    }

    public void setShortConn(boolean shortConn) {
        this.shortConn = shortConn;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public boolean isNeedEncrypted() {
        return needEncrypted;
    }

    public void setNeedEncrypted(boolean needEncrypted) {
        this.needEncrypted = needEncrypted;
    }

    public boolean isUTF8Encoded() {
        return utf8Encoded;
    }

    public void setUTF8Encoded(boolean utf8Encoded) {
        this.utf8Encoded = utf8Encoded;
    }

    public boolean isProtocolBuffer() {
        return protocolBuffer;
    }

    public void setProtocolBuffer(boolean protocolBuffer) {
        this.protocolBuffer = protocolBuffer;
    }

    public boolean isJsonFormatEncode() {
        return jsonFormatEncode;
    }

    /**
     * Sets the flag that isJsonFormatEncode reads, although the setter's name differs from the
     * getter's.
     */
    public void setJsonFormat(boolean jsonFormatEncode) {
        this.jsonFormatEncode = jsonFormatEncode;
    }

    public boolean isNeedLoggingTraceID() {
        return needLoggingTraceID;
    }

    public void setNeedLoggingTraceID(boolean needLoggingTraceID) {
        this.needLoggingTraceID = needLoggingTraceID;
    }

    public String getTraceID() {
        return traceId;
    }

    public void setTraceID(String TraceId) {
        this.traceId = TraceId;
    }

    public int getTimeoutInterval() {
        return timeoutInterval;
    }

    /**
     * Zero or negative values are ignored and the previous timeout stays; for example
     * setTimeoutInterval(0) leaves 15000.
     */
    public void setTimeoutInterval(int timeoutInterval) {
        if (timeoutInterval > 0) {
            this.timeoutInterval = timeoutInterval;
        }
    }

    public void setCommEncodingType(CommEncodingType commEncodingType) {
        this.commEncodingType = commEncodingType;
    }

    public CommEncodingType getCommEncodingType() {
        return commEncodingType;
    }

    public boolean isSupportExtention() {
        return supportExtention;
    }

    public void setSupportExtention(boolean supportExtention) {
        this.supportExtention = supportExtention;
    }

    public boolean isMarketTrack() {
        return marketTrack;
    }

    public void setMarketTrack(boolean marketTrack) {
        this.marketTrack = marketTrack;
    }

    public HashMap<String, String> getLogExtInfo() {
        return logExtInfo;
    }

    public void setLogExtInfo(HashMap<String, String> logExtInfo) {
        this.logExtInfo = logExtInfo;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    public long getInQueueTimeMills() {
        return inQueueTimeMills;
    }

    public void setInQueueTimeMills(long inQueueTimeMills) {
        this.inQueueTimeMills = inQueueTimeMills;
    }

    public void setCallbackToMainThread(final boolean call) {
        this.callbackToMainThread = call;
    }

    public void setCacheConfig(final CacheConfig cc) {
        this.cacheConfig = cc;
    }

    public void setHttpOperation(String _httpOperation) {
        this.httpOperation = _httpOperation;
    }

    public String getHttpOperation() {
        return this.httpOperation;
    }

    public String getHttpServiceCode() {
        return httpServiceCode;
    }

    public void setHttpServiceCode(String httpServiceCode) {
        this.httpServiceCode = httpServiceCode;
    }

    /**
     * Null until setCacheConfig stores a config.
     */
    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public enum eCommEncodingType {
    }
}
