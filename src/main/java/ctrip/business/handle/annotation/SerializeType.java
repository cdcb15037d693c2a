package ctrip.business.handle.annotation;

/**
 * How a bean field is laid out on the wire: at its fixed length, or with a length of its own.
 */
public enum SerializeType {
    Default,
    Dynamic
}
