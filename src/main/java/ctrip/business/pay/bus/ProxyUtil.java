package ctrip.business.pay.bus;

/**
 * Turns what a payment bus call answered into the type the caller expects.
 */
public class ProxyUtil {

    /** The object as a T, or null when it is none (or null). */
    public static <T> T transObjectToT(Object object, Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
