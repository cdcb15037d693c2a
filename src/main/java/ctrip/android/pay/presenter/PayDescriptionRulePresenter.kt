/*
 * Shows rule or agreement text in a half-screen DescriptionFragment, reusing text already held in
 * agreementContents under the agreement ID and otherwise fetching it from the server. On the fetch
 * path, the call's display options are saved in fields so the SOTP callback can open the fragment
 * once the response arrives. The loading view is started before the request and closed on either
 * outcome. A successful response's text is written back into agreementContents, so later calls
 * with the same ID skip the network. A failure only shows a network toast.
 */
package ctrip.android.pay.presenter

import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.DescriptionFragment
import ctrip.android.pay.business.utils.PayNetworkHandler
import ctrip.android.pay.business.utils.calculateHalfScreenFragmentHeight
import ctrip.android.pay.business.utils.getHalfScreenContentViewMaxHeight
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.util.payLogPage
import ctrip.android.pay.foundation.viewmodel.PayServerResult
import ctrip.android.pay.view.iview.IGoDescriptionView
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.base.component.CtripServiceFragment
import ctrip.business.comm.SotpClient

/**
 * agreementContents is both read and written here, so it acts as a per-ID text cache shared with
 * whoever passed the map in.
 */
class PayDescriptionRulePresenter(
        private val agreementContents: ArrayMap<String, String>,
        private val busType: Int,
        private val orderId: Long,
        private val requestId: String?,
        private val payToken: String?
) {
    /**
     * These fields carry one pending request's options from go2DescriptionRuleFragment to the
     * callback, so a second call before the first response overwrites them.
     */
    private var mCurrentFragment: CtripServiceFragment? = null
    private var mAgreementID = ""
    private var mLoadingView: IGoDescriptionView? = null
    private var mHome: Boolean? = null
    private var mOnUsingListener: View.OnClickListener? = null
    private var mShowBottomButton: Boolean? = null
    private var mBottomButtonEnabled: Boolean? = null
    private var mTitle: CharSequence = getString(R.string.pay_copons_rule_title)
    private var mContentHeight: Int? = null
    private var mPayNoticeTitle: String? = ""
    private var mPayNoticeContent: String? = ""
    private var mPayServerResult: PayServerResult? = null

    /**
     * The cache path passes the arguments straight through, while the network path stores them in
     * fields first; mCurrentFragment and the notice texts are stored before the cache check, so
     * both paths keep them current.
     */
    fun go2DescriptionRuleFragment(currentFragment: CtripServiceFragment, agreementType: Int,
                                   agreementID: String, isShowCover: Boolean, loadingView: IGoDescriptionView? = null,
                                   isHome: Boolean, onUsingListener: View.OnClickListener?, showBottomButton: Boolean = false, bottomButtonEnabled: Boolean, contentHeight: Int?
                                   , title: CharSequence = getString(R.string.pay_copons_rule_title),payNoticeTitle: String? = "", payNoticeContent: String? = "") {
        mCurrentFragment = currentFragment

        mPayNoticeTitle = payNoticeTitle
        mPayNoticeContent = payNoticeContent

        // Show cached agreement content without querying the server again
        if (agreementContents.isNotEmpty()) {
            // An ID missing from the map gives null and falls through to the server query below.
            val agreementInfo = agreementContents[agreementID]
            if (agreementInfo != null) {
                go2DescriptionFragment(agreementInfo, isHome, onUsingListener, showBottomButton, bottomButtonEnabled, contentHeight, title, currentFragment, payNoticeTitle, payNoticeContent)
                return
            }
        }

        mAgreementID = agreementID
        mLoadingView = loadingView
        mLoadingView?.startLoading()

        // A fresh result holder is made per request; the success callback reads the message from
        // it rather than from the response object.
        mPayServerResult = PayServerResult()
        mHome = isHome
        mOnUsingListener = onUsingListener
        mShowBottomButton = showBottomButton
        mBottomButtonEnabled = bottomButtonEnabled
        mContentHeight = contentHeight
        mTitle = title
        PayNetworkHandler.sendQueryAgreementInfo(mCurrentFragment, busType, orderId, agreementType, agreementID, isShowCover,
                mPayServerResult, mQueryAgreementInfoInterface, payToken)
    }

    fun go2DescriptionFragment(content: String,
                               isHome: Boolean, onUsingListener: View.OnClickListener? = null, showBottomButton: Boolean = false, bottomButtonEnabled: Boolean, contentHeight: Int?
                               , title: CharSequence = getString(R.string.pay_copons_rule_title), currentFragment: CtripServiceFragment?, payNoticeTitle: String? = "", payNoticeContent: String? = "") {
        // Nothing is shown if the host fragment is gone, not resumed (for example, the user left
        // before the response came back), or the text is blank.
        if (currentFragment != null && content.isNotBlank() && currentFragment.isResumed) {
            // Wraps the caller's listener so each use click also logs
            // c_pay_show_campaign_rule_use; with no listener, the fragment gets null.
            val usingListener = if (onUsingListener != null) View.OnClickListener {
                onUsingListener.onClick(it)
                payLogCode("c_pay_show_campaign_rule_use", orderId.toString(), requestId, busType.toString())
            } else null
            val descFragment = DescriptionFragment.newInstance(content, usingListener, showBottomButton, bottomButtonEnabled, title)
            descFragment.home = isHome
            // The height comes from the activity's maximum half-screen content height combined
            // with the requested contentHeight, which may be null.
            descFragment.setContentHeight(calculateHalfScreenFragmentHeight(getHalfScreenContentViewMaxHeight(currentFragment.activity), contentHeight))
            // The notice is applied only when both title and content are non-empty, so the ""
            // defaults leave it out.
            if (!TextUtils.isEmpty(payNoticeTitle) && !TextUtils.isEmpty(payNoticeContent)) {
                descFragment.setTitleAndContent(payNoticeTitle, payNoticeContent)
            }

            go2HalfFragment(currentFragment.fragmentManager, descFragment)

            payLogPage("pay_show_campaign_rule", orderId.toString(), requestId, busType.toString())
        }
    }

    /**
     * Built as a property so it can read the fields saved before sending; null fields fall back to
     * not home, no bottom button and an enabled button.
     */
    private val mQueryAgreementInfoInterface = object : PaySOTPCallback<QueryAgreementInfoResponse> {

        override fun onSucceed(response: QueryAgreementInfoResponse) {
            mLoadingView?.closeLoading()
            mPayServerResult?.let {
                // Caching before display means the text is kept even if the fragment can no longer
                // be shown.
                agreementContents[mAgreementID] = it.reulstMessage
                go2DescriptionFragment(it.reulstMessage, mHome ?: false, mOnUsingListener, mShowBottomButton ?: false, mBottomButtonEnabled ?: true, mContentHeight, mTitle, mCurrentFragment, mPayNoticeTitle, mPayNoticeContent)
            }
        }

        // Nothing is cached on failure, so the next call for this ID queries the server again.
        override fun onFailed(error: SotpClient.SotpError?) {
            mLoadingView?.closeLoading()
            CommonUtil.showToast(getString(R.string.pay_network_not_available))
        }
    }
}
