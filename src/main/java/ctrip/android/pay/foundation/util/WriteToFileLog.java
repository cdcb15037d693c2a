package ctrip.android.pay.foundation.util;

/**
 * A payment log line that is built only when it is written.
 */
public interface WriteToFileLog {
    String getContent();
}
