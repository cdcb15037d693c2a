package ctrip.android.location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point on the earth, in degrees.
 */
public class CTCoordinate2D {
    public double latitude;
    public double longitude;

    /** The point as the H5 pages get it: {"latitude":..,"longitude":..}. */
    public JSONObject toJSONObjectForHybrid() {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", latitude);
            json.put("longitude", longitude);
        } catch (JSONException e) {
            return json;
        }
        return json;
    }
}
