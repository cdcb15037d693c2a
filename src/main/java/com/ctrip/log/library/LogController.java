package com.ctrip.log.library;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The log tags and whether each is switched on, kept in the app's preferences ("log_controller"),
 * so they stay as set across screens and starts. A tag becomes known when it is first set.
 */
public class LogController {
    private static final String SP_NAME = "log_controller";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_ENABLED = "enabled_tags";

    private static final LogController INSTANCE = new LogController();

    public static LogController getInstance() {
        return INSTANCE;
    }

    /** The known tags, in name order. */
    public synchronized List<String> getTags() {
        List<String> tags = new ArrayList<>(PreferenceHelper.getStringSet2(context(), SP_NAME, KEY_TAGS));
        Collections.sort(tags);
        return tags;
    }

    /** Whether the tag is switched on; a tag never set is off. */
    public synchronized boolean isEnabled(String tag) {
        return PreferenceHelper.getStringSet2(context(), SP_NAME, KEY_ENABLED).contains(tag);
    }

    /** Switches the tag on or off, and keeps it among the known tags. */
    public synchronized void setEnabled(String tag, boolean enabled) {
        Set<String> tags = new HashSet<>(PreferenceHelper.getStringSet2(context(), SP_NAME, KEY_TAGS));
        tags.add(tag);
        PreferenceHelper.setStringSet(context(), SP_NAME, KEY_TAGS, tags);
        Set<String> enabledTags = new HashSet<>(PreferenceHelper.getStringSet2(context(), SP_NAME, KEY_ENABLED));
        if (enabled) {
            enabledTags.add(tag);
        } else {
            enabledTags.remove(tag);
        }
        PreferenceHelper.setStringSet(context(), SP_NAME, KEY_ENABLED, enabledTags);
    }

    private static Context context() {
        return FoundationContextHolder.getContext();
    }
}
