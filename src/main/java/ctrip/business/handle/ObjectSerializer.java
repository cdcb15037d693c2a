package ctrip.business.handle;

import com.alibaba.fastjson.JSON;

import ctrip.business.comm.CommLogUtil;

/**
 * Writes beans to the comm log as JSON.
 */
public class ObjectSerializer {

    private static final String LOG_TAG = "ObjectSerializer";

    /** Logs the title, then the object as JSON. */
    public static void dump(String title, Object object) {
        if (!CommLogUtil.isLogOpen()) {
            return;
        }
        CommLogUtil.d(LOG_TAG, title + "\n" + JSON.toJSONString(object));
    }
}
