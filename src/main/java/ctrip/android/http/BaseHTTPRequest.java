package ctrip.android.http;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A request to an SOA service. Its public fields are the JSON body; getPath names the service.
 */
public abstract class BaseHTTPRequest {

    /** The service path under the SOA base URL, such as "ocr/DoOCR.json". */
    @JSONField(serialize = false)
    public abstract String getPath();
}
