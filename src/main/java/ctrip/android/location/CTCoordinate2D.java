package ctrip.android.location;

/**
 * A point on the earth, in degrees.
 */
public class CTCoordinate2D {
    public double latitude;
    public double longitude;
}
