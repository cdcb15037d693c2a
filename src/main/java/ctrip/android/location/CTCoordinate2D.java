package ctrip.android.location;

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
}
