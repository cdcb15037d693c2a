package ctrip.android.pay.foundation.server.creator

import androidx.fragment.app.FragmentManager
import ctrip.android.ctlogin.uilib.dialog.CtripBaseDialogFragmentV2
import ctrip.android.ctlogin.uilib.dialog.CtripDialogExchangeModel
import ctrip.android.ctlogin.uilib.dialog.CtripDialogManager
import ctrip.android.ctlogin.uilib.dialog.CtripDialogType
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.BusinessRequestEntity
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient
import ctrip.business.util.CommEncodingType
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds and sends one pay SOTP request: getInstance(response class), then the request bean, the
 * callbacks (main thread, and a sub thread one that runs first), the loading shown meanwhile and
 * the session it replaces, then create() and send(). The request goes as JSON through
 * CtripPaySOTPClient, and send() gives its token.
 */
class SOTPCreator<T : CtripBusinessBean> private constructor(private val responseClass: Class<T>) {

    private var requestBean: CtripBusinessBean? = null
    private var mainThreadCallBack: PaySOTPCallback<T>? = null
    private var subThreadCallBack: PaySOTPCallback<T>? = null
    private var loadingFragmentManager: FragmentManager? = null
    private var loadingText: String = ""
    private var loadingProgressListener: LoadingProgressListener? = null
    private var sessionKey: String? = null
    private var timeoutSeconds: Int = 0
    private var requestEntity: BusinessRequestEntity? = null

    companion object {
        /** The token of the request last sent under each session key. */
        private val sessions = ConcurrentHashMap<String, String>()

        @JvmStatic
        fun <T : CtripBusinessBean> getInstance(responseClass: Class<T>): SOTPCreator<T> {
            return SOTPCreator(responseClass)
        }

        /** Forgets the sessions of an earlier start; pay requests go through the app's SotpClient. */
        @JvmStatic
        fun init() {
            sessions.clear()
        }
    }

    fun setRequestBean(bean: CtripBusinessBean): SOTPCreator<T> {
        requestBean = bean
        return this
    }

    fun setMainThreadCallBack(callBack: PaySOTPCallback<T>?): SOTPCreator<T> {
        mainThreadCallBack = callBack
        return this
    }

    fun setSubThreadCallBack(callBack: PaySOTPCallback<T>?): SOTPCreator<T> {
        subThreadCallBack = callBack
        return this
    }

    /** Shows a progress dialog on this manager (when not null) until the answer comes. */
    fun setShowDefaultLoading(fragmentManager: FragmentManager?): SOTPCreator<T> {
        loadingFragmentManager = fragmentManager
        return this
    }

    fun setLoadingText(text: String): SOTPCreator<T> {
        loadingText = text
        return this
    }

    /** Told to show its progress when the request goes and to dismiss it when the answer comes. */
    fun setLoadingProgressListener(listener: LoadingProgressListener?): SOTPCreator<T> {
        loadingProgressListener = listener
        return this
    }

    /** A request sent earlier under the same key that has not been answered gets no answer any more. */
    fun cancelOtherSession(key: String): SOTPCreator<T> {
        sessionKey = key
        return this
    }

    /** Seconds to wait for the answer; 0 or less keeps the default. */
    fun setTimeoutInterval(seconds: Int): SOTPCreator<T> {
        timeoutSeconds = seconds
        return this
    }

    fun create(): SOTPCreator<T> {
        val entity = BusinessRequestEntity.getInstance(requestBean, CommEncodingType.Json, responseClass)
        entity.setJsonFormat(true)
        entity.timeoutInterval = timeoutSeconds * 1000
        requestEntity = entity
        return this
    }

    fun send(): String {
        val entity = requestEntity ?: create().requestEntity!!
        val key = sessionKey
        if (key != null) {
            sessions.remove(key)?.let { SotpClient.getInstance().cancelRequest(it) }
        }
        val loading = showLoading()
        val mainCallBack = if (loading == null && loadingProgressListener == null) mainThreadCallBack else object : PaySOTPCallback<T> {
            override fun onSucceed(response: T) {
                dismissLoading(loading)
                mainThreadCallBack?.onSucceed(response)
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                dismissLoading(loading)
                mainThreadCallBack?.onFailed(error)
            }
        }
        val token = CtripPaySOTPClient.sendSOTPRequest(entity, mainCallBack, subThreadCallBack, responseClass)
        if (key != null && token.isNotEmpty()) {
            sessions[key] = token
        }
        return token
    }

    private fun showLoading(): CtripBaseDialogFragmentV2? {
        loadingProgressListener?.showProgress()
        val fragmentManager = loadingFragmentManager ?: return null
        if (fragmentManager.isDestroyed || fragmentManager.isStateSaved) {
            return null
        }
        val builder = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "pay_sotp_loading")
        builder.setBackable(false).setSpaceable(false).setDialogContext(loadingText)
        return CtripDialogManager.showDialogFragment(fragmentManager, builder.creat(), null, null)
    }

    private fun dismissLoading(loading: CtripBaseDialogFragmentV2?) {
        ThreadUtils.runOnUiThread {
            loadingProgressListener?.dismissProgress()
            loading?.dismissSelf()
        }
    }
}
