/*
 * Lets the user supply one image from a custom camera, the album picker, or a menu offering both,
 * and reports the outcome to a PickResult as a JSONObject. selectImage posts the work to the UI
 * thread, and executeSelectImage then picks the route from the two models' isEnable flags.
 * callCamera and callImagePicker build the result objects, and onFailedResult covers the cancel
 * and error codes. Each result carries resultCode. Camera results and album successes also add
 * resultMessage and a resultData object holding sourceType and sourcePath.
 */
package ctrip.android.finance.picker

import android.app.Activity
import android.view.View
import ctrip.android.finance.camera.CameraModel
import ctrip.android.finance.camera.CustomCameraManager
import ctrip.android.finance.camera.FinanceCustomCameraView
import ctrip.common.pic.imagepick.ImagePickListener
import ctrip.common.pic.imagepick.ImagePicker
import ctrip.common.pic.imagepick.PickerMenuPopup
import ctrip.foundation.util.DeviceUtil
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class FinanceImagePicker {

    /**
     * Receives the result JSON from whichever route selectImage takes: camera, album, menu cancel
     * or parameter error.
     */
    interface PickResult {
        fun onPickResult(result: JSONObject)
    }

    /**
     * Does nothing itself except hand executeSelectImage to ThreadUtils.runOnUiThread, so the
     * popup and the camera start run on the UI thread even when the caller is on another thread.
     */
    fun selectImage(context: Activity, cameraModel: CameraModel, pickerModel: PickerModel, resultCallBack: PickResult) {
        ctrip.foundation.util.threadUtils.ThreadUtils.runOnUiThread( Runnable {
            executeSelectImage(context, cameraModel, pickerModel, resultCallBack)
        })
    }

    private fun executeSelectImage(context: Activity, cameraModel: CameraModel, pickerModel: PickerModel, resultCallBack: PickResult) {

        // With both sources enabled, the user chooses through a three-item menu. Otherwise the
        // single enabled source opens directly, and with neither enabled the callback gets
        // FAILED_WITH_ERROR_REQUEST_PARAMS.
        if (cameraModel.isEnable && pickerModel.isEnable) {
            val pickerMenuPopup = PickerMenuPopup(context)
            pickerMenuPopup.show()
            // Outside touches are turned off so that a tap beside the menu can't close it without
            // a choice reaching selected.
            pickerMenuPopup.isOutsideTouchable = false
            pickerMenuPopup.setOnMenuItemSelectedListener(object : PickerMenuPopup.OnMenuItemSelectedListener {

                override fun selected(view: View, i: Int) {
                    // The menu is dismissed before any route starts, so it doesn't stay open over
                    // the camera or album screen.
                    pickerMenuPopup.dismissMenu()
                    // menu positions: 0 take photo, 1 album, 2 cancel
                    if (i == 0) {
                        callCamera(context, cameraModel, resultCallBack)
                    } else if (i == 1) {
                        callImagePicker(context, pickerModel, resultCallBack)
                    } else if (i == 2) {
                        onFailedResult(resultCallBack, CustomCameraManager.CANCEL)
                    }
                }
            })

        } else {
            if (cameraModel.isEnable) {
                callCamera(context, cameraModel, resultCallBack)
            } else if (pickerModel.isEnable) {
                callImagePicker(context, pickerModel, resultCallBack)
            } else {
                onFailedResult(resultCallBack, CustomCameraManager.FAILED_WITH_ERROR_REQUEST_PARAMS)
            }
        }
    }

    /**
     * Builds a result holding only resultCode, with no message or data, for cancel and error
     * outcomes.
     */
    private fun onFailedResult(resultCallBack: PickResult, resultCode: String) {
        val result = JSONObject()
        try {
            result.put("resultCode", resultCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        resultCallBack.onPickResult(result)
    }

    private fun callCamera(context: Activity, cameraModel: CameraModel, resultCallBack: PickResult) {

        // The config is set on the shared CustomCameraManager.instance before startCamera. Its
        // getters read the captured cameraModel each time they are called, and a later call
        // replaces the whole config.
        CustomCameraManager.instance.setCustomConfig(object : CustomCameraManager.CustomCameraConfig {
            override val imageType: String get() {
                return cameraModel.imageType
            }

            override val customSurfaceViewName: String get() {
                return FinanceCustomCameraView::class.java.name
            }

            override val customSurfaceViewType: String get() {
                return cameraModel.pageType
            }

            // Screen width divided by height; a 1080 by 1920 screen gives 0.5625.
            override val cameraPreviewRate: Float get() {
                return DeviceUtil.getScreenWidth() / DeviceUtil.getScreenHeight().toFloat()
            }

            // Passes the request's tipMsg to the camera view under the finance_camera_tip_text
            // key, building a fresh map on each read.
            override val settingTextMap: HashMap<String, CharSequence?> get() {
                val map = HashMap<String, CharSequence?>()
                map["finance_camera_tip_text"] = cameraModel.tipMsg
                return map
            }
        })

        CustomCameraManager.instance.startCamera(context, object :CustomCameraManager.PhotoTakedListener {
            // The camera's code, message, type and path pass through unchanged. resultData is
            // attached before it is filled, which works because the outer JSONObject holds that
            // same instance.
            override fun onPhotoResult(resultCode: String, resultMessage: String, filePath: String, type: String) {
                val result = JSONObject()
                try {
                    result.put("resultCode", resultCode)
                    result.put("resultMessage", resultMessage)
                    val resultData = JSONObject()
                    result.put("resultData", resultData)
                    resultData.put("sourceType", type)
                    resultData.put("sourcePath", filePath)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                resultCallBack.onPickResult(result)
            }
        })
    }

    private fun callImagePicker(context: Activity, pickerModel: PickerModel, resultCallBack: PickResult) {
        // Album route. onPickSuccess accepts exactly one image, and a null list, an empty list or
        // several images all report FAILED_WITH_SAVE.
        ImagePicker(context).pickImage(1, 204800, pickerModel.canEditAlbum, false, true, false, "", "", object : ImagePickListener {
            override fun onPickCancel() {
                // A cancelled pick returns only resultCode CANCEL, the same shape onFailedResult
                // builds.
                val result = JSONObject()
                result.put("resultCode", CustomCameraManager.CANCEL)
                resultCallBack.onPickResult(result)
            }

            override fun onPickSuccess(images: ArrayList<ImagePicker.ImageInfo>?) {
                if(images != null && images.size == 1) {
                    val result = JSONObject()
                    try {
                        result.put("resultCode", CustomCameraManager.SUCCESS)
                        result.put("resultMessage", "SUCCESS")
                        val resultData = JSONObject()
                        result.put("resultData", resultData)
                        // Album picks are always tagged sourceType env, whatever imageType the
                        // camera request held.
                        resultData.put("sourceType", "env")
                        resultData.put("sourcePath", images[0].imagePath)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    resultCallBack.onPickResult(result)
                } else {
                    onFailedResult(resultCallBack, CustomCameraManager.FAILED_WITH_SAVE)
                }
            }
        })
    }
}
