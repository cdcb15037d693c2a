/*
 * Builds the view-holder data for the quick pay screen from a FastPayCacheBean and writes the
 * result back into that same bean, in its walletData, agreementData and payTypeListData fields.
 * The pay type list has two paths. The quick pay main page turns every code in supportPayTypeSort
 * into a provider. Any other page shows a single provider for the currently selected pay type.
 * getProvider reads selectPayType as a bit mask, while getProviderItem uses a separate numbering
 * for sort entries, so the two must not be mixed.
 */
package ctrip.android.pay.fastpay.utils

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayAddNewCardProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayAliPayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayCardProviderImpl
import ctrip.android.pay.fastpay.provider.impl.FastPayTakeSpendProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayWalletProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayWeChatProvider
import ctrip.android.pay.fastpay.sdk.FastPayActivity
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.widget.FastPayAgreementViewHolder
import ctrip.android.pay.fastpay.widget.FastPayTypeViewHolder
import ctrip.android.pay.fastpay.widget.FastPayWalletViewHolder
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.getString
import ctrip.foundation.util.StringUtil

object ViewHolderUtil {

    fun buildWalletData(cacheBean: FastPayCacheBean, context: FragmentActivity) {
        val title = cacheBean.getStringFromTextList(
            "31002001-Quick-Pay-007"
        )
        val titleChange = getString(R.string.pay_fast_pay_use_wallet_without_gc_no_psd)
        // Only a FastPayActivity carries the wallet selection. Any other activity counts as not
        // selected.
        val isWalletSelect = if (context is FastPayActivity) {
            context.isWalletSelect
        } else {
            false
        }

        // The third flag is true only when selectPayType is exactly 1, so a combined mask such as
        // 3 does not count as wallet.
        val walletData = FastPayWalletViewHolder.WalletData(
            if (TextUtils.isEmpty(title)) titleChange else title,
            isWalletSelect,
            cacheBean.selectedPayInfo.selectPayType == 1,
            FastPayOperateUtil.isWalletShowColumn(cacheBean),
            FastPayOperateUtil.isWalletCanUse(cacheBean)
        )

        cacheBean.walletData = walletData
    }

    fun buildAgreementData(cacheBean: FastPayCacheBean) {
        // The agreement data is built once. Later changes to the cache bean are not reflected
        // while agreementData is non-null.
        if (cacheBean.agreementData != null) {
            return
        }

        var agreementUrl = cacheBean.getStringFromPayDisplaySettings(54) ?: ""
        // Adds the navbar style with the right separator. For example, a?b=1 becomes
        // a?b=1&navbarstyle=white, while a becomes a?navbarstyle=white. A null setting becomes an
        // empty string and is left unchanged.
        if (!StringUtil.emptyOrNull(agreementUrl)) {
            agreementUrl += if (agreementUrl.contains("?")) {
                "&navbarstyle=white"
            } else {
                "?navbarstyle=white"
            }
        }
        // When a local agreement title exists, both the shown title and the URL built from it are
        // used. Otherwise a default string and the withhold page URL are used.
        val isLocalAgreementTitle = !StringUtil.emptyOrNull(cacheBean.authorizedPayAgreementTitle)

        val logTraceViewModel = LogTraceUtil.getLogTraceViewModel(cacheBean)
        // The take-spend flag requires activation to be possible and selectPayType to be exactly
        // 1024.
        val agreementData = FastPayAgreementViewHolder.AgreementData(
            logTraceViewModel,
            cacheBean.agreementChecked,
            if (isLocalAgreementTitle) cacheBean.authorizedPayAgreementTitle else
                getString(R.string.pay_fast_agree_open_withhold),
            if (isLocalAgreementTitle)
                PayJumpUtil.buildAgreementUrl(
                    cacheBean.busType, cacheBean.orderInfoModel.orderID,
                    cacheBean.authorizedPayAgreementTitle, 2, ""
                ) else PayJumpUtil.getAgreeWithHoldPageURL(),
            PayTakeSendUtil.isCanActiveTakeSpend(cacheBean.financeExtendPayWayInformationModel) &&
                    cacheBean.selectedPayInfo.selectPayType == 1024,
            agreementUrl,
            isLocalAgreementTitle)

        cacheBean.agreementData = agreementData
    }

    fun buildPayTypeListData(cacheBean: FastPayCacheBean, pageTag: String) {
        val logTraceViewModel = LogTraceViewModel(
            cacheBean.orderInfoModel.orderID,
            cacheBean.requestID,
            cacheBean.busType
        )
        var data: FastPayTypeViewHolder.PayTypeListData? = null
        // The block is only invoked on the non-main-page path.
        val block = fun(): FastPayWayProvider? {
            return getProvider(
                cacheBean, cacheBean.selectedPayInfo.selectPayType
            )
        }
        if (pageTag == "pay_main_quickpay") {
            // If supportPayTypeSort is null, data stays null and payTypeListData is cleared.
            cacheBean.supportPayTypeSort?.let {
                val list = arrayListOf<FastPayWayProvider>()
                for (item in it) {
                    // Sort codes that getProviderItem does not know are skipped.
                    getProviderItem(cacheBean, item)?.let { provider ->
                        list.add(provider)
                    }
                }
                data = FastPayTypeViewHolder.PayTypeListData(
                    list, logTraceViewModel,
                    pageTag, false, true
                )
            }
        } else {
            // The single-provider list also flags whether coupons other than the displayed
            // discountKey are available. Its last flag is false only when only third-party pay is
            // allowed and paying with more than one method is not supported.
            block()?.let {
                data = FastPayTypeViewHolder.PayTypeListData(
                    arrayListOf(it), logTraceViewModel,
                    pageTag,
                    !CommonUtil.isListEmpty(
                        FastPayDiscountHelper.filterOtherAvailableCoupons(
                            cacheBean.discountInfoList,
                            cacheBean.displayDiscountModel?.discountKey
                        )
                    ),
                    !cacheBean.onlyUseThirdPay || FastPayOperateUtil.isSupportPayMoreThanOne(cacheBean)
                )
            }
        }
        // The field is assigned even when data is null, replacing any earlier list.
        cacheBean.payTypeListData = data
    }

    // payType is a bit mask of the selected pay types
    fun getProvider(cacheBean: FastPayCacheBean?, payType: Int): FastPayWayProvider? {
        // The order of the checks decides mixed masks. For example, 258 (256 plus 2) matches
        // WeChat before card, and 3 skips the wallet case because it is not exactly 1, landing on
        // card. A null cacheBean returns null.
        cacheBean?.let {
            return when {
                (payType and 0x80) == 128 -> {
                    FastPayAliPayProvider(cacheBean)
                }
                (payType and 0x100) == 256 -> {
                    FastPayWeChatProvider(cacheBean)
                }
                (payType and 0x400) == 1024 -> {
                    FastPayTakeSpendProvider(cacheBean)
                }
                payType == 1 -> {
                    FastPayWalletProvider(cacheBean)
                }
                (payType and 2) == 2 -> {
                    // The card provider takes the selected card from selectedPayInfo, not from the
                    // mask.
                    val cardInfoModel = it.selectedPayInfo.selectedCard
                    FastPayCardProviderImpl(cardInfoModel, cacheBean)
                }
                else -> null
            }
        }

        return null
    }

    // payType here is an entry of supportPayTypeSort
    private fun getProviderItem(
        cacheBean: FastPayCacheBean,
        payType: Int
    ): FastPayWayProvider? {
        // These codes differ from the bit mask: here 1 means add a new card and 5 means wallet, so
        // passing a mask value here selects a different provider.
        return when (payType) {
            1 -> {
                FastPayAddNewCardProvider(cacheBean)
            }
            5 -> {
                FastPayWalletProvider(cacheBean)
            }
            3 -> {
                FastPayAliPayProvider(cacheBean)
            }
            4 -> {
                FastPayWeChatProvider(cacheBean)
            }
            12 -> {
                FastPayTakeSpendProvider(cacheBean)
            }
            else -> null
        }
    }
}
