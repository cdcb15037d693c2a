package ctrip.business.comm;

/**
 * A failure on the SOTP link. code tells the receive failures apart: 10001 end of stream, 10002
 * length not read.
 */
public class SOTPException extends Exception {
    public int code;

    public SOTPException(int code, String message) {
        super(message);
        this.code = code;
    }

    public SOTPException(int code, String message, Exception cause) {
        super(message, cause);
        this.code = code;
    }

    /** The message carries the fail code, for example "等待连接超时(-203)". */
    public SOTPException(String message, Exception cause, TaskFailEnum failType) {
        super(message + CommRequestTask.formatFailCode(failType), cause);
    }
}
