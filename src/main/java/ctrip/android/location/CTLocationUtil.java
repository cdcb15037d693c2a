package ctrip.android.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * The last location the device knows, without starting a new fix.
 */
public class CTLocationUtil {

    /**
     * The newest last-known location of any provider, or null when there is none or the app may
     * not read it.
     */
    public static CTCoordinate2D getCachedCoordinate() {
        Context context = FoundationContextHolder.getContext();
        if (context == null
                || (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            LogUtil.e("CTLocationUtil", e);
            return null;
        }
        if (newest == null) {
            return null;
        }
        CTCoordinate2D coordinate = new CTCoordinate2D();
        coordinate.latitude = newest.getLatitude();
        coordinate.longitude = newest.getLongitude();
        return coordinate;
    }

    /** The cached latitude, or 0 when no location is cached. */
    public static double getCachedLatitude() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        return coordinate == null ? 0 : coordinate.latitude;
    }

    /** The cached longitude, or 0 when no location is cached. */
    public static double getCachedLongitude() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        return coordinate == null ? 0 : coordinate.longitude;
    }

    /** Whether the coordinate is a real position: given, in range, and not the 0,0 of no fix. */
    public static boolean isValidLocation(CTCoordinate2D coordinate) {
        return coordinate != null
                && Math.abs(coordinate.latitude) <= 90 && Math.abs(coordinate.longitude) <= 180
                && !(coordinate.latitude == 0 && coordinate.longitude == 0);
    }

    /**
     * Whether the coordinate lies in mainland China, taken roughly as the box around it
     * (latitude 18 to 54, longitude 73 to 135).
     */
    public static boolean isMainlandLocation(CTCoordinate2D coordinate) {
        return coordinate != null
                && coordinate.latitude >= 18 && coordinate.latitude <= 54
                && coordinate.longitude >= 73 && coordinate.longitude <= 135;
    }

    /**
     * Whether the coordinate lies in China: the mainland, Hong Kong, Macau or Taiwan, each taken
     * roughly as the box around it.
     */
    public static boolean isDemosticLocation(CTCoordinate2D coordinate) {
        return isMainlandLocation(coordinate) || isTaiwanLocation(coordinate);
    }

    /** Whether the coordinate lies on Taiwan, taken as latitude 21.8 to 25.4, longitude 119.3 to 122.1. */
    public static boolean isTaiwanLocation(CTCoordinate2D coordinate) {
        return coordinate != null
                && coordinate.latitude >= 21.8 && coordinate.latitude <= 25.4
                && coordinate.longitude >= 119.3 && coordinate.longitude <= 122.1;
    }

    /** Whether the coordinate is a real position outside China. */
    public static boolean isOverseaLocation(CTCoordinate2D coordinate) {
        return isValidLocation(coordinate) && !isDemosticLocation(coordinate);
    }

    /**
     * The company's city of the last location. It is found by the company's location service,
     * which this app does not run, so no city is ever cached and this is null.
     */
    public static CTCtripCity getCachedCtripCity() {
        return null;
    }

    /**
     * The address of the last location. Addresses come from the company's geocoding service,
     * which this app does not run, so none is ever cached and this is null.
     */
    public static CTGeoAddress getCachedGeoAddress() {
        return null;
    }
}
