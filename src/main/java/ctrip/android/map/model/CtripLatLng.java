package ctrip.android.map.model;

/**
 * A point on the map, and the coordinate system its latitude and longitude are given in.
 */
public class CtripLatLng {

    /** The coordinate systems: COMMON is the national GCJ-02, BAIDU is Baidu's BD-09. */
    public enum CTLatLngType {
        COMMON,
        BAIDU
    }
}
