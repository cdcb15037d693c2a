/*
 * Implements the GET job with HttpURLConnection. It opens url with the configured connect timeout.
 * On a 200 response it reports SUCCESS with the body decoded as UTF-8; on any other code it
 * reports FAIL with the error-stream text, or null when there is none. Malformed URLs and IO
 * errors are only logged and the listener is not called. The finally block disconnects on every
 * path.
 */
package ctrip.android.pay.foundation.mock

import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.foundation.util.LogUtil
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class CtripPayHttpUrlConnection : CtripPayHttpClient() {
    override fun startHttpGetJob() {
        var urlConnection: HttpURLConnection? = null
        try {
            urlConnection = URL(url).openConnection() as HttpURLConnection
            urlConnection.doInput = true
            // Only the connect timeout is set; no read timeout is configured here.
            urlConnection.connectTimeout = timeout

            urlConnection.setRequestMethod("GET")

            // Reading responseCode sends the request. Any code other than 200, such as 404, takes
            // the FAIL branch.
            if (urlConnection.responseCode == 200) {
                val inputByte = urlConnection.inputStream
                httpResultListener?.let { it.onResult(SUCCESS, readInputStream(inputByte).toString(Charsets.UTF_8)) }
                if (null != inputByte) {
                    inputByte.close()
                }
            } else {
                //假如挡板平台没有相应的请求返回 提示挡板客户端无相应的返回。
                payFileWritePaymentLog("CtripPayHttpUrlConnection 挡板连接失败")
                val errorStream = urlConnection.errorStream
                // 服务器没有返回错误内容时错误流为空
                httpResultListener?.let {
                    // A null error stream is passed on as a null result.
                    it.onResult(FAIL, errorStream?.let { stream -> readInputStream(stream).toString(Charsets.UTF_8) })
                }
                if (null != errorStream) {
                    errorStream.close()
                }
            }
        } catch (ex: MalformedURLException) {
            // No status reaches the listener from either catch, so callers get no result for this
            // request.
            LogUtil.d("Wrong url", ex)
        } catch (e: IOException) {
            LogUtil.d("IO exception", e)
        } finally {
            disconnect(urlConnection)
        }
    }

    override fun startHttpPostJob() {
    }

    fun disconnect(urlConnection: HttpURLConnection?) {
        urlConnection?.disconnect()

    }
}
