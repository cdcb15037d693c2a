/*
 * Holds a response's status code, reason message and protocol; only the code is read back, and
 * toString joins all three as protocol, code, message, as in the status line of a response.
 */
package ctrip.business.filedownloader.http;

public final class StatusLine {
    private final int code;
    private final String message;
    private final String protocol;

    public StatusLine(int code, String message, String protocol) {
        this.code = code;
        this.message = message;
        this.protocol = protocol;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return protocol + " " + code + " " + message;
    }
}
