package ctrip.business.util;

/**
 * How a request body is encoded. None means not chosen yet; CommRequestTask then picks one.
 */
public enum CommEncodingType {
    None, Normal, UTF8, PB, Json
}
