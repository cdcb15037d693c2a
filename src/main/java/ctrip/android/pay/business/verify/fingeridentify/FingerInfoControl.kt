package ctrip.android.pay.business.verify.fingeridentify

import android.os.Handler
import ctrip.android.pay.business.common.model.PayUserVerifyInfoModel
import ctrip.android.pay.business.common.util.DeviceInfos
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel

/**
 * Marks a pay way as proved by fingerprint (use type 0 gift card, 1 take spend, 2 card) with the device's
 * fingerprint data, or clears it.
 */
object FingerInfoControl {

    /**
     * Marks the use type as proved by fingerprint, then tells the handler (message 0).
     */
    fun setFingerPayInfo(model: PayUserVerifyInfoModel?, handler: Handler?, useType: Int) {
        if (model == null) {
            return
        }
        when (useType) {
            0 -> model.giftCardUserVerifyModel.isUseFingerPay = true
            1 -> model.payTakeSpendInfoModel.isTakeSpendUseFingerPay = true
            else -> model.payUserVerifyModel.isUseFingerPay = true
        }
        val touchPayInfoModel = TouchPayInfoModel()
        touchPayInfoModel.payToken = model.payAccountInfoModel.payToken
        DeviceInfos.getInstance().handlerGetDeviceInfos(object : DeviceInfos.GetDeviceInfosListener {
            override fun onGetDeviceInfos(ctripPaymentDeviceInfosModel: ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel?, isSuccess: Boolean) {
                ctripPaymentDeviceInfosModel?.mPayDeviceInformationModel?.let { touchPayInfoModel.deviceInfoModel = it }
            }
        })
        model.payUserVerifyModel.passportInformationModel.touchPayInfoModel = touchPayInfoModel
        handler?.sendEmptyMessage(0)
    }

    /**
     * Fills a fast pay's fingerprint data (the encoded token and the device), then tells the handler (message 0).
     */
    fun setFingerPayInfo(touchPayInfoModel: TouchPayInfoModel?, token: String?, handler: Handler?) {
        if (touchPayInfoModel == null) {
            return
        }
        touchPayInfoModel.token = token ?: ""
        DeviceInfos.getInstance().handlerGetDeviceInfos(object : DeviceInfos.GetDeviceInfosListener {
            override fun onGetDeviceInfos(ctripPaymentDeviceInfosModel: ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel?, isSuccess: Boolean) {
                ctripPaymentDeviceInfosModel?.mPayDeviceInformationModel?.let { touchPayInfoModel.deviceInfoModel = it }
            }
        })
        handler?.sendEmptyMessage(0)
    }

    /**
     * Clears fingerprint pay of every pay way.
     */
    fun cleanFingerPayInfo(model: PayUserVerifyInfoModel?) {
        if (model == null) {
            return
        }
        for (useType in 0..2) {
            cleanFingerPayInfo(model, useType)
        }
    }

    /**
     * Clears fingerprint pay of the use type.
     */
    fun cleanFingerPayInfo(model: PayUserVerifyInfoModel?, useType: Int) {
        if (model == null) {
            return
        }
        when (useType) {
            0 -> model.giftCardUserVerifyModel.isUseFingerPay = false
            1 -> model.payTakeSpendInfoModel.isTakeSpendUseFingerPay = false
            else -> {
                model.payUserVerifyModel.isUseFingerPay = false
                model.payUserVerifyModel.passportInformationModel.touchPayInfoModel = TouchPayInfoModel()
            }
        }
    }
}
