/*
 * Keeps one JSON string per download key in a preferences file, holding the key, URL, type, tag,
 * the three per-slice range arrays, the remote size and the file path. Every public method holds
 * one static lock and reopens the preferences through FileDownloader's context before use, and
 * each change is written with a synchronous commit. Entries that fail to parse are deleted when
 * read, so both lookups also clean the file.
 */
package ctrip.business.filedownloader;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用SharedPreference存储下载记录管理
 */
final class SharedPrefsRecordProvider implements DownloadRecordProvider {
    private static final String PREFS_NAME = "download.info";
    private static final String KEY_KEY = "key";
    private static final String KEY_TYPE = "type";
    private static final String KEY_URL = "url";
    private static final String KEY_RANGE_START = "range_start";
    private static final String KEY_RANGE_END = "range_end";
    private static final String KEY_RANGE_LOCAL = "range_local";
    private static final String KEY_REMOTE_SIZE = "remote_size";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_TAG = "tag";
    /**
     * Static, so every instance in the process takes turns through the same lock.
     */
    private static final Object LOCK = new Object();

    private SharedPreferences prefs;

    SharedPrefsRecordProvider(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    @Override
    @Nullable
    public CallSnapshot getCallByKey(String key) {
        synchronized (LOCK) {
            Precondition.checkNotNull(key);
            prefs = FileDownloader.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            // A missing key gives null. A stored record that no longer parses is removed and null
            // is returned.
            String snapshotStr = prefs.getString(key, null);
            CallSnapshot callSnapshot = null;
            if (snapshotStr != null) {
                callSnapshot = deserialize(snapshotStr);
                if (callSnapshot == null) {
                    // removeCall takes the same lock again; Java monitors are reentrant, so this
                    // does not block.
                    removeCall(key);
                }
            }
            return callSnapshot;
        }
    }

    @Override
    public void saveCall(CallSnapshot call) {
        synchronized (LOCK) {
            prefs = FileDownloader.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            try {
                String callStr = serialize(call);
                // Writing under the snapshot's key replaces any earlier record for the same
                // download.
                editor.putString(call.getKey(), callStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    @Override
    public void removeCall(String key) {
        synchronized (LOCK) {
            prefs = FileDownloader.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    @Override
    public List<CallSnapshot> getCallByType(String type) {
        synchronized (LOCK) {
            Precondition.checkNotNull(type);
            prefs = FileDownloader.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            Map<String, ?> allCallsMap = prefs.getAll();
            List<CallSnapshot> callSnapshotList = new ArrayList<>();
            // Scans every entry, because records are keyed by download key rather than by type.
            // Records of another type are skipped but kept.
            for (String key : allCallsMap.keySet()) {
                String snapshotStr = prefs.getString(key, null);
                if (snapshotStr != null) {
                    CallSnapshot callSnapshot = deserialize(snapshotStr);
                    if (callSnapshot == null) {
                        removeCall(key);
                    } else if (type.equals(callSnapshot.getType())) {
                        callSnapshotList.add(callSnapshot);
                    }
                }
            }
            return callSnapshotList;
        }
    }

    @VisibleForTesting
    void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    private static String serialize(CallSnapshot callSnapshot) throws JSONException {
        Precondition.checkNotNull(callSnapshot);
        JSONObject object = new JSONObject();

        object.put(KEY_KEY, callSnapshot.getKey());
        object.put(KEY_URL, callSnapshot.getUrl());
        object.put(KEY_TYPE, callSnapshot.getType());
        object.put(KEY_TAG, callSnapshot.getTag());

        // Utils encodes each range array as a string, which is stored as a string value inside the
        // object; deserialize reads these with getString and decodes them back.
        String rangeEnd = Utils.encodeJsonFromLongArray(callSnapshot.getRangeEnds());
        String rangeStart = Utils.encodeJsonFromLongArray(callSnapshot.getRangeStarts());
        String rangeLocal = Utils.encodeJsonFromLongArray(callSnapshot.getRangeLocals());

        object.put(KEY_RANGE_END, rangeEnd);
        object.put(KEY_RANGE_START, rangeStart);
        object.put(KEY_RANGE_LOCAL, rangeLocal);

        object.put(KEY_REMOTE_SIZE, callSnapshot.getRemoteSize());
        object.put(KEY_FILE_PATH, callSnapshot.getFilePath());
        return object.toString();
    }

    @Nullable
    private static CallSnapshot deserialize(String serialized) {
        CallSnapshot snapshot;
        try {
            JSONObject object = new JSONObject(serialized);
            // Any missing field or wrong type throws JSONException. That yields null, and callers
            // then delete the entry.
            String key = object.getString(KEY_KEY);
            String url = object.getString(KEY_URL);
            String type = object.getString(KEY_TYPE);
            String tag = object.getString(KEY_TAG);
            String rangeEnd = object.getString(KEY_RANGE_END);
            String rangeStart = object.getString(KEY_RANGE_START);
            String rangeLocal = object.getString(KEY_RANGE_LOCAL);
            long[] rangeEnds = Utils.decodeLongArrayFromJson(rangeEnd);
            long[] rangeStarts = Utils.decodeLongArrayFromJson(rangeStart);
            long[] rangeLocals = Utils.decodeLongArrayFromJson(rangeLocal);
            String filePath = object.getString(KEY_FILE_PATH);
            long remoteSize = object.getLong(KEY_REMOTE_SIZE);

            // The constructor takes starts before ends, unlike the order in which they are read
            // above.
            snapshot = new CallSnapshot(key, type, url, rangeStarts, rangeEnds, rangeLocals, filePath, remoteSize, tag);
        } catch (JSONException e) {
            return null;
        }
        return snapshot;
    }

}
