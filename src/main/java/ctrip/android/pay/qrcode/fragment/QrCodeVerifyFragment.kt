/*
 * Builds the check dialog from the viewData set before it is shown, switching the hint, the input
 * type and the phone and send row on style 2, then hands a non-blank input to the confirm
 * listener. The dialog closes only when that listener returns true; otherwise the caller reports a
 * wrong entry through showError, which keeps it open with an emptied input. SmsVerifyBuilder fills
 * a QrCodeVerifyData for the SMS style.
 */
package ctrip.android.pay.qrcode.fragment

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.qrcode.model.viewmodel.QrCodeVerifyData
import ctrip.android.pay.qrcode.service.QRCodeSOTPClient
import ctrip.business.comm.SotpClient

/**
 * The check a pay code payment waits for: the amount and merchant, then the payment password or the SMS code sent
 * to the card's phone (style 2), handed to the data's confirm listener.
 */
class QrCodeVerifyFragment : DialogFragment() {

    var viewData: QrCodeVerifyData? = null

    private var mInput: EditText? = null
    private var mError: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without viewData the dialog shows defaults: style 1, empty texts and no listeners, so
        // confirming never closes it.
        val data = viewData ?: QrCodeVerifyData()
        val view = inflater.inflate(R.layout.pay_qrcode_verify_layout, container, false)
        view.findViewById<TextView>(R.id.pay_qrcode_verify_price).text = data.price
        view.findViewById<TextView>(R.id.pay_qrcode_verify_merchant).text = data.merchant
        val sms = data.style == 2
        mInput = view.findViewById(R.id.pay_qrcode_verify_input)
        mError = view.findViewById(R.id.pay_qrcode_verify_error)
        mInput?.hint = getString(if (sms) R.string.pay_qrcode_sms_hint else R.string.pay_qrcode_password_hint)
        // Both styles use the number keypad; the password variation, which masks the digits, is
        // added for every style but 2.
        mInput?.inputType = InputType.TYPE_CLASS_NUMBER or (if (sms) 0 else InputType.TYPE_NUMBER_VARIATION_PASSWORD)
        val phone = view.findViewById<TextView>(R.id.pay_qrcode_verify_phone)
        val send = view.findViewById<Button>(R.id.pay_qrcode_verify_send)
        phone.visibility = if (sms) View.VISIBLE else View.GONE
        send.visibility = if (sms) View.VISIBLE else View.GONE
        // The phone text is set even when the row is hidden.
        phone.text = getString(R.string.pay_qrcode_sms_phone, data.phone)
        send.setOnClickListener { sendSms(data) }
        view.findViewById<Button>(R.id.pay_qrcode_verify_confirm).setOnClickListener {
            val value = mInput?.text?.toString() ?: ""
            // A blank entry shows the hint as the error and never reaches the listener.
            if (value.isBlank()) {
                mError?.text = getString(if (sms) R.string.pay_qrcode_sms_hint else R.string.pay_qrcode_password_hint)
                return@setOnClickListener
            }
            mError?.text = ""
            // A listener that returns false, or no listener, keeps the dialog open.
            if (data.onConfirmListener?.onConfirm(this, value) == true) {
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<View>(R.id.pay_qrcode_verify_close).setOnClickListener {
            // The dialog closes whatever onCancel returns; 0 is always passed as fromFloatLayer.
            data.onCancelListener?.onCancel(this, 0)
            dismissAllowingStateLoss()
        }
        return view
    }

    /** Empties the input, as after a wrong code or password. */
    fun clearInput() {
        // Also called by showError before the message is set.
        mInput?.setText("")
    }

    /** Says what was wrong with the code or password entered, and empties the input. */
    fun showError(message: String?) {
        clearInput()
        mError?.text = message ?: ""
    }

    private fun sendSms(data: QrCodeVerifyData) {
        // The code is asked for the card in the dialog's data, with the loading shown through the
        // parent fragment manager.
        QRCodeSOTPClient.sendSmsService(data.cardTypeCategory, data.cardInfoId, null, object : PaySOTPCallback<SendVerificationCodeResponse> {
            override fun onSucceed(response: SendVerificationCodeResponse) {
                // A successful send to a detached dialog shows nothing; a non-zero result shows
                // the server's message even when the dialog is detached.
                if (response.result == 0 && !isAdded) return
                CommonUtil.showToast(if (response.result == 0) getString(R.string.pay_qrcode_sms_sent) else response.resultMessage)
            }

            override fun onFailed(error: SotpClient.SotpError?) {
                // A failure with no error text on a detached dialog shows nothing; otherwise the
                // error text is shown, or the no-network message when there is none.
                if (error?.errorInfo == null && !isAdded) return
                CommonUtil.showToast(error?.errorInfo ?: getString(R.string.pay_qrcode_no_network))
            }
        }, parentFragmentManager)
    }

    /** Builds the data of an SMS code check. */
    class SmsVerifyBuilder(style: Int) {
        /**
         * Every setter changes this one object and build returns that same object, so setters
         * called after build still change it.
         */
        private val data = QrCodeVerifyData().apply { this.style = style }

        fun setPhone(phone: String): SmsVerifyBuilder = apply { data.phone = phone }

        /**
         * A null card id is stored as empty.
         */
        fun setCardInfoId(cardInfoId: String?): SmsVerifyBuilder = apply { data.cardInfoId = cardInfoId ?: "" }

        fun setCardTypeCategory(category: PaymentCardTypeCategoryEnum): SmsVerifyBuilder = apply { data.cardTypeCategory = category }

        fun setPrice(price: CharSequence): SmsVerifyBuilder = apply { data.price = price }

        fun setMerchant(merchant: CharSequence): SmsVerifyBuilder = apply { data.merchant = merchant }

        fun setOnConfirmListener(listener: QrCodeVerifyData.OnConfirmListener): SmsVerifyBuilder = apply { data.onConfirmListener = listener }

        fun setOnCancelListener(listener: QrCodeVerifyData.OnCancelListener): SmsVerifyBuilder = apply { data.onCancelListener = listener }

        fun build(): QrCodeVerifyData = data
    }

    companion object {
        const val TAG = "QrCodeVerifyFragment"
    }
}
