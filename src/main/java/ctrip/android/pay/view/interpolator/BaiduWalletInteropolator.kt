/*
 * Starts a Baidu Wallet payment and turns the callback's state code into a listener result.
 * goThirdPay calls BaiduWallet.doPay only when a context and a jump URL are present. The callback
 * hands the code to handleBaiDuWalletResponse, which posts it to ThirdPayHandler as a Message
 * marked in arg1. handleResponse, run on the main looper, maps 0 and 1 to 0, maps 2 to 2 with a
 * cancel toast, and maps anything else to 1.
 */
package ctrip.android.pay.view.interpolator

import android.os.Message
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.baidu.android.pay.PayCallBack
import com.baidu.wallet.api.BaiduWallet
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.view.listener.ThirdPayResponseListener
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel

class BaiduWalletInteropolator(listener: ThirdPayResponseListener, mRequestViewModel: ThirdPayRequestViewModel, mContext: FragmentActivity?, isShowToast: Boolean) : ThirdPayInterpolator(listener, isShowToast) {
    private var mRequestViewModel: ThirdPayRequestViewModel? = null
    private var mContext: FragmentActivity? = null
    private val mThirdPayHandler: ThirdPayHandler
    /**
     * Marker placed in arg1 of posted messages. handleResponse treats a non-Message, or a message
     * without this marker, as an error and reports 1.
     */
    private val MSG_ARG1_BAIDU_WALLET_RESPONSE = 13113

    override fun goThirdPay() {
        // If mContext is null or jumpUrl is empty, nothing is launched and the listener gets no
        // result.
        if (mContext != null && !TextUtils.isEmpty(mRequestViewModel!!.jumpUrl)) {
            PayLogTraceUtil.logTrace(mRequestViewModel!!.logTrace, "o_pay_begin_baiduwallet")
            BaiduWallet.doPay(mContext, mRequestViewModel!!.jumpUrl, object : PayCallBack() {
                override fun onPayResult(stateCode: Int, payDesc: String?) {
                    PayLogTraceUtil.logTrace(mRequestViewModel!!.logTrace, "o_pay_response_baiduwallet stateCode: $stateCode payDesc: $payDesc")
                    handleBaiDuWalletResponse(stateCode)
                }
            })
        }
    }

    fun handleBaiDuWalletResponse(stateCode: Int) {
        // The state code travels in what. Posting through the handler moves the result handling
        // onto the main looper, whichever thread the wallet callback runs on.
        val message = mThirdPayHandler.obtainMessage(stateCode)
        message.arg1 = MSG_ARG1_BAIDU_WALLET_RESPONSE
        mThirdPayHandler.sendMessage(message)
    }

    override fun handleResponse(o: Any) {
        if (o is Message) {
            val message = o as Message
            if (message.arg1 == MSG_ARG1_BAIDU_WALLET_RESPONSE) {
                when (message.what) {
                    //支付成功
                    0, 1 -> {
                        PayLogTraceUtil.logTrace(mRequestViewModel!!.logTrace, "o_pay_baiduwallet_success")
                        if (mListener != null) {
                            mListener!!.onResult(0)
                        }
                    }
                    //支付取消
                    2 -> {
                        PayLogTraceUtil.logTrace(mRequestViewModel!!.logTrace, "o_pay_baiduwallet_cancel")
                        CommonUtil.showToast(CtripPayInit.getApplication().getApplicationContext().getString(R.string.pay_user_cancel))
                        if (mListener != null) {
                            mListener!!.onResult(2)
                        }
                    }
                    else -> {
                        PayLogTraceUtil.logTrace(mRequestViewModel!!.logTrace, "o_pay_baiduwallet_failed_else")
                        if (mListener != null) {
                            mListener!!.onResult(1)
                        }
                    }
                }
                // Marked messages return here so they skip the error path below.
                return
            }
        }
        PayLogTraceUtil.logTrace(mRequestViewModel!!.logTrace, "o_pay_baiduwallet_error")
        if (mListener != null) {
            mListener!!.onResult(1)
        }
    }

    init {
        // Copies the constructor arguments into the nullable fields; the !! dereferences in the
        // other methods rely on this assignment.
        this.mRequestViewModel = mRequestViewModel
        this.mContext = mContext
        mThirdPayHandler = ThirdPayHandler(this)
    }
}
