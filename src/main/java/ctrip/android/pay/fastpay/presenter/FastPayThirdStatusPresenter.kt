/*
 * Tracks whether the WechatQuick and AlipayQuick brands are signed and reports each check through
 * the attached ThirdSignCallback, or asks the view to start signing. checkThirdSignStatusBefore
 * answers at once from the cached flags when they say signed; otherwise it queries the server with
 * step 1. checkThirdSignStatusAfter always queries with step 2. A successful query rewrites the
 * brand's flag and then reports paymentSigned; if the brand is unsigned, step 1 calls request2Sign
 * and step 2 reports paymentSignFailed. A failed request or a non-zero result clears the flag and
 * reports paymentSignFailed. attachCallBack must run before any check, or the results are silently
 * dropped.
 */
package ctrip.android.pay.fastpay.presenter

import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.iview.IThirdStatus
import ctrip.android.pay.fastpay.iview.ThirdSignCallback
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.sender.FastPaySOTPClient
import ctrip.android.pay.foundation.server.service.QueryThirdPayStatusResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.getString
import ctrip.business.comm.SotpClient

class FastPayThirdStatusPresenter(private val mCacheBean: FastPayCacheBean) :
    CommonPresenter<IThirdStatus>(){

    private var mCallback: ThirdSignCallback? = null

    private var aliPaySigned = false

    private var weChatSigned = false

    override fun isWeakReference(): Boolean {
        return false
    }

    /**
     * 已签约时直接回调，否则先从server端查询是否已签约
     */
    fun checkThirdSignStatusBefore(brandID: String) {
        if (("WechatQuick".equals(brandID, ignoreCase = true) && weChatSigned) || ("AlipayQuick".equals(
                brandID,
                ignoreCase = true
            ) && aliPaySigned)
        ) {
            mCallback?.paymentSigned(brandID)
        } else {
            // Step 1 marks a check made before signing, so an unsigned answer leads to
            // request2Sign rather than a failure.
            queryThirdPayStatus(brandID, 1)
        }
    }

    fun attachCallBack(callback: ThirdSignCallback?) {
        mCallback = callback
    }

    /**
     * 签约操作完成后，查询是否已签约
     */
    fun checkThirdSignStatusAfter(brandID: String) {
        // Step 2 ignores the cached flags, so an earlier signed state is re-checked on the server.
        queryThirdPayStatus(brandID, 2)
    }

    /**
     * 向server查询第三方签约状态
     */
    private fun queryThirdPayStatus(brandId: String, queryStep: Int) {
        // With no attached view this passes a null fragment manager to the request.
        val fragmentManager = view?.context?.supportFragmentManager
        FastPaySOTPClient.sendQueryThirdPayStatus(
            fragmentManager, mCacheBean,
            brandId,
            getString(R.string.pay_loading_default_text),
            object : PaySOTPCallback<QueryThirdPayStatusResponse> {
                override fun onSucceed(response: QueryThirdPayStatusResponse) {
                    // Only result 0 counts as an answer; any other code is handled like a network
                    // failure.
                    if (response.result == 0) {
                        queryThirdPayStatusSuccess(brandId, response, queryStep)
                    } else {
                        queryThirdPayStatusFailed(brandId)
                    }
                }

                override fun onFailed(error: SotpClient.SotpError?) {
                    queryThirdPayStatusFailed(brandId)
                }
            })
    }

    /**
     * 请求QueryThirdPayStatus接口失败的时候，默认是未签约的处理逻辑
     */
    private fun queryThirdPayStatusFailed(brandId: String) {
        if ("WechatQuick".equals(brandId, ignoreCase = true)) {
            weChatSigned = false
        }
        if ("AlipayQuick".equals(brandId, ignoreCase = true)) {
            aliPaySigned = false
        }
        mCallback?.paymentSignFailed(brandId)
    }

    private fun queryThirdPayStatusSuccess(
        brandId: String,
        response: QueryThirdPayStatusResponse,
        queryStep: Int
    ) {
        val isWeChat = "WechatQuick".equals(brandId, ignoreCase = true)

        if (isWeChat) {
            // Only thirdPayStatus 1 means signed; any other value clears the cached flag.
            weChatSigned = response.thirdPayStatus == 1
        }
        if ("AlipayQuick".equals(brandId, ignoreCase = true)) {
            aliPaySigned = response.thirdPayStatus == 1
        }
        if (weChatSigned && "WechatQuick".equals(brandId, ignoreCase = true)) {
            mCallback?.paymentSigned(brandId)
        } else if (aliPaySigned && "AlipayQuick".equals(brandId, ignoreCase = true))
            mCallback?.paymentSigned(brandId)
        else if (queryStep == 1) {
            view?.request2Sign(brandId)
        } else if (queryStep == 2) {
            mCallback?.paymentSignFailed(brandId)
        }
    }
}
