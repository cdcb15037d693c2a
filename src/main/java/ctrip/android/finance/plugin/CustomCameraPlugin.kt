/*
 * Offers the same startIDCardCamera flow to H5 pages through a JavaScript interface. H5URLCommand
 * parses the JSON argument string, the camera and album models are built and checked as in the
 * React Native plugin, and FinanceImagePicker does the picking. Results go back to the page
 * through callBackToH5 under the command's callback tag name.
 */
package ctrip.android.finance.plugin

import android.webkit.JavascriptInterface
import ctrip.android.finance.camera.CameraModel
import ctrip.android.finance.camera.CustomCameraManager
import ctrip.android.finance.picker.FinanceImagePicker
import ctrip.android.finance.picker.PickerModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.view.h5.plugin.H5Plugin
import ctrip.android.view.h5.plugin.H5URLCommand
import ctrip.android.view.h5.view.H5Fragment
import ctrip.common.log.ActionLogger
import ctrip.foundation.util.StringUtil
import org.json.JSONException
import org.json.JSONObject

class CustomCameraPlugin(h5Fragment: H5Fragment) : H5Plugin(h5Fragment) {

    var TAG = "IDCardCamera_a"

    @JavascriptInterface
    fun startIDCardCamera(argJsonStr: String) {
        val cmd = H5URLCommand(argJsonStr)

        val cameraModel = CameraModel()
        try {
            // getJSONObject throws when camera is absent or not an object. optString turns missing
            // keys into empty strings, which verifyParams rejects.
            val camera = cmd.getArgumentsDict().getJSONObject("camera")
            cameraModel.imageType = camera.optString("imageType", "")
            cameraModel.pageType = camera.optString("pageType", "")
            cameraModel.tipMsg = camera.optString("tipMsg", "")
        } catch (e: Throwable) {
            cameraModel.isEnable = false
            PayLogUtil.logExceptionWithTag(e, "c_pay_call_image_picker_camera_via_hybrid_failed")
        }

        // verifyParams alone sets isEnable here, so a bad camera request disables only the camera
        // route.
        if (!verifyParams(cameraModel.imageType, cameraModel.pageType, cameraModel.tipMsg)) {
            ActionLogger.logTrace("c_pay_call_image_picker_camera_via_hybrid_failed_verify_params", argJsonStr)
            cameraModel.isEnable = false
        } else {
            cameraModel.isEnable = true
        }

        val pickerModel = PickerModel()
        try {
            // A missing album object throws from getJSONObject and disables the album route,
            // unlike the React Native plugin, where a missing map keeps it enabled.
            pickerModel.canEditAlbum = cmd.getArgumentsDict().getJSONObject("album").optBoolean("canEditAlbum", false)
            // album editing is always turned off, whatever the request asks for
            pickerModel.canEditAlbum = false
            pickerModel.isEnable = true
        } catch (e: Throwable) {
            pickerModel.isEnable = false
            PayLogUtil.logExceptionWithTag(e, "c_pay_call_image_picker_album_via_hybrid_failed")
        }

        // With both routes off, the page is answered immediately with
        // FAILED_WITH_ERROR_REQUEST_PARAMS and its message.
        if (!cameraModel.isEnable && !pickerModel.isEnable) {
            callBackWithErrorParams(cmd.getCallbackTagName())
            return
        }

        // Each call builds its own FinanceImagePicker. The result's resultCode decides whether
        // callBackWithResult logs a failure.
        FinanceImagePicker().selectImage(h5Fragment.activity!!, cameraModel, pickerModel, object : FinanceImagePicker.PickResult {
            override fun onPickResult(result: JSONObject) {
                callBackWithResult(cmd.getCallbackTagName(), result, result.optString("resultCode"))
            }
        })
    }


    private fun callBackWithErrorParams(callbackName: String) {
        val resultCode = CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS
        val result = JSONObject()
        try {
            result.put("resultCode", resultCode)
            result.put("resultMessage", CustomCameraManager.instance.getResultMessage(resultCode))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        callBackWithResult(callbackName, result, resultCode)
    }

    /**
     * Same rule as the React Native plugin: env or clip, and front or back, ignoring case, plus a
     * tipMsg that StringUtil.emptyOrNull doesn't flag.
     */
    private fun verifyParams(imageType: String?, pageType: String?, tipMsg: String?): Boolean {
        if (!"env".equals(imageType, true) && !"clip".equals(imageType, true)) {
            return false
        }

        if (!"front".equals(pageType, true) && !"back".equals(pageType, true)) {
            return false
        }

        return !StringUtil.emptyOrNull(tipMsg)
    }

    /**
     * Non-success codes are logged under the hybrid trace key before the full result JSON goes to
     * the page; success is matched ignoring case.
     */
    private fun callBackWithResult(callbackName: String?, result: JSONObject, resultCode: String) {
        if (!CustomCameraManager.SUCCESS.equals(resultCode, true)) {
            ActionLogger.logTrace("c_pay_hybird_camera_failed", resultCode)
        }
        callBackToH5(callbackName, result)
    }
}
