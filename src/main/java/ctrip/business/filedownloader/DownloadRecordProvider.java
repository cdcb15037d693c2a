package ctrip.business.filedownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a record of each call by key, so a download can resume and a finished file be found.
 */
public interface DownloadRecordProvider {

    /** Keeps nothing. */
    DownloadRecordProvider EMPTY_PROVIDER = new DownloadRecordProvider() {
        @Override
        public CallSnapshot getCallByKey(String key) {
            return null;
        }

        @Override
        public void saveCall(CallSnapshot call) {
        }

        @Override
        public void removeCall(String key) {
        }

        @Override
        public List<CallSnapshot> getCallByType(String type) {
            return new ArrayList<>();
        }
    };

    CallSnapshot getCallByKey(String key);

    void saveCall(CallSnapshot call);

    void removeCall(String key);

    List<CallSnapshot> getCallByType(String type);
}
