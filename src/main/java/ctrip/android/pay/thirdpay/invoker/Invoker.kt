/*
 * Builds and runs a third-party payment call. Builder collects the request model, activity,
 * listener, toast flag and a type number. build picks an interpolator from that type and injects
 * it into a new Invoker, whose invoke forwards to goPay. The constructor is private, so instances
 * come only from createBuilder followed by build.
 */
package ctrip.android.pay.thirdpay.invoker

import androidx.fragment.app.FragmentActivity

import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.view.interpolator.AliPayInterpolator
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator
import ctrip.android.pay.view.listener.ThirdPayResponseListener
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel

class Invoker private constructor() {
    /**
     * Null when the type matched no interpolator, in which case invoke does nothing.
     */
    private var interpolator: ThirdPayInterpolator? = null

    private fun injectInterpolator(interpolator: ThirdPayInterpolator?) {
        this.interpolator = interpolator
    }

    fun invoke() {
        interpolator?.goPay()
    }

    companion object {
        fun createBuilder(): Builder {
            return Builder()
        }
    }

    class Builder {

        /**
         * These defaults let build succeed even when a setter is never called.
         */
        private var requestModel: ThirdPayRequestViewModel = ThirdPayRequestViewModel(LogTraceViewModel())
        private var constructType = 0
        private var context: FragmentActivity? = null
        /**
         * This fallback listener only logs a trace. Without setResponseListener, the payment
         * result goes nowhere else.
         */
        private var responseListener: ThirdPayResponseListener =
            object : ThirdPayResponseListener {
                override fun onResult(result: Int) {
                    PayLogTraceUtil.logTrace("o_pay_third_pay_invoker_use_default_listener_error")
                }
            }
        private var isShowToast: Boolean = false

        fun setrequestModel(requestModel: ThirdPayRequestViewModel): Builder {
            this.requestModel = requestModel
            return this
        }

        fun setContext(context: FragmentActivity?): Builder {
            this.context = context
            return this
        }

        fun setConstructType(constructType: Int): Builder {
            this.constructType = constructType
            return this
        }

        fun setIsShowToast(isShowToast: Boolean): Builder {
            this.isShowToast = isShowToast
            return this
        }

        fun setResponseListener(responseListener: ThirdPayResponseListener): Builder {
            this.responseListener = responseListener
            return this
        }

        fun build(): Invoker {
            val invoker = Invoker()
            invoker.injectInterpolator(creatInterpolator())
            return invoker
        }

        /**
         * Type 3 yields AliPayInterpolator, which also receives the context. Type 4 yields
         * WeChatPayInterpolator, which receives no context. Any other value, including the default
         * 0, yields null.
         */
        private fun creatInterpolator(): ThirdPayInterpolator? {
            return when (constructType) {
                3 ->
                    AliPayInterpolator(
                        this.responseListener,
                        this.requestModel,
                        this.context,
                        isShowToast
                    )
                4 -> WeChatPayInterpolator(
                    this.responseListener,
                    this.requestModel,
                    this.isShowToast
                )
                else -> null
            }
        }
    }

}
