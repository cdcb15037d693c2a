package ctrip.android.pay.foundation.thirdpay

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import ctrip.business.share.wxapi.WXAppConfig
import ctrip.foundation.FoundationContextHolder

/**
 * The third-party pay apps of the device, as the payment sees them: the WeChat API it opens for
 * the app, whether WeChat is installed, and letting the API go when a payment ends (detach).
 */
class ThirdPay private constructor() {
    private var weChatApi: IWXAPI? = null

    private fun weChat(): IWXAPI {
        return weChatApi ?: WXAPIFactory.createWXAPI(FoundationContextHolder.getContext(), WXAppConfig.appId).also { weChatApi = it }
    }

    val isWeChatInstalled: Boolean
        get() = weChat().isWXAppInstalled

    fun detach() {
        weChatApi?.detach()
        weChatApi = null
    }

    companion object {
        private val instance = ThirdPay()

        fun getInstance(): ThirdPay = instance
    }
}
