package ctrip.android.location;

/**
 * Hears a locate started with CTLocationManager.startLocating: the coordinate first, then the
 * address and the company's city where asked for, or why it failed.
 */
public interface CTLocationListener {
    void onCoordinateSuccess(CTCoordinate2D coordinate);

    void onGeoAddressSuccess(CTGeoAddress geoAddress);

    void onLocationCtripCity(CTCtripCity ctripCityInfo);

    void onLocationGeoAddressAndCtripCity(CTGeoAddress geoAddress, CTCtripCity ctripCityInfo);

    void onLocationFail(CTLocation.CTLocationFailType failType);
}
