package ctrip.business.filedownloader;

import java.util.HashMap;
import java.util.Map;

/**
 * A failed download. The type tells what failed: -1 unknown (never retried), 0 MD5 check,
 * 1 time-out, 2-5 local file, 6 network, 7 bad response, 8 no Wi-Fi, 9 remote size.
 */
public class DownloadException extends Exception {

    private final int type;

    private Map<String, String> extraLog = new HashMap<>();

    public DownloadException(int type, String message) {
        super(message);
        this.type = type;
    }

    public DownloadException(int type, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Extra fields for the failure's log record; never null. */
    public Map<String, String> getExtraLog() {
        return extraLog;
    }

    public void setExtraLog(Map<String, String> extraLog) {
        this.extraLog = extraLog == null ? new HashMap<String, String>() : extraLog;
    }
}
