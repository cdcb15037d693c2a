/*
 * Wraps the listener of a pay page. Granted, denied and error answers go straight to the inner
 * listener. A rationale prompt instead re-requests the same permissions from the fragment or
 * activity that was given. The inner listener hears of a rationale only when neither page was set.
 */
package ctrip.android.pay.foundation.permission

import android.app.Activity
import androidx.fragment.app.Fragment
import ctrip.android.basebusiness.permission.PermissionListener
import ctrip.android.basebusiness.permission.PermissionsDispatcher

/**
 * The permission answers of a pay page (a fragment or an activity), handed on to the page's listener. When the
 * system advises explaining the permissions first, they are asked for again from the same page.
 */
class PayPermissionListener private constructor(private val fragment: Fragment?, private val activity: Activity?,
                                                private val listener: PermissionListener?) : PermissionListener {

    /**
     * Here activity is always null, so a null fragment makes every rationale fall through to the
     * listener.
     */
    constructor(fragment: Fragment?, listener: PermissionListener?) : this(fragment, null, listener)

    constructor(activity: Activity?, listener: PermissionListener?) : this(null, activity, listener)

    override fun onPermissionsGranted(requestCode: Int, grantResults: IntArray?, vararg permissions: String) {
        // With a null listener each answer is dropped without effect.
        listener?.onPermissionsGranted(requestCode, grantResults, *permissions)
    }

    override fun onPermissionsDenied(requestCode: Int, grantResults: IntArray?, vararg permissions: String) {
        listener?.onPermissionsDenied(requestCode, grantResults, *permissions)
    }

    /**
     * The fragment is checked before the activity, though neither public constructor sets both.
     * shouldDisplayRationale is passed on only in the else branch.
     */
    override fun onShowRequestPermissionRationale(requestCode: Int, shouldDisplayRationale: Boolean, vararg permissions: String) {
        when {
            fragment != null -> PermissionsDispatcher.requestPermissionsByFragment(fragment, requestCode, *permissions)
            activity != null -> PermissionsDispatcher.requestPermissions(activity, requestCode, *permissions)
            else -> listener?.onShowRequestPermissionRationale(requestCode, shouldDisplayRationale, *permissions)
        }
    }

    override fun onPermissionsError(requestCode: Int, grantResults: IntArray?, tip: String?, vararg permissions: String) {
        listener?.onPermissionsError(requestCode, grantResults, tip, *permissions)
    }
}
