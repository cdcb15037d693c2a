/*
 * Shows an activity rule text by reading it from the shared PayRuleDataSaver cache or, on a miss,
 * querying agreement info from the server. Subclasses supply the business type, the order id and a
 * callback that is told how the query ended.
 */
package ctrip.android.pay.fastpay.function.activityrule

import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.viewmodel.PayServerResult
import ctrip.business.comm.SotpClient
import ctrip.foundation.util.StringUtil

abstract class ActivityRuleBaseManager {

    private val mRuleSaver = PayRuleDataSaver

    protected fun getRule(id: String, handleRuleListener: HandleRuleListener, loadingListener: LoadingProgressListener?) {
        // A cached empty or null rule counts as a miss, so the server is queried again.
        if (mRuleSaver.containsPayRule(id) && !StringUtil.emptyOrNull(mRuleSaver.getPayRuleByKey(id))) {
            val payRuleByKey = mRuleSaver.getPayRuleByKey(id)
            handleRuleListener.handleRule(payRuleByKey!!)
        } else {
            requestServerToGetRule(id, handleRuleListener, loadingListener)
        }
    }

    private fun requestServerToGetRule(id: String, handleRuleListener: HandleRuleListener, loadingListener: LoadingProgressListener?) {
        val payServerResult = PayServerResult()

        val callback = object : PaySOTPCallback<QueryAgreementInfoResponse> {


            // A failure reaches only the subclass callback, with a null error; handleRuleListener
            // is not called.
            override fun onFailed(error: SotpClient.SotpError?) {
                getServerInterface().onFailed(null)
            }

            override fun onSucceed(response: QueryAgreementInfoResponse) {
                // A non-zero resultCode is treated as a failure. The rule is cached before the
                // callbacks run, so later calls with this id skip the server.
                if (response.resultCode == 0) {
                    mRuleSaver.savePayRule(id, payServerResult.reulstMessage)
                    getServerInterface().onSucceed(response)
                    handleRuleListener.handleRule(payServerResult.reulstMessage)
                } else {
                    getServerInterface().onFailed(null)
                }
            }

        }

        // payServerResult is passed here and read back in onSucceed for the rule text.
        PayBusinessSOTPClient.queryAgreementInfo(getBusType(), getOrderId(), 4, id, "", payServerResult, null, callback, "", loadingListener)
    }

     abstract fun getBusType(): Int

     abstract fun getOrderId(): Long

     abstract fun getServerInterface():PaySOTPCallback<QueryAgreementInfoResponse>

    interface HandleRuleListener {

        fun handleRule(rule: String)

    }
}
