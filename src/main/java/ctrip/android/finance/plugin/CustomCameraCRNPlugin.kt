/*
 * Exposes startIDCardCamera to React Native under the plugin name IDCardCamera. It reads the
 * camera and album settings from the request map, validates the camera settings and passes both
 * models to FinanceImagePicker. If neither route is usable, it answers at once with
 * FAILED_WITH_ERROR_REQUEST_PARAMS. Every outcome goes back through callBackWithResult, which logs
 * non-success codes and invokes the JS callback.
 */
package ctrip.android.finance.plugin

import android.app.Activity
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import ctrip.android.finance.camera.CameraModel
import ctrip.android.finance.camera.CustomCameraManager
import ctrip.android.finance.picker.FinanceImagePicker
import ctrip.android.finance.picker.PickerModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.reactnative.manager.CRNPluginManager
import ctrip.android.reactnative.plugins.CRNPlugin
import ctrip.android.reactnative.plugins.CRNPluginMethod
import ctrip.common.log.ActionLogger
import ctrip.crn.utils.ReactNativeJson
import ctrip.foundation.util.StringUtil
import org.json.JSONException
import org.json.JSONObject

class CustomCameraCRNPlugin : CRNPlugin {

    override fun getPluginName(): String {
        return "IDCardCamera"
    }

    @CRNPluginMethod("startIDCardCamera")
    fun startIDCardCamera(activity: Activity, function: String, param: ReadableMap, callback: Callback) {

        val cameraModel = CameraModel()
        try {
            val camera = param.getMap("camera")
            // With no camera map, camera?.getString yields null, and the string template turns
            // that into the text null, which verifyParams rejects.
            cameraModel.imageType = "${camera?.getString("imageType")}"
            cameraModel.pageType = "${camera?.getString("pageType")}"
            cameraModel.tipMsg = camera?.getString("tipMsg") ?: ""
        } catch (e: Throwable) {
            cameraModel.isEnable = false
            PayLogUtil.logExceptionWithTag(e, "c_pay_call_image_picker_camera_via_crn_failed")
        }

        // isEnable is decided here from the parsed fields, whatever the block above did. An
        // invalid camera request still leaves the album route open.
        if (!verifyParams(cameraModel.imageType, cameraModel.pageType, cameraModel.tipMsg)) {
            ActionLogger.logTrace("c_pay_call_image_picker_camera_via_crn_failed_verify_params",param.toHashMap().toString())
            cameraModel.isEnable = false
        } else {
            cameraModel.isEnable = true
        }

        val pickerModel = PickerModel()
        try {
            val album = param.getMap("album")
            // A missing album map keeps isEnable true, because the elvis fallback avoids an
            // exception; only a throw from getMap or getBoolean disables the album.
            pickerModel.canEditAlbum = album?.getBoolean("canEditAlbum") ?: false
            // album editing is always turned off, whatever the request asks for
            pickerModel.canEditAlbum = false
            pickerModel.isEnable = true
        } catch (e: Throwable) {
            pickerModel.isEnable = false
            PayLogUtil.logExceptionWithTag(e, "c_pay_call_image_picker_album_via_crn_failed")
        }

        // The plugin replies without opening anything only when both routes are off.
        if (!cameraModel.isEnable && !pickerModel.isEnable) {
            callBackWithErrorParams(function, callback)
            return
        }

        FinanceImagePicker().selectImage(activity, cameraModel, pickerModel, object : FinanceImagePicker.PickResult {
            override fun onPickResult(result: JSONObject) {
                // The code is read back out of the result so callBackWithResult can decide whether
                // to log a failure; a result without resultCode gives an empty string.
                callBackWithResult(result, result.optString("resultCode"), function, callback)
            }
        })

    }

    private fun callBackWithErrorParams(function: String, callback: Callback) {
        val resultCode = CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS
        val result = JSONObject()
        try {
            result.put("resultCode", resultCode)
            // Unlike onFailedResult in FinanceImagePicker, this reply includes the message
            // CustomCameraManager gives for the code.
            result.put("resultMessage", CustomCameraManager.instance.getResultMessage(resultCode))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        callBackWithResult(result, resultCode, function, callback)
    }

    /**
     * Case-insensitive check: imageType must be env or clip, pageType must be front or back, and
     * tipMsg must be non-empty. For example CLIP, Back and a non-empty tip pass, while a null in
     * any field fails.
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

    private fun callBackWithResult(result: JSONObject, resultCode: String, function: String, callback: Callback) {
        if (!CustomCameraManager.SUCCESS.equals(resultCode, true)) {
            ActionLogger.logTrace("c_pay_crn_camera_failed", resultCode)
        }
        // The callback always gets the success map for function, so JS learns the real outcome
        // only from resultCode in the second argument. Failures are only logged beforehand.
        val sucMap = CRNPluginManager.buildSuccessMap(function)
        try {
            callback.invoke(sucMap, ReactNativeJson.convertJsonToMap(result))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
