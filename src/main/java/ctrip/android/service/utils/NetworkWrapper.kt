/*
 * Defers work until the device reports a network connection. doUntilNetworkAvailable runs the work
 * at once when online. Otherwise a self-rescheduling Runnable checks again after each delay on a
 * background thread, and posts the work through ThreadUtils.post once the network is up or the
 * retry limit is reached. sendHTTPRequestUntilResponse first rejects a request when the app has
 * been in the background longer than a limit, reporting an error to the callback, and otherwise
 * sends the request through that retry path.
 */
package ctrip.android.service.utils

import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.httpv2.CTHTTPClient
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPException
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.NetworkStateUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

object NetworkWrapper {

    /* default property for no set*/
    private const val defaultNetworkAvailableRetryCount = 10
    private const val defaultNetworkAvailableRetryDelay = 3000L
    private const val appBackgroundTime = 3 * 60 * 1000L //发送请求后过多久退出后台不再发送

    /**
     * 在网络不通时，模块发请求失败的逻辑，放到这里延时一定时间后重新请求
     * @param work request config in it
     * @param doWorkFinally run the work anyway once the max retry count is reached
     **/
    @JvmOverloads
    fun doUntilNetworkAvailable(work: Runnable
                                , retryCount: Int = defaultNetworkAvailableRetryCount
                                , delayTimeMillis: Long = defaultNetworkAvailableRetryDelay
                                , doWorkFinally: Boolean = true
                                , logTag: String = "NetworkWrapper") {
        // When already online, the work runs synchronously on the caller's thread rather than
        // through ThreadUtils.post.
        if(NetworkStateUtil.checkNetworkState()){
            work.run()
            return
        }
        @Suppress("ObjectLiteralToLambda") // use runnableWrapper instead of Runnable
        val workWrapper = object : Runnable {
            // The counter lives inside the wrapper, so each call keeps its own count across every
            // reschedule.
            private var retry = 0
            // it is runnableWrapper in fact
            override fun run() {
                // The counter is compared before it is incremented. With the defaults of 10
                // retries and 3000 ms, the checks run at about 3 to 30 s, and the 11th run, at
                // about 33 s, takes the limit branch.
                if ((retry++) < retryCount) {
                    if (NetworkStateUtil.checkNetworkState()) {
                        if (LogUtil.toastLgEnable()) {
                            LogUtil.e(logTag, "网络重连成功，发送请求，retry = $retry")
                        }
                        // Once online, the wrapper stops rescheduling itself.
                        ThreadUtils.post { work.run() }
                    } else {
                        // Passing this reschedules the same object, so the retry count carries
                        // over to the next check.
                        ThreadUtils.runOnBackgroundThread(this, delayTimeMillis)
                    }
                } else {
                    if (LogUtil.toastLgEnable()) {
                        LogUtil.e(logTag, "当前达到最大重连次数$retryCount")
                    }
                    if (doWorkFinally){
                        ThreadUtils.post { work.run() }
                    }
                }
            }
        }
        // The first retry check happens only after one delay, not immediately.
        ThreadUtils.runOnBackgroundThread(workWrapper, delayTimeMillis)
    }

    /**
     * 发送HTTPRequest to get Response
     * [neverSendWhenBackgroundTime] 退出后台超过这个时间不再发送请求，节约流量
     * [delayTimeMillis] 重试间隔
     * [doWorkFinally] run the request anyway once the max retry count is reached
     * *NOTE*: use your own callback without change
     * @see doUntilNetworkAvailable
     **/
    @JvmOverloads
    fun <M> sendHTTPRequestUntilResponse(request: CTHTTPRequest<M>
                                  , callback: CTHTTPCallback<M>
                                  , doWorkFinally: Boolean = true
                                  , neverSendWhenBackgroundTime : Long = appBackgroundTime
                                  , delayTimeMillis : Long = defaultNetworkAvailableRetryDelay) {
        // Only a positive background timestamp triggers this check. With the default limit of
        // 180000 ms, an app backgrounded 200000 ms ago gets the error and no request.
        if(FoundationContextHolder.getAppOnBackgroundTime() > 0 &&
                System.currentTimeMillis() - FoundationContextHolder.getAppOnBackgroundTime() > neverSendWhenBackgroundTime){
            if (LogUtil.toastLgEnable()) {
                LogUtil.e("NetworkWrapper",
                        "退出后台超过${System.currentTimeMillis() - FoundationContextHolder.getAppOnBackgroundTime()}" +
                                ",服务不发送")
            }
            // 结束请求
            val error = CTHTTPError<M>()
            // The callback receives this error instead of a response, and nothing is sent.
            error.exception = CTHTTPException(-120,
                    "sendHTTPRequestUntilResponse background exception", IllegalArgumentException("background exception"))
            callback.onError(error)
            return
        }

        // The request URL becomes the log tag, and retryCount keeps its default of 10.
        doUntilNetworkAvailable(Runnable {
            CTHTTPClient.getInstance().sendRequest(null, request, callback)
        }, logTag = request.url, doWorkFinally = doWorkFinally, delayTimeMillis = delayTimeMillis)
    }
}
