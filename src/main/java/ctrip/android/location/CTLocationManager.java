package ctrip.android.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import ctrip.foundation.util.LogUtil;

/**
 * Locates the device through the system's location service. A locate answers its listener on the
 * main thread: the last known coordinate when one is cached (unless a new fix is forced),
 * otherwise the next fix of the GPS or network provider, or a timeout. Without the location
 * permission or any enabled provider it fails as not enabled. The company's address and city
 * services are not run here, so a locate that asks for the city ends with that failure after its
 * coordinate.
 */
public class CTLocationManager {
    private static CTLocationManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CTLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CTLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new CTLocationManager(context);
        }
        return instance;
    }

    /** One locate under way; cancelLocating takes it back. */
    private final class Locating implements LocationListener, Runnable {
        final CTLocationListener listener;
        final boolean needCtripCity;
        boolean done;

        Locating(CTLocationListener listener, boolean needCtripCity) {
            this.listener = listener;
            this.needCtripCity = needCtripCity;
        }

        /** The timeout. */
        @Override
        public void run() {
            if (finish()) {
                listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeTimeout);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (finish()) {
                CTCoordinate2D coordinate = new CTCoordinate2D();
                coordinate.latitude = location.getLatitude();
                coordinate.longitude = location.getLongitude();
                answer(this, coordinate);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        /** Ends the locate; false when it had already ended. */
        boolean finish() {
            if (done) {
                return false;
            }
            done = true;
            handler.removeCallbacks(this);
            LocationManager manager = locationManager();
            if (manager != null) {
                manager.removeUpdates(this);
            }
            return true;
        }
    }

    /**
     * Starts a locate; timeout in milliseconds. Returns the token that cancelLocating takes.
     */
    public Object startLocating(int timeout, boolean isForceLocate, final CTLocationListener listener, boolean needCtripCity) {
        final Locating locating = new Locating(listener, needCtripCity);
        LocationManager manager = locationManager();
        String provider = manager == null || !mayLocate() ? null : enabledProvider(manager);
        if (provider == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (locating.finish()) {
                        listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
                    }
                }
            });
            return locating;
        }
        final CTCoordinate2D cached = isForceLocate ? null : CTLocationUtil.getCachedCoordinate();
        if (cached != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (locating.finish()) {
                        answer(locating, cached);
                    }
                }
            });
            return locating;
        }
        try {
            manager.requestLocationUpdates(provider, 0L, 0f, locating, Looper.getMainLooper());
        } catch (SecurityException e) {
            LogUtil.e("CTLocationManager", e);
        }
        handler.postDelayed(locating, timeout);
        return locating;
    }

    public void cancelLocating(Object token) {
        if (token instanceof Locating) {
            ((Locating) token).finish();
        }
    }

    private void answer(Locating locating, CTCoordinate2D coordinate) {
        locating.listener.onCoordinateSuccess(coordinate);
        if (locating.needCtripCity) {
            locating.listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeCtripCity);
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean mayLocate() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static String enabledProvider(LocationManager manager) {
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }
}
