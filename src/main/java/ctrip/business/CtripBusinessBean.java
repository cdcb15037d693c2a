/*
 * Base class for the business request and response beans. It keeps a service code, charset name
 * and JSON body, each empty by default, plus a cached serialized size, a pk and a cache key. The
 * base clean does nothing and isValidate always returns true, and subclasses can override both.
 */
package ctrip.business;

import java.io.Serializable;

public class CtripBusinessBean implements Serializable, Cloneable {
    @RuntimeMarker
    private static final long serialVersionUID = 1L;

    @RuntimeMarker
    protected String realServiceCode = "";

    @RuntimeMarker
    protected String charsetName = "";

    @RuntimeMarker
    protected String jsonBody = "";

    /**
     * -1 until some code stores a computed size.
     */
    public int cachedSerializedSize = -1;

    public int pk;

    private String cacheKey;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so subclass fields that hold objects share them with
        // the source.
        return (CtripBusinessBean) super.clone();
    }

    public String getRealServiceCode() {
        return realServiceCode;
    }

    public void setRealServiceCode(String realServiceCode) {
        this.realServiceCode = realServiceCode;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    @Override
    public String toString() {
        return "CtripBusinessBean{" +
                "realServiceCode='" + realServiceCode + '\'' +
                ", charsetName='" + charsetName + '\'' +
                ", jsonBody='" + jsonBody + '\'' +
                ", cachedSerializedSize=" + cachedSerializedSize +
                ", pk=" + pk +
                '}';
    }

    /**
     * Null until setCacheKey stores a key.
     */
    public String cacheKey() {
        return this.cacheKey;
    }

    public void setCacheKey(final String ck) {
        this.cacheKey = ck;
    }

    public void clean() {
    }

    public boolean isValidate() {
        return true;
    }

}
