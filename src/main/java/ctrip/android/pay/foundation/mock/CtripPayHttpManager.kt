/*
 * Runs one blocking mock request for a business request and returns a BusinessResponseEntity
 * describing the outcome. It checks the network first, then sends a GET to the baffle URL built
 * from the request's service code with a 5000 ms timeout, and a listener fills the entity from the
 * status. CtripPayHttpUrlConnection calls the listener before startHttpJob returns, so the entity
 * is filled on return. If the GET throws, the listener never runs and the entity comes back as
 * getInstance produced it.
 */
package ctrip.android.pay.foundation.mock

import ctrip.business.BusinessRequestEntity
import ctrip.business.BusinessResponseEntity
import ctrip.business.ServerExceptionDefine
import ctrip.foundation.util.NetworkStateUtil

object CtripPayHttpManager {
    private fun getHttpClient(): CtripPayHttpClient {
        //model a url connection client.
        return CtripPayHttpUrlConnection()
    }

    fun startHttpJob(businessEntity: BusinessRequestEntity?, responseBean: Class<*>?): BusinessResponseEntity {
        val responseEntity = BusinessResponseEntity.getInstance()

        // When offline, this returns state "1" with error 90001 before any client is created.
        if (!NetworkStateUtil.checkNetworkState()) {
            responseEntity.setResponseState("1")
            responseEntity.setErrorCode(90001)
            responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(90001))
            return responseEntity
        }

        val httpClient = getHttpClient()
        val callback = object : HttpResultListener {
            override fun onResult(status: Int, result: String?) {
                if (status == CtripPayHttpClient.SUCCESS) {
                    CtripPayDataWrapper.fillResponseEntity(responseEntity, result, responseBean)
                    // The bean stays null when parsing fails or responseBean is null, so a
                    // successful call with an unusable body is reported like an unsupported
                    // service.
                    if (null == responseEntity.getResponseBean()) {
                        buildResponseEntityNoBaffle(responseEntity)
                    } else {
                        responseEntity.setResponseState("0")
                        responseEntity.setErrorCode(0)
                        responseEntity.setErrorInfo("")
                    }
                } else if (status == CtripPayHttpClient.FAIL) {
                    responseEntity.setResponseState("1")
                    responseEntity.setErrorCode(90004)
                    responseEntity.setErrorInfo("挡板失败请重试")
                } else {
                    // This covers every status other than SUCCESS and FAIL, such as
                    // INVALID_SERVICE_TYPE.
                    buildResponseEntityNoBaffle(responseEntity)
                }
            }
        }

        // A missing request or request bean falls back to an empty code, which is still passed to
        // buildBaffleURl.
        val serverCode = businessEntity?.getRequestBean()?.getRealServiceCode() ?: ""
        httpClient.setHttpGetParam(PayMockConfig.buildBaffleURl(serverCode), 5000, callback)
        httpClient.startHttpJob()

        return responseEntity
    }

    fun buildResponseEntityNoBaffle(responseEntity: BusinessResponseEntity?) {
        if (null != responseEntity) {
            // MockServerImp looks for this state and turns it into an SotpError.
            responseEntity.setResponseState(PayMockConfig.BAFFLE_NOT_SELECTED);
            responseEntity.setErrorCode(90004)
            responseEntity.setErrorInfo("此服务挡板服务器上不支持")
        }
    }
}
