package ctrip.android.pay.presenter

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import ctrip.android.pay.R
import ctrip.android.pay.business.verify.fingeridentify.FingerOpenResultInterface
import ctrip.android.pay.fastpay.function.fingeropen.FingerOpenPresenter
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.fragment.PayForChoiceFragment
import ctrip.android.pay.view.iview.IPayForChoiceView

/**
 * Guides the user to turn on fingerprint pay after a pay with the payment password. Confirm opens it with that
 * password (as fast pay does, FingerOpenPresenter) and goes on with success; leaving it, or an opening refused
 * (which the user is told of), goes on with cancel.
 */
class PayFingerOpenGuidePresenter(val fragment: Fragment, val mPaymentCacheBean: PaymentCacheBean?,
                                  val operationCallback: PayForChoiceFragment.OperationCallback) : PayForChoicePresenter {

    override fun setIView(view: IPayForChoiceView) {
        view.setDescription(getString(R.string.pay_finger_open_top_content))
        view.setSubDescription("", View.GONE)
        view.setNegativeButton(getString(R.string.pay_finger_open_left_btn_content), View.OnClickListener {
            operationCallback.onCancel(fragment)
        })
        view.setPositiveButton(getString(R.string.pay_finger_open_right_btn_content), View.OnClickListener {
            val password = mPaymentCacheBean?.payUserVerifyInfoModel?.payUserVerifyModel?.passportInformationModel?.password
            val opener = FingerOpenPresenter(fragment.activity,
                    if (TextUtils.isEmpty(password)) mPaymentCacheBean?.giftCardViewPageModel?.travelMoneyOfPassword else password)
            opener.openFingerPay(FingerOpenResultInterface {
                if (opener.isOpened) operationCallback.onSuccess(fragment) else operationCallback.onCancel(fragment)
            })
        })
    }
}
