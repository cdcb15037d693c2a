/*
 * Lets callers answer a business request from the mock server instead of SOTP. mockServer returns
 * at once. A background thread runs the blocking CtripPayHttpManager.startHttpJob, converts the
 * BAFFLE_NOT_SELECTED state into an SotpError with a null response, and posts callBack.onResponse
 * to the UI thread. Each getInstance call builds a new, stateless instance.
 */
package ctrip.android.pay.foundation.mock

import ctrip.android.pay.foundation.server.sotp.PaymentSOPTCode
import ctrip.business.BusinessRequestEntity
import ctrip.business.BusinessResponseEntity
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient
import ctrip.foundation.util.threadUtils.ThreadUtils

interface MockServer<T : CtripBusinessBean> {

    /**
     * mock服务工作方法的定义
     */
    fun mockServer(requestEntity: BusinessRequestEntity?, businessBeanClass: Class<T>?, callBack: SotpClient.ResponseCallback): String


    /**
     * mock 服务实现
     */
    class MockServerImp<T : CtripBusinessBean> private constructor() : MockServer<T> {

        /**
         * 获取实例的外部方法
         */
        companion object {
            fun <T : CtripBusinessBean> getInstance(): MockServer<T> {
                return MockServerImp<T>();
            }
        }

        /**
         * mock服务工作方法的实现
         */
        override fun mockServer(requestEntity: BusinessRequestEntity?, businessBeanClass: Class<T>?, callBack: SotpClient.ResponseCallback): String {
            ThreadUtils.runOnBackgroundThread {

                // This call blocks on network IO, which is why it runs on a background thread.
                var responsety: BusinessResponseEntity? = CtripPayHttpManager.startHttpJob(requestEntity, businessBeanClass);

                var error: SotpClient.SotpError? = null

                // Any other state, including failure state "1", is delivered as the response with
                // a null error.
                if (PayMockConfig.BAFFLE_NOT_SELECTED == responsety?.getResponseState()) {
                    error = SotpClient.SotpError(PaymentSOPTCode.NOT_SELECTED.getErrorCode(), PayMockConfig.BAFFLE_NOT_SELECTED);
                    responsety = null;
                }

                //响应回调
                ThreadUtils.runOnUiThread {
                    callBack.onResponse(responsety, error);
                }
            }

            // The empty return does not carry a result; the outcome arrives only through callBack.
            return "";
        }
    }
}
