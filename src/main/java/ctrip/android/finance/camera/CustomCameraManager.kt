/*
 * Requests camera and external storage permissions, launches CustomCameraActivity, and reports a
 * string result code, message, file path and image type to a PhotoTakedListener. startCamera asks
 * CTPermissionHelper for permissions. When they are granted, or when the helper delivers empty
 * arrays, it registers a one-shot activity-result callback and then starts the activity with
 * REQUEST_CUSTOM_CAMERA. The callback turns the activity's result into one of the companion codes.
 * The shared instance holds a config that setCustomConfig replaces and clear resets, and imageType
 * is read from it when a result is reported, not when the camera starts.
 */
package ctrip.android.finance.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.core.content.PermissionChecker
import ctrip.android.basebusiness.permission.CTPermissionHelper
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.base.component.CtripActivityResultManager
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

class CustomCameraManager private constructor(){
    companion object{
        /**
         * The same request code starts the activity and identifies its result in the registered
         * callback.
         */
        val REQUEST_CUSTOM_CAMERA = 0x8004
        /**
         * Result codes are strings, and getResultMessage maps each one to a user-facing message.
         */
        val SUCCESS = "0"
        val CANCEL = "1"
        val FAILED_WITH_CALL_CAMERA = "2"
        val FAILED_WITH_SAVE = "3"
        val FAILED_WITH_GRANT_PERMISSIONS = "4"
        val FAILED_WITH_ERROR_REQUEST_PARAMS = "5"

        val CLIP = "clip"
        val ENV = "env"
        /**
         * The constructor is private, so every caller shares this instance and its config.
         */
        val instance = CustomCameraManager()
    }

    /**
     * Defaults apply until setCustomConfig is called and again after clear. Each getter builds its
     * value on every read, so settingTextMap hands out a new empty map each time.
     */
    private val EMPTY_CONFIG = object : CustomCameraConfig {
        override val imageType: String get() = CLIP

        override val settingTextMap: HashMap<String, CharSequence?>
            get() = hashMapOf()

        override val cameraPreviewRate: Float
            get() = 4 / 3f

        override val customSurfaceViewName: String
            get() = ""

        override val customSurfaceViewType: String
            get() = "back"
    }

    var config : CustomCameraConfig = EMPTY_CONFIG
        private set

    fun startCamera(context: Activity, listener: PhotoTakedListener) {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        CTPermissionHelper.requestPermissions(context, permissions, true, object : CTPermissionHelper.CTPermissionCallback {
            override fun onPermissionCallback(permissions: Array<String>?, grantResults: Array<out CTPermissionHelper.PermissionResult>?) {
                // Null or empty arrays from the helper are taken as leave to proceed, so the
                // camera opens without the grant check below.
                if (permissions.isNullOrEmpty() || grantResults.isNullOrEmpty()) {
                    startActivity(context, listener)
                    return

                }

                var granted = true
                // The actual grant state is read through PermissionChecker rather than
                // grantResults, and both permissions must be held.
                if (!checkHasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !checkHasPermissions(context, Manifest.permission.CAMERA)) {
                    granted = false

                }

                if (granted) {
                    startActivity(context, listener)
                } else {
                    // A denial is reported as FAILED_WITH_GRANT_PERMISSIONS before the toast is
                    // shown.
                    cancelCallBack(listener)
                    CommonUtil.showToast("请打开权限")

                }
            }

            // A helper error gets the same FAILED_WITH_GRANT_PERMISSIONS callback as a denial.
            override fun onPermissionsError(errMsg: String, permissions: Array<out String>, grantResults: Array<out CTPermissionHelper.PermissionResult>) {
                LogUtil.e("CustomCameraManager", "requestPermissionsByFragment error. $errMsg")
                cancelCallBack(listener)
                return
            }
        })
    }

    private fun checkHasPermissions(context: Activity, permission: String): Boolean {
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED
    }

    /**
     * No file exists at this point, so the path passed on is empty.
     */
    private fun cancelCallBack(listener: PhotoTakedListener) {
        listener.onPhotoResult(FAILED_WITH_GRANT_PERMISSIONS,
                getResultMessage(FAILED_WITH_GRANT_PERMISSIONS),
                "",
                config.imageType)
    }

    private fun startActivity(fragmentActivity: Activity, listener: PhotoTakedListener) {
        // The callback must be registered before the activity starts so that its result can be
        // caught. Each call adds another callback.
        addCtripOnActivityResultCallbacks(listener)
        val intent = Intent(fragmentActivity, CustomCameraActivity::class.java)
        fragmentActivity.startActivityForResult(intent, REQUEST_CUSTOM_CAMERA)
    }

    private fun addCtripOnActivityResultCallbacks(listener: PhotoTakedListener) {
        val ctripOnActivityResultCallback = object : CtripActivityResultManager.CtripOnActivityResultCallback {
            override fun onResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                // Other request codes return false and are left to other handlers.
                if (requestCode == REQUEST_CUSTOM_CAMERA) {
                    // The callback removes itself, so each registration handles exactly one
                    // result.
                    CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this)
                    var filePath = ""
                    var result = FAILED_WITH_CALL_CAMERA
                    // With RESULT_OK, a missing RESULT_CODE extra becomes CANCEL. The empty-path
                    // check runs last and overrides it: code "0" with no path gives
                    // FAILED_WITH_SAVE, while no code with path "/a.jpg" gives CANCEL. Any other
                    // resultCode gives CANCEL.
                    if (resultCode == Activity.RESULT_OK) {
                        filePath = data?.getStringExtra(CustomCameraActivity.IMAGE_PATH) ?: ""
                        result = data?.getStringExtra(CustomCameraActivity.RESULT_CODE) ?: ""
                        if (StringUtil.emptyOrNull(result)) {
                            result = CANCEL
                        }
                        if (StringUtil.emptyOrNull(filePath)) {
                            result = FAILED_WITH_SAVE
                        }
                    } else {
                        result = CANCEL
                    }
                    listener.onPhotoResult(result, getResultMessage(result), filePath, config.imageType)
                    return true
                }
                return false
            }

        }
        CtripActivityResultManager.getInstance().addCtripOnActivityResultCallbacks(ctripOnActivityResultCallback)
    }

    fun setCustomConfig(customConfig: CustomCameraConfig) {
        this.config = customConfig
    }

    fun clear() {
        config = EMPTY_CONFIG
    }

    /**
     * Unrecognised codes fall through to the generic system-error message.
     */
    fun getResultMessage(resultCode: String): String {
        return if (resultCode == SUCCESS) {
            "成功"
        } else if (resultCode == CANCEL) {
            "用户取消"
        } else if (resultCode == FAILED_WITH_CALL_CAMERA) {
            "唤起相机失败"
        } else if (resultCode == FAILED_WITH_SAVE) {
            "文件保存失败"
        } else if (resultCode == FAILED_WITH_GRANT_PERMISSIONS) {
            "未获取到相关权限"
        } else if (resultCode == FAILED_WITH_ERROR_REQUEST_PARAMS) {
            "缺少必要参数"
        } else {
            "系统异常"
        }
    }

    interface PhotoTakedListener{
        /**
         * @param resultCode one of the result codes declared in the companion object
         */
        fun onPhotoResult(resultCode: String, resultMessage: String, filePath: String, type: String)
    }

    interface CustomCameraConfig{
        val imageType: String
        val cameraPreviewRate: Float
        val customSurfaceViewName: String
        val customSurfaceViewType: String
        val settingTextMap: HashMap<String, CharSequence?>
    }

}
