/*
 * Sends SOTP requests and hands each response to optional caller callbacks, checking the response
 * bean against an expected class. sendSOTPRequest logs the request first. In a test environment
 * with PayMockConfig.USE_BAFFLE set, it asks MockServer and goes to SotpClient only when the mock
 * answers NOT_SELECTED; otherwise it calls SotpClient directly. Both paths end in
 * handleResponseFromServer, which logs an outcome line and passes the bean to callback. When a
 * sub-thread callback is given, it runs on a background thread and the main-thread callback is
 * then posted to the UI thread.
 */
package ctrip.android.pay.foundation.server.sotp

import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.mock.MockServer
import ctrip.android.pay.foundation.mock.PayMockConfig
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.WriteToFileLog
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.business.BusinessRequestEntity
import ctrip.business.BusinessResponseEntity
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient
import ctrip.common.log.ActionLogger
import ctrip.foundation.util.threadUtils.ThreadUtils

//所有sotp的类都放在这个类里面处理
object CtripPaySOTPClient {

    /**
     * Prefix on every payment file log line this object writes.
     */
    private const val SOTP_LOG_TAG = "SOTP_LOG_TAG |"

    /**
     * @param requestEntity        请求
     * @param mainThreadCallback   回掉，处于主线层
     * @param subThreadCallback    回掉，处于子线程
     * @param t                    返回的数据类型，用作校验
     */
    fun <T : CtripBusinessBean> sendSOTPRequest(
            requestEntity: BusinessRequestEntity, mainThreadCallback: PaySOTPCallback<T>?, subThreadCallback: PaySOTPCallback<T>? = null,
            t: Class<T>? = null): String {
        // Returns whatever mockServer or sendRequest returns; any Throwable raised while sending
        // is logged to the file log, the exception log and an action, and the method then returns
        // an empty string.
        try {
            wirteRequestToSdCard(requestEntity)
            //如果是测试环境并且使用百叶窗的化就要嵌套映射本地数据
            return if (Env.isTestEnv() && PayMockConfig.USE_BAFFLE) {
                    MockServer.MockServerImp.getInstance<T>().mockServer(requestEntity, t, object : SotpClient.ResponseCallback {
                        override fun onResponse(bussinessResponseEntity: BusinessResponseEntity?, error: SotpClient.SotpError?) {
                            // A NOT_SELECTED error from the mock falls back to a real SotpClient
                            // request with the same callbacks; any other result, including other
                            // errors, is handled as the final response.
                            if (error != null && error.errorCode == PaymentSOPTCode.NOT_SELECTED.errorCode)
                                SotpClient.getInstance().sendRequest(
                                        requestEntity, sotpCallback(mainThreadCallback, subThreadCallback, t))
                            else
                                handleResponseFromServer(bussinessResponseEntity, error, mainThreadCallback, subThreadCallback, t)
                        }

                    })
                } else {
                    SotpClient.getInstance().sendRequest(
                            requestEntity, sotpCallback(mainThreadCallback, subThreadCallback, t))
                }
        } catch (e: Throwable) {
            payFileWritePaymentLog(SOTP_LOG_TAG + e.message)
            PayLogUtil.logException(e, null)
            ActionLogger.logAction("o_pay_sotp_error", "error " + e.message)
        }
        return ""
    }

    /**
     * Wraps the callbacks and expected type in a SotpClient.ResponseCallback that only forwards to
     * handleResponseFromServer, so real and mocked responses share one handling path.
     */
    private fun <T : CtripBusinessBean> sotpCallback(mainThreadCallBack: PaySOTPCallback<T>?, subThreadCallBack: PaySOTPCallback<T>?, costType: Class<T>? = null): SotpClient.ResponseCallback {
        return object : SotpClient.ResponseCallback {
            override fun onResponse(entity: BusinessResponseEntity?, error: SotpClient.SotpError?) {
                handleResponseFromServer(entity, error, mainThreadCallBack, subThreadCallBack, costType)
            }
        }
    }

    private fun <T : CtripBusinessBean> handleResponseFromServer(entity: BusinessResponseEntity?, error: SotpClient.SotpError?, mainThreadCallBack: PaySOTPCallback<T>?, subThreadCallBack: PaySOTPCallback<T>?, costType: Class<T>? = null) {
        val serverCode = entity?.responseBean?.realServiceCode
        //计算包的情况
        val logText = serverCode + ", 服务结果是: " + when {
            error == null && entity?.responseBean != null -> {
                if (costType != null && costType.isInstance(entity?.responseBean)) {
                    "succeed"
                } else if (costType == null) {
                    "succeed without cost"
                } else {
                    "cost type error,origin type:" + entity?.responseBean?.javaClass + "except type : " + costType.toString()
                }
            }
            else -> {
                "failed errorCode:" + error?.errorCode + " errorInfo:" + error?.errorInfo
            }
        }

        // The file log and response dump happen only outside the product environment, while the
        // ActionLogger action below is sent in every environment.
        if (!Env.isProductEnv()) {
            payFileWritePaymentLog(SOTP_LOG_TAG + logText)
            wirteResponseToSdCard(entity)
        }
        ActionLogger.logAction("o_pay_sotp_onResponse", logText)

        //真正回调的代码
        try {
            // With no sub-thread callback, the main callback runs directly on the thread that
            // delivered the response; if both callbacks are null nothing is called.
            if (subThreadCallBack == null) {
                if (mainThreadCallBack != null) {
                    ActionLogger.logAction("o_pay_sotp_maincallback1", "")
                    callback(mainThreadCallBack, entity?.responseBean as? T, error, costType)
                }
            } else {
                // The main callback is posted to the UI thread only after the sub-thread callback
                // returns, so UI work is ordered after the background work.
                ThreadUtils.runOnBackgroundThread {
                    ActionLogger.logAction("o_pay_sotp_subcallback", "")
                    callback(subThreadCallBack, entity?.responseBean as? T, error, costType)
                    //主线程该操作UI
                    if (mainThreadCallBack != null) {
                        ThreadUtils.runOnUiThread {
                            ActionLogger.logAction("o_pay_sotp_maincallback", "")
                            callback(mainThreadCallBack, entity?.responseBean as? T, error, costType)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // callback catches its own exceptions, so this catch covers failures while scheduling
            // threads; the main callback then gets onFailed with the original error, which may be
            // null.
            PayLogUtil.logExceptionWithTag(e, "o_pay_sotp_callback_error")
            mainThreadCallBack?.onFailed(error)
        }
    }

    /**
     * Success needs a null error and a non-null bean; if costType is given the bean must also be
     * an instance of it, else onFailed gets an INVALID_TYPE_COST error whose message carries that
     * code. Exceptions thrown by the callback are logged, not rethrown.
     */
    private fun <T : CtripBusinessBean> callback(callback: PaySOTPCallback<T>, bean: T?, error: SotpClient.SotpError?, costType: Class<T>?) {
        try {
            if (error == null && bean != null) {
                if (costType == null) {
                    callback.onSucceed(bean)
                } else {
                    if (costType.isInstance(bean)) {
                        callback.onSucceed(bean)
                    } else {
                        val errorCode = PaymentSOPTCode.INVALID_TYPE_COST.errorCode
                        callback.onFailed(
                                SotpClient.SotpError(errorCode, "网络不给力，请重试(${errorCode})")
                        )
                    }
                }
            } else {
                callback.onFailed(error)
            }
        } catch (e: Throwable) {
            PayLogUtil.logExceptionWithTag(e, "o_pay_sotp_onResponse_ERROR")
        }
    }

    /**
     * Logs only outside the product environment and only when both the entity and its request bean
     * are non-null; the JSON text is built lazily through getContent.
     */
    fun wirteRequestToSdCard(requestEntity: BusinessRequestEntity?) {
        if (!Env.isProductEnv() && requestEntity != null) {
            val requestBean = requestEntity.requestBean
            val serverCode = requestBean?.realServiceCode
            if (requestBean != null) {
                payFileWritePaymentLog(object : WriteToFileLog {
                    override fun getContent(): String {
                        return "${SOTP_LOG_TAG}=${serverCode}-Request:${JSON.toJSONString(requestEntity.requestBean)}"
                    }
                })
            }
        }
    }

    /**
     * Unlike the request dump, this writes whenever the entity is non-null, even if its response
     * bean and service code are null.
     */
    fun wirteResponseToSdCard(responsety: BusinessResponseEntity?) {
        if (!Env.isProductEnv()) {
            val responseBean = responsety?.responseBean
            val serverCode = responseBean?.realServiceCode
            if (responsety != null) {
                payFileWritePaymentLog(object : WriteToFileLog {
                    override fun getContent(): String {
                        return "${SOTP_LOG_TAG}=${serverCode}-Response:${JSON.toJSONString(responsety.responseBean)}"
                    }
                })
            }
        }
    }

}
