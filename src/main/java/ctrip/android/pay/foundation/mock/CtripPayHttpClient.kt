/*
 * Base for a one-shot HTTP job. The caller fills in type, url, timeout and listener with
 * setHttpGetParam or setHttpPostParam, then calls startHttpJob, which dispatches by type to the
 * subclass's GET or POST job. Results go back through HttpResultListener with one of the companion
 * status codes. readInputStream lets subclasses drain a response stream into bytes. retryCount is
 * only a counter; nothing here retries.
 */
package ctrip.android.pay.foundation.mock

import ctrip.foundation.util.LogUtil
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

abstract class CtripPayHttpClient {

    /**
     * The codes are consecutive: SUCCESS 0, FAIL 1, TIME_OUT 2, ILLEGAL_URL 3,
     * INVALID_SERVICE_TYPE 4.
     */
    companion object {
        /** http请求成功  */
        val SUCCESS = 0

        /** http请求失败  */
        val FAIL = SUCCESS + 1

        /** http请求超时  */
        val TIME_OUT = FAIL + 1

        /** 非法url  */
        val ILLEGAL_URL = TIME_OUT + 1

        /** 非法请求类型  */
        val INVALID_SERVICE_TYPE = ILLEGAL_URL + 1
    }

    /** 请求资源URL地址。  */
    protected var url: String? = null

    /** [ByteArray] 请求正文。  */
    protected var inputBytes: ByteArray? = null

    /** 连接超时时间  */
    protected var timeout: Int = 0

    /** 服务请求类型  */
    protected var type: Int = -1

    /** 返回结果接收器  */
    protected var httpResultListener: HttpResultListener? = null

    var connectStartTime = ""

    var connectStopTime = ""

    /** 当前的请求次数  */
    var retryCount = 0
        /**
         * Only addRetryCount can change the count from outside the class.
         */
        private set

    /**
     * 增加重试次数.
     */
    fun addRetryCount() {
        retryCount++
    }

    /**
     * 设置http Get请求参数
     */
    fun setHttpGetParam(url: String, timeout: Int, httpResultListener: HttpResultListener) {
        // Type 0 selects startHttpGetJob. inputBytes is not cleared here, so any earlier POST body
        // stays set.
        this.type = 0
        this.url = url
        this.timeout = timeout
        this.httpResultListener = httpResultListener
    }

    /**
     * 设置Post请求
     */
    fun setHttpPostParam(
            url: String,
            content: ByteArray,
            timeout: Int,
            httpResultListener: HttpResultListener
    ): CtripPayHttpClient {
        type = 1
        this.url = url
        this.inputBytes = content
        this.timeout = timeout
        this.httpResultListener = httpResultListener

        // Unlike the GET setter, this returns the client so calls can be chained.
        return this
    }

    /**
     * http的启动入口
     */
    fun startHttpJob() {
        when {
            type == 1 -> {
                startHttpPostJob()
            }
            type == 0 -> {
                startHttpGetJob()
            }
            else -> {
                // With the default type of -1, calling startHttpJob before either setter ends up
                // here. The listener gets INVALID_SERVICE_TYPE and a null result; with no
                // listener, nothing happens.
                httpResultListener?.let {
                    it.onResult(INVALID_SERVICE_TYPE, null)
                }
            }
        }
    }

    protected abstract fun startHttpGetJob()
    protected abstract fun startHttpPostJob()

    /** 读取二进制流。  */
    fun readInputStream(input: InputStream): ByteArray {
        val output = ByteArrayOutputStream()
        try {
            val buffer = ByteArray(1024)
            // Reads in chunks of up to 1024 bytes until read returns -1; for example, 2500 bytes
            // may arrive as 1024, 1024 and 452.
            var len = input.read(buffer)

            while (len != -1) {
                output.write(buffer, 0, len)
                len = input.read(buffer)
            }
        } catch (e: IOException) {
            // An IO error midway returns the bytes read so far. The stream is not closed here;
            // callers close it.
            LogUtil.d("IO error", e)
        }

        return output.toByteArray()
    }

}
