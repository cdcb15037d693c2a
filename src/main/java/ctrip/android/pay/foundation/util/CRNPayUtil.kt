package ctrip.android.pay.foundation.util

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.crn.utils.ReactNativeJson
import org.json.JSONObject

/**
 * The pay plugins' side of the CRN bridge: the page's parameters as JSON, the answer to the page's
 * callback, and the message of a refused parameter.
 */

/** The map's entries as JSON, or null when there is no map. */
fun parseMapToJson(map: ReadableMap?): JSONObject? = if (map == null) null else ReactNativeJson.convertMapToJson(map)

/** Answers the page's callback with the result map, followed by the data when there is any. */
fun invokeCallback(callback: Callback?, result: WritableNativeMap?, data: JSONObject?) {
    if (callback == null) return
    if (data == null) {
        callback.invoke(result)
    } else {
        callback.invoke(result, ReactNativeJson.convertJsonToMap(data))
    }
}

/** Shows why a pay parameter was refused. */
fun showErrorInfo(errorInfo: String?) {
    CommonUtil.showToast(errorInfo)
}

/** Shows the refusal of a pay parameter by its check's code. */
fun showErrorInfo(errorCode: Int) {
    showErrorInfo("系统繁忙,请稍后重试(Pay$errorCode)")
}
