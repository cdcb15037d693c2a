/*
 * Turns a raw JSON response string into the response bean of a BusinessResponseEntity.
 * fillResponseEntity parses the text and hands the object to getResponseModel, which strips the
 * head and ResponseStatus keys and maps the remaining body onto responseClass through JsonUtil.
 */
package ctrip.android.pay.foundation.mock

import ctrip.business.BusinessResponseEntity
import ctrip.business.CtripBusinessBean
import ctrip.foundation.util.LogUtil
import org.json.JSONObject

object CtripPayDataWrapper {
    val HEAD_KEY = "head"
    val RESPONSE_STATUS_KEY = "ResponseStatus"

    /**
     * 解析JSON字符串并填充响应实体
     */
    fun fillResponseEntity(responseEntities: BusinessResponseEntity, jsonString: String?, responseClass: Class<*>?) {
        val jsonObject = try {
            JSONObject(jsonString)
        } catch (e: Exception) {
            LogUtil.d("Raw response String: $jsonString")
            LogUtil.d("JSONException", e)
            null
        }

        // If parsing failed or no class was given, the entity is left untouched, so its bean stays
        // whatever it was before.
        if (null != responseClass && null != jsonObject) {
            responseEntities.setResponseBean(getResponseModel(jsonObject, responseClass));
        }
    }

    private fun getResponseModel(responseBodyJsonObject: JSONObject, responseClass: Class<*>): CtripBusinessBean {
        responseBodyJsonObject.remove(HEAD_KEY);
        responseBodyJsonObject.remove(RESPONSE_STATUS_KEY);
        // The cast throws if responseClass does not produce a CtripBusinessBean.
        return JsonUtil.jsonObject2Object(responseBodyJsonObject, responseClass) as CtripBusinessBean;
    }


}
