/*
 * Shows a screen where the user can ask a WeChat friend to pay the current order, and submits that
 * request. `newInstance` must supply the payment cache bean first, since `initView` reads the
 * order amount and text entries from it as soon as the view exists. The submit button checks the
 * remaining time, then `go2WechatHelpPay` sends a verify request whose result reaches
 * `submitInterface`. That callback either opens a WeChat friend share or hands off to the pay
 * worker through `successCallback`. Back presses report through `WeChatHelpPayInterface` whether a
 * request was ever sent.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.basebusiness.ui.text.CtripTitleView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent
import ctrip.android.pay.foundation.server.enumModel.BasicUseTypeEnum
import ctrip.android.pay.foundation.server.service.PaymentSubmitSearchResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.comm.SotpClient
import ctrip.business.share.CTShare
import ctrip.business.share.CTShareModel
import ctrip.foundation.FoundationContextHolder
import kotterknife.bindView

class WeChatHelpPayFragment : PayBaseFragment(), IOnKeyBackEvent {
    private val mHelpPayTitle: CtripTitleView by bindView(R.id.pay_wechathelp_title)
    private val mHelpPayAmount: TextView by bindView(R.id.pay_wetchathelp_amount)
    private val mHelpPayInfo: TextView by bindView(R.id.pay_wetchathelp_info)
    private val mHelpPaySubmit: TextView by bindView(R.id.pay_wetchathelp_submit)
    private val mHelpPayDesc: LinearLayout by bindView(R.id.pay_wetchathelp_desc)
    private var onExistListener: WeChatHelpPayInterface? = null
    /**
     * Set to true once a verify request is sent, and never reset, so `onExist` can tell whether
     * the user left before or after submitting.
     */
    private var hasRequested = false

    /**
     * Chooses its branch from `mCacheBean.errorCode`, not from the response or error object passed
     * in.
     */
    private val submitInterface = object : PaySOTPCallback<PaymentSubmitSearchResponse> {
        override fun onSucceed(response: PaymentSubmitSearchResponse) {
            if (mCacheBean.errorCode == 12) {
                successCallback(false)
            } else {
                // The share uses a title and a description from the text list, the third-pay jump
                // URL as the link, and an image URL built from another text entry plus
                // "/share.png". It is sent as a WeChat friend share.
                CTShare(context, "wechatHelpPay").doOneShare(CTShareModel(mCacheBean.getStringFromTextList("31000308-6"),
                        mCacheBean.getStringFromTextList("31000308-9"),
                        mCacheBean.thirdPayRequestViewModel.jumpUrl,
                        mCacheBean.getStringFromTextList("31000101-34") + "/share.png"),
                        CTShare.CTShareType.CTShareTypeWeixinFriend, object : CTShare.CTShareResultListener {
                    // Any share result is ignored here.
                    override fun onShareResultBlock(result: CTShare.CTShareResult?, shareType: CTShare.CTShareType?, message: String?) {
                    }
                })
            }
        }

        override fun onFailed(error: SotpClient.SotpError?) {
            // Codes 4 and 8 take the card-success path and code 26 takes the third-pay path. Any
            // other failure only shows the error text as a toast.
            if (mCacheBean.errorCode == 4 || mCacheBean.errorCode == 8) {
                successCallback(false)
            } else if (mCacheBean.errorCode == 26) {
                successCallback(true)
            } else {
                CommonUtil.showMoreToast(error?.errorInfo)
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pay_layout_wechat_helppay, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {

        // The first character of the amount gets one text appearance and the rest another. The
        // span end is `amount.length`, so every character after the first is styled.
        val amount = resources.getString(R.string.pay_rmb) + toDecimalString(mCacheBean.orderInfoModel.mainOrderAmount.priceValue)
        val builder = SpannableStringBuilder(amount)
        builder.setSpan(TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_40_ff913e)
                , 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_80_ff913e)
                , 1, amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mHelpPayAmount.setText(builder)
        mHelpPayInfo.text = mCacheBean?.getStringFromTextList("31000308-3")
        // Entries are separated by "|". For example, "a||b" splits into ["a", "", "b"], and
        // `initDescView` skips the empty piece.
        val list = mCacheBean?.getStringFromTextList("31000308-4")?.split("|")
        initDescView(list)
        //设置提交按钮背景,使用对应主题封装工具类
        mHelpPaySubmit.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId())
        mHelpPaySubmit.setOnClickListener {
            PayLogTraceUtil.logCode(LogTraceUtil.getLogTraceViewModel(mCacheBean), "c_pay_wechat_helpmetopay")
            // If `weChatHelpPayTimeIsEnough` reports false, the request is not sent. Instead a
            // notice fills "{0}" with `minTime / 60`; for example, 1800 gives "30". Confirming it
            // closes the screen through the back-key path, so the listener still hears about it.
            if (PayUtil.weChatHelpPayTimeIsEnough(mCacheBean)) {
                go2WechatHelpPay()
            } else {
                val content = mCacheBean?.getStringFromTextList("31000308-1")?.replace("{0}", (mCacheBean.minTime / 60).toString())
                AlertUtils.showErrorInfo(this@WeChatHelpPayFragment, content, getString(R.string.third_pay_repeat_submit_ok), "", object : CtripDialogHandleEvent {
                    override fun callBack() {
                        consumeKeyBackEvent()
                        dismissSelf()
                    }
                })
            }

        }
    }

    /**
     * Adds the heading row only when `CommonUtil.isListEmpty` reports entries, which is what makes
     * the `!!` below reachable. Each non-empty entry is then added as a bulleted row.
     */
    private fun initDescView(descs: List<String>?) {
        if (!CommonUtil.isListEmpty(descs)) {
            val intro = getString(R.string.pay_wechat_help_pay_desc)
            mHelpPayDesc.addView(buildDescView(false, intro))
            for (i in descs!!.indices) {
                if (descs[i] == "") {
                    continue
                }
                mHelpPayDesc.addView(buildDescView(true, descs[i]))
            }
        }
    }

    private fun buildDescView(needPoint: Boolean, content: String): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.pay_layout_wechat_helppay_desc, null)
        val pointView = rootView.findViewById<View>(R.id.pay_helppay_desc_point) as TextView
        val contentView = rootView.findViewById<View>(R.id.pay_helppay_desc_content) as TextView
        contentView.text = content
        if (needPoint) {
            pointView.visibility = View.VISIBLE
        } else {
            // INVISIBLE, unlike GONE, keeps the bullet's space, so the heading text lines up with
            // the bulleted entries.
            pointView.visibility = View.INVISIBLE
        }
        return rootView
    }

    fun go2WechatHelpPay() {
        // Set before sending, so a back press during or after the request reports `true`.
        hasRequested = true
        // Selects the third-pay model returned for 99 and copies its pay type. It then rebuilds
        // the submit model that the request sends and that the card-success path reuses.
        mCacheBean.selectThirdPayViewModel = mCacheBean.getThirdPayViewModel(99)
        mCacheBean.selectPayType = mCacheBean.selectThirdPayViewModel.payType
        mCacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(mCacheBean)
        // Uses the Guarantee use type when the cache bean is marked `isGurantee`, otherwise Pay.
        // The reply arrives at `submitInterface`.
        PaymentSOTPClient.sendVerifyPaymentInfo(context, mCacheBean, if (mCacheBean.isGurantee) BasicUseTypeEnum.Guarantee else BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel, mCacheBean.pageTypeBusiness, submitInterface, fragmentManager, "", mCacheBean.timeout)
    }

    /**
     * Shows a notice, and only after it is confirmed routes to the pay worker. `isThirdPay` picks
     * `internalPaySuccess`; otherwise `onCreditCardSuccess` runs with the current submit model. If
     * the activity is not a `CtripPayBaseActivity`, the `?.` chain makes confirming do nothing.
     */
    private fun successCallback(isThirdPay: Boolean) {
        AlertUtils.showErrorInfo(this, getString(R.string.pay_card_not_wechat_help_pay_repay), getString(R.string.pay_yes_i_know), "", object : CtripDialogHandleEvent {
            override fun callBack() {
                val payActivity: CtripPayBaseActivity? = activity as? CtripPayBaseActivity?
                if (isThirdPay) {
                    payActivity?.ctripPayTransaction?.payWorker?.internalPaySuccess()
                } else {
                    payActivity?.ctripPayTransaction?.payWorker?.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel)
                }
            }
        })
    }

    /**
     * Notifies the listener, if any, then dismisses the screen. Returning true marks the back
     * press as handled.
     */
    override fun consumeKeyBackEvent(): Boolean {
        onExistListener?.onExist(hasRequested)
        dismissSelf()
        return true
    }

    interface WeChatHelpPayInterface {
        fun onExist(hasRequested: Boolean)
    }

    companion object {
        val TAG: String = "WeChatHelpPayFragment"
        val SESSION_VERIFY_PAY_INFO: String = "PAY_SESSION_HELPPAY_VERIFY_PAY_INFO"

        /**
         * Both values are assigned straight to fields, so this must run before the fragment's view
         * is created.
         */
        fun newInstance(cacheBean: PaymentCacheBean?, onExistListener: WeChatHelpPayInterface?): WeChatHelpPayFragment {
            val fragment = WeChatHelpPayFragment()
            fragment.mCacheBean = cacheBean
            fragment.onExistListener = onExistListener
            return fragment
        }
    }
}
