package ctrip.android.location;

/**
 * The coordinate system of a location: GCJ02 inside mainland China, WGS84 (GPS) elsewhere.
 */
public enum CTCoordinateType {
    GCJ02,
    WGS84
}
