package ctrip.android.pay.business.auth.presenter

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.auth.model.AccountInfo
import ctrip.android.pay.business.auth.model.AuthViewModel
import ctrip.android.pay.business.auth.ui.PayAuthDialog
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.common.hybrid.HybridRouter

/**
 * Shows the real-name dialog after a payment (source 1 fast pay, 2 ordinary pay) and ends it when the user skips
 * or confirms it (no real-name request is sent from here); then the payment's caller is told (successCallBack).
 * The WeChat ways open WeChat's page first (setToListen's event is told, so the host watches its resume).
 */
class PayAuthPresenter(private val source: Int, private val activity: CtripBaseActivity?, private val authDialog: PayAuthDialog,
                       private val authViewModel: AuthViewModel, private val onPayCompleteAuthResult: OnPayCompleteAuthResult?) {

    private var mDialog: Dialog? = null

    private var mToListen: CtripDialogHandleEvent? = null

    private var mIsWaitingWeChat = false

    fun setToListen(toListen: CtripDialogHandleEvent?) {
        mToListen = toListen
    }

    fun showAuthDialog() {
        val activity = activity ?: return
        PayLogTraceUtil.logPage(logTrace(), "pay_auth_" + authViewModel.currentUserInfoSaveFlag)
        authDialog.setAuthClickListener(object : PayAuthDialog.OnAuthClickListener {
            override fun confirmAuth(travelPeopleModel: AccountInfo?) {
                PayLogTraceUtil.logCode(logTrace(), "c_pay_auth_confirm")
                finish()
            }

            override fun cancelAuth(currentAuthCode: Int) {
                PayLogTraceUtil.logCode(logTrace(), "c_pay_auth_skip")
                finish()
            }

            override fun callBackToBu() {
                finish()
            }

            override fun getAliAuthInfo() {
                authDialog.changeToAliAuthProcessView(authViewModel.payGetShowUserInfo.userName)
            }

            override fun goWeChatAuth() {
                openWeChat()
            }

            override fun go2WeChatMiniProgram() {
                openWeChat()
            }
        })
        (authDialog.parent as? ViewGroup)?.removeView(authDialog)
        val dialog = Dialog(activity)
        dialog.setContentView(authDialog)
        dialog.setCancelable(false)
        mDialog = dialog
        dialog.show()
    }

    /**
     * Back from WeChat's page: the check is over.
     */
    fun handleOnResume() {
        if (mIsWaitingWeChat) {
            mIsWaitingWeChat = false
            finish()
        }
    }

    private fun openWeChat() {
        mIsWaitingWeChat = true
        waitingWeChat = this
        mToListen?.callBack()
        HybridRouter.openUrl(activity, authViewModel.wechatURL, "")
    }

    private fun finish() {
        if (waitingWeChat === this) {
            waitingWeChat = null
        }
        mDialog?.dismiss()
        mDialog = null
        onPayCompleteAuthResult?.successCallBack()
    }

    private fun logTrace(): LogTraceViewModel {
        return LogTraceViewModel(authViewModel.orderID, authViewModel.requestID, authViewModel.busType)
    }

    companion object {
        private var waitingWeChat: PayAuthPresenter? = null

        /**
         * Takes the WeChat auth result a pay H5 page posts (what 1, obj its status): the presenter
         * waiting for WeChat ends its check.
         */
        @JvmField
        var mWeChatHandler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 1) {
                    waitingWeChat?.handleOnResume()
                }
            }
        }
    }

    interface OnPayCompleteAuthResult {
        fun successCallBack()
    }
}
