/*
 * Shows the fast-pay activity rule in a half-screen fragment, using the base manager to fetch or
 * reuse the rule text for its id. Instances are built by getInstant, which sets the id, the tag
 * and the fragment manager. The setters add the button listener, the loading listener and the log
 * view model, and should be called before goRuleDescriptionPage.
 */
package ctrip.android.pay.fastpay.function.activityrule

import android.view.View
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.utils.go2FastRuleHalfFragment
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.getString
import ctrip.business.comm.SotpClient

class FastPayActivityRuleManager : ActivityRuleBaseManager() {

    private var fragmentManager: FragmentManager? = null

    private var toUseButtonClickedListener: View.OnClickListener? = null

    private var loadingProgressListener: LoadingProgressListener? = null

    /**
     * Stays empty unless set through getInstant. goRuleDescriptionPage uses it as both the cache
     * key and the query id.
     */
    private var id = ""
    private var fromTag = ""

    /**
     * Its mBuzTypeEnum and mOrderID are read when the server query is built, so set the real model
     * before requesting a rule.
     */
    private var viewModel: LogTraceViewModel = LogTraceViewModel()

    fun setToUseButtonClickedListener(toUseButtonClickedListener: View.OnClickListener?) {
        this.toUseButtonClickedListener = toUseButtonClickedListener
    }

    fun setLogTraceViewModel(viewModel: LogTraceViewModel) {
        this.viewModel = viewModel
    }

    fun setLoadingListener(loadingProgressListener: LoadingProgressListener?) {
        this.loadingProgressListener = loadingProgressListener
    }

    /**
     * 获取活动规则并展示规则说明页
     */
    fun goRuleDescriptionPage() {
        getRule(id, object : HandleRuleListener {
            override fun handleRule(rule: String) {
                // Runs at once on a cache hit, or after a successful server query.
                go2FastRuleHalfFragment(fragmentManager, rule, viewModel, true, toUseButtonClickedListener, getString(R.string.pay_fast_activity_rule))
            }
        }, loadingProgressListener)

    }

    companion object {
        fun getInstant(fromTag: String, id: String, fragmentManager: FragmentManager? = null): FastPayActivityRuleManager {
            return FastPayActivityRuleManager().apply {
                this.fromTag = fromTag
                this.id = id
                this.fragmentManager = fragmentManager
            }
        }
    }

    override fun getBusType(): Int {
        return viewModel.mBuzTypeEnum
    }

    override fun getOrderId(): Long {
        return viewModel.mOrderID
    }

    /**
     * Returns a new callback on each call. Both outcomes dismiss the loading progress, and a
     * failure also shows a network-unavailable toast.
     */
    override fun getServerInterface(): PaySOTPCallback<QueryAgreementInfoResponse> {
        return object : PaySOTPCallback<QueryAgreementInfoResponse> {
            override fun onSucceed(response: QueryAgreementInfoResponse) {
                loadingProgressListener?.dismissProgress()
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                CommonUtil.showToast(getString(R.string.pay_fast_network_not_available))
                loadingProgressListener?.dismissProgress()
            }
        }
    }
}
