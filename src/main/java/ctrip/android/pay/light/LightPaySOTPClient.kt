/*
 * Both requests are built the same way: the service version comes from RequestUtils, the platform
 * is set to 2, and the caller's values are filled in with nulls replaced. Each request then goes
 * to SOTPCreator with its response class, a default loading shown on the given fragment manager,
 * and the main-thread callback. Each send passes its own method's name to cancelOtherSession. The
 * two calls share no state, and neither needs the other to run first.
 */
package ctrip.android.pay.light

import androidx.fragment.app.FragmentManager

import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.service.PaymentSignContractRequest
import ctrip.android.pay.foundation.server.service.PaymentSignContractResponse
import ctrip.android.pay.foundation.server.service.QueryThirdPayStatusRequest
import ctrip.android.pay.foundation.server.service.QueryThirdPayStatusResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.RequestUtils

/**
 * The light pay's server requests: the agreement sign (or the finding that it is signed) and the
 * sign status query, each answered on the main thread.
 */
object LightPaySOTPClient {

    fun sendThirdSignOrQuery(model: PayAgreementSignedModel?, fragmentManager: FragmentManager?,
                             mainThreadCallBack: PaySOTPCallback<PaymentSignContractResponse>) {
        val request = PaymentSignContractRequest()
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        // A null model does not stop the request: each field falls back to 0 or an empty string,
        // and the request is still sent.
        request.businessEType = model?.busType ?: 0
        request.orderId = model?.orderId ?: 0
        request.brandId = model?.brandId ?: ""
        request.subType = model?.subType ?: 0
        request.authCode = model?.authCode ?: ""
        // Every builder step comes before create(), and send() is called on the built object. The
        // class given to getInstance types the response that the callback receives.
        SOTPCreator.getInstance<PaymentSignContractResponse>(PaymentSignContractResponse::class.java)
                .setRequestBean(request)
                .setShowDefaultLoading(fragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .cancelOtherSession("sendThirdSignOrQuery")
                .create().send()
    }

    /**
     * Unlike the sign request, this one takes its values one by one and also sets the loading
     * text. A null brandId or collectionId is sent as an empty string, and a null subType as 0.
     */
    fun queryThirdPayStatus(fragmentManager: FragmentManager?, busType: Int, brandId: String?, orderId: Long,
                            collectionId: String?, subType: Int?, loadingText: String,
                            mainThreadCallBack: PaySOTPCallback<QueryThirdPayStatusResponse>) {
        val request = QueryThirdPayStatusRequest()
        request.serviceVersion = RequestUtils.getServiceVersion()
        request.platform = 2
        request.businessEType = busType
        request.brandId = brandId ?: ""
        request.orderID = orderId
        request.collectionId = collectionId ?: ""
        request.subType = subType ?: 0
        SOTPCreator.getInstance<QueryThirdPayStatusResponse>(QueryThirdPayStatusResponse::class.java)
                .setRequestBean(request)
                .setShowDefaultLoading(fragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .setLoadingText(loadingText)
                .cancelOtherSession("queryThirdPayStatus")
                .create().send()
    }
}
