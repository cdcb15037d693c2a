package ctrip.android.location;

import org.json.JSONObject;

/**
 * The address at a coordinate, as reverse geocoding gives it.
 */
public class CTGeoAddress {
    public CTCoordinate2D coordinate;
    /** Where the address is. */
    public double latitude;
    public double longitude;

    /** The address as the H5 pages get it: its coordinate's fields. */
    public JSONObject toJSONObjectForHybrid() {
        return coordinate == null ? new JSONObject() : coordinate.toJSONObjectForHybrid();
    }
}
