// Stand-in for React Native's bridge map, com.facebook.react.bridge.ReadableMap: the arguments a
// page's script passes to a native plugin. React Native can't run on the JVM.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    /** The string under name, or null when there is none. */
    String getString(String name);

    /** The boolean under name, or false when there is none. */
    boolean getBoolean(String name);

    /** The map under name, or null when there is none. */
    ReadableMap getMap(String name);

    /** The entries as plain Java values: nested maps as HashMaps, arrays as ArrayLists. */
    HashMap<String, Object> toHashMap();
}
