package ctrip.business.handle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a request or response bean with its place on the wire: its order (index), its
 * length, the server's type for it, its layout, its format and whether it must be set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializeField {
    int index();

    int length();

    String serverType();

    SerializeType type();

    String format();

    boolean require();
}
