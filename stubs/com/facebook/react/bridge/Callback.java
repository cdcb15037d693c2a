// Stand-in for React Native's bridge callback, com.facebook.react.bridge.Callback. React Native
// can't run on the JVM; a native plugin answers the page's script by invoking this.
package com.facebook.react.bridge;

public interface Callback {
    /** Answers the script: usually a status map, then a data map. */
    void invoke(Object... args);
}
