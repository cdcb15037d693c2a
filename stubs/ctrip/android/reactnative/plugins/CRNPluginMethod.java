// Stand-in for the CRN container's plugin method mark, ctrip.android.reactnative.plugins.CRNPluginMethod.
// The React Native container can't run on the JVM. CRNPluginManager finds a marked method by its
// value at run time. The method's shape: (Activity, String functionName, ReadableMap, Callback).
package ctrip.android.reactnative.plugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CRNPluginMethod {
    /** The method name the page's script calls. */
    String value();
}
