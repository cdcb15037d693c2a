package ctrip.android.pay.view.component;

import org.json.JSONObject;

/**
 * What pay H5 pages hand to the native pay.
 */
public class H5PayAdapter {

    /** The order summary a pay H5 page handed to native. */
    public static JSONObject orderSummaryInfo;
}
