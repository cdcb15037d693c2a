/*
 * Marker annotation without members, kept at runtime for reflection.
 */
package ctrip.business;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker {
}
