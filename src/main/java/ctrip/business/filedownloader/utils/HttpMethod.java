package ctrip.business.filedownloader.utils;

public final class HttpMethod {

    /** 0 fetches the body, 1 asks for the headers only (the size probe). */
    public static final String[] METHODS = {"GET", "HEAD"};

    public static boolean isSupportMethod(int method) {
        return method >= 0 && method < METHODS.length;
    }
}
