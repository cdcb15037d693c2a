package ctrip.android.location;

/**
 * Locating's shared types.
 */
public class CTLocation {

    /** Why a locate ended without its answer. */
    public enum CTLocationFailType {
        /** No coordinate could be had. */
        CTLocationFailTypeCoordinate,
        /** The coordinate could not be turned into an address. */
        CTLocationFailTypeGeoAddress,
        /** Locating is off, or the app may not locate. */
        CTLocationFailTypeNotEnabled,
        /** No fix came within the time asked. */
        CTLocationFailTypeTimeout,
        /** The company's city of the coordinate could not be had. */
        CTLocationFailTypeCtripCity
    }
}
