package ctrip.android.pay.foundation.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Whether the pay page's app holds the permission (false without a context to ask).
 */
fun payCheckPermission(fragment: Fragment?, permission: String): Boolean {
    val context = fragment?.context ?: return false
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}

fun payCheckPermission(activity: Activity?, permission: String): Boolean {
    if (activity == null) {
        return false
    }
    return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
}
