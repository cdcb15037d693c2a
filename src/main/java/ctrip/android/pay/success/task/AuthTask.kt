/*
 * Decides after payment whether to run an identity-authentication step, and starts it if so.
 * execute checks isShouldAuth, then userAuth branches on the cache bean's identityVerify value.
 * The branches open an auth dialog, run a bank-card user-info request, or check for a mini-program
 * URL, with fallbacks between auth codes. A started step reports later through callSuccess or
 * callFailed. execute returns false when nothing was started.
 */
package ctrip.android.pay.success.task

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.auth.util.AuthUtil
import ctrip.android.pay.business.task.AbsTask
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.CreditCardUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.sender.sotp.PaymentSOTPClient
import ctrip.android.pay.view.auth.PayAuthManager
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity
import ctrip.business.comm.SotpClient
import ctrip.foundation.util.StringUtil

class AuthTask(context: FragmentActivity?, private val mCacheBean: PaymentCacheBean?) :
    AbsTask(context, null, mCacheBean) {

    override fun isMustSuccessNext(): Boolean {
        return false
    }

    /**
     * Returns true only when a dialog or the user-info request was started, so the outcome arrives
     * later through the callbacks.
     */
    override fun execute(): Boolean {
        return if (isShouldAuth()) {
            userAuth(mCacheBean?.identityVerify)
        } else {
            false
        }
    }

    /**
     * Codes 2 and 4 open the dialog directly with that code. Codes 1, 3 and 5 go through checks
     * that may switch to another code or return false. Null or any other value returns false.
     */
    private fun userAuth(identityType: Int?): Boolean {
        return when (identityType) {
            1 -> go2TravelPeopleAuth()
            2 -> showAuthDialog(2)
            3 -> go2BankCardAuth()
            4 -> showAuthDialog(4)
            5 -> go2WeChatMiniProgramAuth()
            else -> false
        }
    }

    /**
     * All five conditions must hold: a cache bean, no non-member login, AuthUtil support, a
     * nonzero userInfoSaveFlag and a nonzero identityVerify. A zero in either flag skips
     * authentication.
     */
    private fun isShouldAuth(): Boolean {
        return null != mCacheBean
                && !mCacheBean.orderInfoModel.payOrderCommModel.isNonMemberLogin
                && AuthUtil.isSupportTimeDifferenceAuth()
                && 0 != mCacheBean.userInfoSaveFlag
                && 0 != mCacheBean.identityVerify
    }

    /**
     * Example: with userInfoSaveFlag 6 and a nonempty traveler list, bit 4 is set, so dialog code
     * 1 opens. With flag 2 and selectPayType 4, it falls back to code 2. Otherwise it returns
     * false. The !! relies on the cache bean already being checked non-null.
     */
    private fun go2TravelPeopleAuth(): Boolean {
        return if (isSupportTravelPeopleAuth(mCacheBean!!)) {
            showAuthDialog(1)
        } else {
            if (isSupportAliPayAuth()) {
                showAuthDialog(2)
            } else {
                false
            }
        }
    }

    private fun isSupportAliPayAuth(): Boolean {
        return null != mCacheBean
                && (mCacheBean.userInfoSaveFlag and 2) == 2
                && mCacheBean.selectPayInfo?.selectPayType == 4
    }

    /**
     * An illegal cardInfoId returns false here. Otherwise currentUserInfoSaveFlag is set to 1 on
     * the cache bean that the request receives. True comes back at once because the real outcome
     * arrives in sendGetShowUserInfo's callbacks.
     */
    private fun go2BankCardAuth(): Boolean {
        if (CreditCardUtil.isIllegalsCardinfoId(mCacheBean?.cardInfoId)) {
            return false
        }
        mCacheBean?.currentUserInfoSaveFlag = 1
        sendGetShowUserInfo()
        return true
    }

    private fun go2WeChatMiniProgramAuth(): Boolean {
        return if (!StringUtil.emptyOrNull(mCacheBean?.weChatMiniProgramUrl)) {
            showAuthDialog(5)
        } else {
            showAuthDialog(4)
        }
    }

    /**
     * With no cache bean the task fails at once, before any request is sent.
     */
    protected fun sendGetShowUserInfo() {
        if (null == mCacheBean) {
            callFailed()
            return
        }
        PaymentSOTPClient.getPayShowUserInfo(
            mCacheBean,
            context?.supportFragmentManager,
            object : PaySOTPCallback<ShowUserInfoServiceResponse> {
                override fun onFailed(error: SotpClient.SotpError?) {
                    callFailed()
                }

                override fun onSucceed(response: ShowUserInfoServiceResponse) {
                    // Only result 0 or 2 goes on to the identity check. Any other result, like a
                    // request failure, ends the task through callFailed.
                    if (response.result != 0 && response.result != 2) {
                        callFailed()
                        return
                    }
                    // Reads the identity from payGetShowUserInfo on the cache bean, not from
                    // response. The user name, ID type and ID number must all be nonempty.
                    val info = mCacheBean?.payGetShowUserInfo
                    val hasIdentity = !TextUtils.isEmpty(info?.userName)
                            && !TextUtils.isEmpty(info?.IDTypeStr)
                            && !TextUtils.isEmpty(info?.IDNo)

                    if (hasIdentity) {
                        showAuthDialog(3)
                    } else {
                        // Without a full identity it tries traveler authentication. userAuth(1)
                        // may itself fall back to code 2, and a false result ends the task through
                        // callFailed.
                        if (isSupportTravelPeopleAuth(mCacheBean!!)) {
                            if (!userAuth(1)) {
                                callFailed()
                            }
                        } else {
                            callFailed()
                        }
                    }
                }
            })
    }

    /**
     * Always returns true. Whatever result PayAuthManager reports, the task completes through
     * callSuccess. The context must be a CtripPayBaseActivity for the cast to succeed.
     */
    private fun showAuthDialog(authCode: Int): Boolean {
        PayAuthManager.newInstance(
            context as CtripPayBaseActivity,
            mCacheBean,
            authCode,
            object : PayAuthManager.AuthResult {
                override fun onAuthResultFinish(result: Int) {
                    callSuccess()
                }

            }
        ).startAuth()
        return true
    }

    companion object {
        /**
         * Requires bit 4 of userInfoSaveFlag and a nonempty traveler list. Kept in the companion
         * so it needs no task instance.
         */
        fun isSupportTravelPeopleAuth(mCacheBean: PaymentCacheBean): Boolean {
            return (mCacheBean.userInfoSaveFlag and 4) == 4
                    && !CommonUtil.isListEmpty(mCacheBean.travelerInfoModelList)
        }
    }

}
