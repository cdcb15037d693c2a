// Stand-in for React Native's bridge array, com.facebook.react.bridge.ReadableArray. React Native
// can't run on the JVM.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    /** The items as plain Java values: maps as HashMaps, arrays as ArrayLists. */
    ArrayList<Object> toArrayList();
}
