/*
 * Drives QQ wallet payments through a single shared open-API instance. goQQPay turns a signature
 * string into request parameters, fills a PayApi and executes it. The answer comes back when
 * initHandleIntent passes an activity intent to the API, which calls onOpenResponse, and that
 * method forwards the answer to the interpolator. setInterpolator has to be called before a
 * response arrives, or the response is dropped without any notice.
 */
package ctrip.android.pay.view.utils

import android.app.Activity
import com.tencent.mobileqq.openpay.api.IOpenApi
import com.tencent.mobileqq.openpay.api.IOpenApiListener
import com.tencent.mobileqq.openpay.api.OpenApiFactory
import com.tencent.mobileqq.openpay.data.base.BaseResponse
import com.tencent.mobileqq.openpay.data.pay.PayApi
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.view.PullCtripXML
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator
import java.util.HashMap

/**
 * QQ钱包支付
 */
object QQPayWorker : IOpenApiListener {

    /**
     * Created once, when the object is first used, so the application from CtripPayInit must be
     * available by then.
     */
    private val mOpenApi: IOpenApi = OpenApiFactory.getInstance(CtripPayInit.getApplication().applicationContext, "YOUR_QQ_APP_ID")

    private var interpolator: ThirdPayInterpolator? = null

    fun goQQPay(signature : String) {
        var payParams = HashMap<String, String>()
        payParams = PullCtripXML.getValueMaplToQQWallet(signature,payParams)
        // Stops without any callback if the parsed parameters come back null.
        if (payParams == null) return
        val api = PayApi()
        api.appId = payParams["appId"]
        api.callbackScheme = "qwalletYOUR_QQ_APP_ID"// QQ回调
        api.tokenId = payParams["tokenId"]
        api.pubAcc = payParams["pubAcc"]
        api.nonce = payParams["nonce"]
        api.bargainorId = payParams["bargainorId"]
        api.sig = payParams["sig"]
        api.sigType = payParams["sign_type"]
        // The timestamp is in seconds, while the serial number is the current time in milliseconds
        // written as text.
        api.timeStamp = System.currentTimeMillis() / 1000
        api.serialNumber = "" + System.currentTimeMillis().toString()
        // A request that fails checkParams is never sent, and the caller is not told.
        if (api.checkParams()) {
            mOpenApi.execApi(api)
        }
    }

    fun isSupportQQWallet():Boolean{
        return mOpenApi.isMobileQQSupportApi("pay")
    }

    fun initHandleIntent(activity: Activity){
        mOpenApi.handleIntent(activity.intent,this)
    }

    fun setInterpolator(interpolator: ThirdPayInterpolator){
        this.interpolator = interpolator
    }

    override fun onOpenResponse(response : BaseResponse?) {
        if (response != null) {
            // Without an interpolator the response is ignored; only a null response is logged.
            this.interpolator?.handleResponse(response)
        } else {
            PayLogTraceUtil.logTrace("o_pay_qqwallet_BaseResponse_is_null")
        }
    }
}
