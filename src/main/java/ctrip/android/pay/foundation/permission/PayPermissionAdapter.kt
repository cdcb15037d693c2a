package ctrip.android.pay.foundation.permission

import ctrip.android.basebusiness.permission.PermissionListener

/**
 * A permission listener of the pay pages whose answers do nothing until overridden, so a caller takes only the
 * ones it needs.
 */
abstract class PayPermissionAdapter : PermissionListener {

    override fun onPermissionsGranted(requestCode: Int, grantResults: IntArray?, vararg permission: String) {
    }

    override fun onPermissionsDenied(requestCode: Int, grantResults: IntArray?, vararg permission: String) {
    }

    override fun onShowRequestPermissionRationale(requestCode: Int, shouldDisplayRationale: Boolean, vararg permission: String) {
    }
}
