package ctrip.business.filedownloader.utils;

public final class HttpHeader {

    /** The Range header's value for the bytes start to end, both included. */
    public static String createRange(long start, long end) {
        return "bytes=" + start + "-" + end;
    }
}
