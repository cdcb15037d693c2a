/*
 * Stores WatchEntry objects by int key; get never returns null, because a missing key gets a new
 * WatchEntry created and stored first.
 */
package com.ctrip.uiwatch;

import android.util.SparseArray;

public class WatchEntryArray extends SparseArray {

    @Override
    public Object get(int key) {
        return getOrCreate(key);
    }

    // 不存在时自动创建并放入
    public WatchEntry getOrCreate(int key) {
        WatchEntry entry = (WatchEntry) super.get(key);
        if (entry == null) {
            entry = new WatchEntry();
            put(key, entry);
        }
        return entry;
    }
}
