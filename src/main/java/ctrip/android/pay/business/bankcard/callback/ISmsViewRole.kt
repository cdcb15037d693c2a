/*
 * Lists what an SMS verification view must offer: discount and bank association prompts, its
 * context, clearing the code, starting and resetting the countdown, hiding progress, and card
 * input focus.
 */
package ctrip.android.pay.business.bankcard.callback

import android.content.Context

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

import java.util.ArrayList

interface ISmsViewRole {
    /**
     * 展示优惠信息
     * @param msg 后端返回的优惠信息
     * @param discounts 优惠信息
     */
    fun showDiscountAlert(msg: CharSequence?, discounts: ArrayList<PDiscountInformationModel>?)

    /**
     * Takes a message and a phone number, the same values that associateWithBankOnError in
     * ISmsCodeCallback receives.
     */
    fun associateWithBank(msg: String?, phone: String?)

    /**
     * 拿到上下文
     */
    fun getContext(): Context?

    /**
     * 清除短信验证码
     * @param isClearReferenceCode 是否去除内部验证码
     */
    fun clearSmsCode(isClearReferenceCode: Boolean)

    /**
     * 开始倒计时刷新短信验证码
     */
    fun startCountdown()

    /**
     * 停止倒计时刷新短信验证码，并且重置倒计时
     */
    fun resetCountdownImmediately()

    /**
     * 停止请求提示的progressbar
     */
    fun hideProgressCircle()

    /**
     * 有必要时请求卡号输入框焦点
     */
    fun requestCardInputFocusIfNeeded()

}
