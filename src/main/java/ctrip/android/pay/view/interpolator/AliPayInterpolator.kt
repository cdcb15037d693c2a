/*
 * Runs an Alipay payment and turns its outcome into the integer codes sent to the
 * ThirdPayResponseListener. Construction clears two bank-selection fragments and rewrites urlType
 * to 4 or 1. goThirdPay then chooses between the installed app's sign-and-pay path and the
 * simple-counter path, waiting for any loading animation to end first. Sign-and-pay results come
 * back through iAliPayController straight into onResult. Simple-counter results arrive as a
 * Message on ThirdPayHandler, which calls handleResponse on the main looper to turn resultStatus
 * strings into SUCCESS, FAIL, CANCEL or UNKNOWN. mIsUserCancel carries a user cancel from
 * handleResponse to onResult.
 */
package ctrip.android.pay.view.interpolator

import android.os.Message
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.R
import ctrip.android.pay.controller.IAliPayController
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.listener.OnAnimationEndListener
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.view.alipay.AliPayAndSign
import ctrip.android.pay.view.alipay.AliPayer
import ctrip.android.pay.view.commonview.ListChoiceForBank
import ctrip.android.pay.view.listener.AliPayAnimationListener
import ctrip.android.pay.view.listener.ThirdPayResponseListener
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel
import ctrip.common.log.ActionLogger
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

class AliPayInterpolator(listener: ThirdPayResponseListener, private val mRequestViewModel: ThirdPayRequestViewModel, private val mContext: FragmentActivity?, isShowToast: Boolean) : ThirdPayInterpolator(listener, isShowToast) {

    /**
     * Set only for status 6001 and cleared by onResult once it has reported 3, so CANCEL becomes
     * listener code 3 for a user cancel and 2 for any other cancel, such as 6002.
     */
    private var mIsUserCancel = false
    private var mLoadingListener: AliPayAnimationListener? = null
    /**
     * Passed to AliPayAndSign in goAliPayLocal. Its result values go directly to onResult, so they
     * are read as the SUCCESS, FAIL, CANCEL and UNKNOWN constants. getLogTraceMap builds a new map
     * on every call with the same three keys that the init block puts into logTraceMap.
     */
    private val iAliPayController: IAliPayController = object : IAliPayController {
        override fun alipayLocalResult(result: Int) {
            onResult(result)
        }

        override fun getLogTraceMap(): HashMap<String, String> {
            val map = HashMap<String, String>()
            map["requestId"] = mRequestViewModel.logTrace.mRequestID
            map["orderId"] = "" + mRequestViewModel.logTrace.mOrderID
            map["businessType"] = "" + mRequestViewModel.logTrace.mBuzTypeEnum
            return map
        }
    }
    /**
     * Filled in the init block with request id, order id and business type; handleResponse adds
     * resultCode before its traces.
     */
    val logTraceMap = HashMap<String, String>()
    private val mThirdPayHandler: ThirdPayHandler

    private fun init() {
        CtripFragmentExchangeController.removeFragment(mContext?.supportFragmentManager, "CardBinFragment")
        CtripFragmentExchangeController.removeFragment(mContext?.supportFragmentManager, ListChoiceForBank::class.java.name)
        // URL types 0 and 3 become 4 and every other value becomes 1. Only 1 lets goAliPay use the
        // installed app, so a starting urlType of 0 always leads to the simple counter.
        mRequestViewModel.urlType = if (0 == mRequestViewModel.urlType || 3 == mRequestViewModel.urlType) 4 else 1
    }

    override fun goThirdPay() {
        // With a loading listener set, the payment starts from the dismiss animation's end
        // callback; without one it starts at once.
        if (mLoadingListener != null) {
            mLoadingListener!!.dissmissPayView(object : OnAnimationEndListener {
                override fun onAnimationEnd() {
                    goAliPay()
                }
            })
        } else {
            goAliPay()
        }
    }

    /**
     * Signs and pays through the installed Alipay app for URL type 1,
     * otherwise pays through the simple counter.
     */
    private fun goAliPay() {
        if (1 == mRequestViewModel.urlType && PackageUtils.isAlipayLocalInstalled()) {
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_sign_alipay")
            OrdinaryPayThirdUtils.saveAliPaySignContract()
            goAliPayLocal()
        } else {
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_simple_alipay")
            goAliPayForSimpleCounter()
        }
    }

    override fun handleResponse(o: Any) {
        val message = o as Message
        // 其余错误
        if (message.what != 1) {
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_simple_alipay_index_error", "index:" + message.what)
            return
        }
        if (message.obj == null) {
            return
        }
        val result = message.obj
        if (result !is HashMap<*, *>) {
            return
        }
        val hashMap = result as HashMap<String, String>?
        val resultStatus = hashMap!!["resultStatus"]
        // A missing resultStatus key stores "null" here and then falls through to the final else,
        // which reports FAIL.
        logTraceMap["resultCode"] = "$resultStatus"
        ActionLogger.logTrace("", logTraceMap)
        // Checked first and returns early, so this path skips the trailing trace block below.
        if ("-1000" == resultStatus) {
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_simple_alipay_exception", "-1000" + hashMap["exception"])
            onResult(FAIL)
            return
        }

        if ("9000" == resultStatus) {
            ActionLogger.logTrace("", logTraceMap)
            onResult(SUCCESS)
        } else if ("8000" == resultStatus || "6004" == resultStatus) {
            toast("")
            ActionLogger.logTrace("", logTraceMap)
            onResult(UNKNOWN)
        } else if ("6001" == resultStatus) {
            // Set before onResult so the CANCEL branch there reports 3 rather than 2.
            mIsUserCancel = true
            val info = CtripPayInit.getApplication().applicationContext.getString(R.string.pay_user_cancel)
            toast(info)
            ActionLogger.logAction("c_pay_alipaycancel")
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_simple_alipay_cancel", "6001")
            onResult(CANCEL)
        } else if ("6002".equals(resultStatus, ignoreCase = true)) {
            toast("网络连接出错")
            val info = CtripPayInit.getApplication().applicationContext.getString(R.string.pay_user_cancel)
            toast(info)
            ActionLogger.logAction("c_pay_alipaycancel")
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_simple_alipay_cancel", "6002")
            onResult(CANCEL)
        } else {
            if ("4000".equals(resultStatus, ignoreCase = true)) {
                toast("")
            }
            PayLogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_simple_alipay_failed", "4000")
            onResult(FAIL)
        }
        // The six listed statuses return after one more trace. Any other status reaches the trace
        // at the end, so each path that gets past the branches logs exactly once more.
        if (resultStatus != null) {
            when (resultStatus) {
                "6001" -> {
                    ActionLogger.logTrace("", logTraceMap)
                    return
                }
                "8000" -> {
                    ActionLogger.logTrace("", logTraceMap)
                    return
                }
                "9000" -> {
                    ActionLogger.logTrace("", logTraceMap)
                    return
                }
                "4000" -> {
                    ActionLogger.logTrace("", logTraceMap)
                    return
                }
                "6002" -> {
                    ActionLogger.logTrace("", logTraceMap)
                    return
                }
                "6004" -> {
                    ActionLogger.logTrace("", logTraceMap)
                    return
                }
            }
        }
        ActionLogger.logTrace("", logTraceMap)
    }

    /**
     * Does nothing when mContext is null, and then no result reaches the listener.
     */
    fun goAliPayLocal() {
        if (mContext != null) {
            AliPayAndSign.getInstance().payAndSign(mContext, iAliPayController, mRequestViewModel.jumpUrl)
        }
    }

    /**
     * With no context or an empty jumpUrl the pay call is skipped and the listener is never told.
     */
    fun goAliPayForSimpleCounter() {
        if (mThirdPayHandler == null) {
            LogUtil.e("Handler is null.")
            return
        }
        val aliPayer = AliPayer.getInstance()
        if (mContext != null && !StringUtil.emptyOrNull(mRequestViewModel.jumpUrl)) {
            aliPayer.pay(mContext, mRequestViewModel.jumpUrl, mThirdPayHandler)
        }
    }

    /**
     * Called from handleResponse and from iAliPayController. It maps SUCCESS to 0, FAIL to 1,
     * CANCEL to 3 or 2, and UNKNOWN to 4, so constant values and listener codes differ; UNKNOWN is
     * 3 but is reported as 4. The pay view is shown again even when no listener is set, and a
     * result outside 0..3 matches no branch.
     */
    fun onResult(result: Int) {
        if (mLoadingListener != null) {
            mLoadingListener!!.showPayView()
        }
        if (mListener == null) return
        when (result) {
            SUCCESS -> {
                mListener!!.onResult(0)
            }
            FAIL -> {
                mListener!!.onResult(1)
            }
            CANCEL -> {
                if (mIsUserCancel) {
                    mListener!!.onResult(3)
                    mIsUserCancel = false
                } else {
                    mListener!!.onResult(2)
                }
            }
            UNKNOWN -> {
                mListener!!.onResult(4)
            }
        }
    }

    fun setLoadingListener(loadingListener: AliPayAnimationListener) {
        mLoadingListener = loadingListener
    }

    /**
     * Internal result kinds that onResult translates; they are not the values the listener
     * receives.
     */
    companion object {
        const val UNKNOWN = 3
        const val CANCEL = 2
        const val FAIL = 1
        const val SUCCESS = 0
    }

    init {
        // Created here, after the property initializers above, and before init() runs.
        mThirdPayHandler = ThirdPayHandler(this)
        logTraceMap["requestId"] = mRequestViewModel.logTrace.mRequestID
        logTraceMap["orderId"] = "" + mRequestViewModel.logTrace.mOrderID
        logTraceMap["businessType"] = "" + mRequestViewModel.logTrace.mBuzTypeEnum
        init()
    }
}
