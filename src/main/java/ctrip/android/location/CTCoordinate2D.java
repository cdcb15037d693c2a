package ctrip.android.location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point on the earth, in degrees, and how far off it may be, in metres.
 */
public class CTCoordinate2D {
    public double latitude;
    public double longitude;
    public double accuracy;

    public CTCoordinate2D() {
    }

    public CTCoordinate2D(double longitude, double latitude, double accuracy) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
    }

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
