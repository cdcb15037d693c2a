package ctrip.business.comm;

import java.nio.charset.StandardCharsets;

/**
 * One answer frame, as ProcoltolHandle.parseResponse read it.
 */
public class ResponseDataBean {
    /** Answer is for the request of this serial number. */
    long serialNumber;
    /** 0 ok, 1 error, 2 retry. */
    int responseCode;
    int errorCode;
    /** JSON of the answer when ok, the server's error text otherwise. */
    byte[] body;

    public long getSerialNumber() {
        return serialNumber;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public byte[] getBody() {
        return body;
    }

    public String getBodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
