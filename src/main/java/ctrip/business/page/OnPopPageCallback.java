package ctrip.business.page;

import org.json.JSONObject;

/**
 * A native page's callback, run with the params when that page is popped (CtripPageManager).
 */
public interface OnPopPageCallback {
    void popPageWithParamters(JSONObject params);
}
