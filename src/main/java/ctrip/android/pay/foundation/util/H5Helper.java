package ctrip.android.pay.foundation.util;

import ctrip.android.view.h5.plugin.H5BusinessJob;

import org.json.JSONObject;

/**
 * Answers a pay H5 page from a native job.
 */
public class H5Helper {

    /** Gives the job's result (null: none) back to the page through the job's listener, when there is one. */
    public static void callBackToH5(JSONObject result, H5BusinessJob.BusinessResultListener listener) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
