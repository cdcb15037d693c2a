/*
 * Both helpers set the class loader of the given class on an optional Bundle and on an optional
 * Intent's extras, and skip any argument that is null.
 */
package ctrip.android.pay.business.utils

import android.content.Intent
import android.os.Bundle

/**
 * 设置ClassLoader防止崩溃
 */
fun <T> initIntentClassLoader(
        intent: Intent?, bundle: Bundle?, clazz: Class<T>) {
    bundle?.classLoader = clazz.classLoader
    intent?.setExtrasClassLoader(clazz.classLoader)
}

/**
 * 设置ClassLoader防止崩溃
 */
fun <T> initBundleClassLoader(bundle: Bundle?,
        clazz: Class<T>) {
    bundle?.classLoader = clazz.classLoader
}
