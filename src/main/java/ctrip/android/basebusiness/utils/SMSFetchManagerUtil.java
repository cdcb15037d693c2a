package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.database.ContentObserver;

/**
 * Reads a verification code from incoming SMS for a page: the pattern of the code it looks for and
 * the observer of the SMS inbox while it looks.
 */
public class SMSFetchManagerUtil {
    private Context context;
    private ContentObserver smsObserver;
    private String codePattern;

    /** Stops looking for a code. */
    public void clearPattern() {
        codePattern = null;
    }

    /** Stops watching the inbox. */
    public void unRegSMSfetch() {
        if (context != null && smsObserver != null) {
            context.getContentResolver().unregisterContentObserver(smsObserver);
        }
        smsObserver = null;
    }
}
