/*
 * Supplies the display data, discount and amount-limit checks for the WeChat quick-pay option in
 * fast pay, reading everything from the shared FastPayCacheBean. Most methods look up the same
 * third-party pay model by the brand ID and branch on it. A missing model usually means no
 * discount, no limit and the default texts. Bit 2 of the model's status switches the title,
 * subtitle and icon to an alternative set together. isHomePage decides whether home-page display
 * settings or other cache data are used.
 */
package ctrip.android.pay.fastpay.provider.impl

import android.text.TextUtils
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.isAmountLimit
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getString

class FastPayWeChatProvider(val mCacheBean: FastPayCacheBean) : FastPayWayProvider() {

    /**
     * Key for FastPayOperateUtil.getThirdPayModel, which every model-dependent method below uses
     * to find this option's data.
     */
    override fun getBrandID(): String {
        return "WechatQuick"
    }

    override fun provideDiscount(): PDiscountInformationModel? {
        val thirdPayInformationModel = FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // The home page takes the cache bean's display discount even when no third-party model
        // exists. Otherwise the primary discount is picked only among the discount keys that this
        // model supports.
        return if (isHomePage()) {
            mCacheBean.displayDiscountModel
        } else if (thirdPayInformationModel == null) {
            null
        } else {
            FastPayDiscountHelper.getPrimaryDiscount(
                mCacheBean.discountInfoList,
                CharsSplitter(thirdPayInformationModel.supportedDiscountKeys)
            )
        }
    }

    override fun payWayName(): CharSequence {
        // Home page reads the display settings title; otherwise the text list, falling back to the default text
        var name = if (isHomePage()) {
            mCacheBean.getStringFromPayDisplaySettings(25)
        } else {
            val textListTitle = mCacheBean.getStringFromTextList("31002001-T-WeChat")
            val defaultTitle = getString(R.string.pay_fast_pay_use_wechat_no_psd)
            if (TextUtils.isEmpty(textListTitle)) defaultTitle else textListTitle
        }
        // Status bit 2 switches to an alternative title
        val thirdPayInformationModel =
            FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // The override also applies on the home page. For example, status 3 has bit 2 set, so
        // setting 57 replaces the title, while status 1 keeps the title chosen above.
        if (thirdPayInformationModel != null && (thirdPayInformationModel.status and 2) == 2) {
            name = mCacheBean.getStringFromPayDisplaySettings(57)
        }
        return name
    }

    override fun payWaySubDesc(): CharSequence {
        // A missing model counts as status 0, which picks subtitle key 45. Status 6 gives 6 and 2
        // = 2, which picks key 58.
        val key = if (((FastPayOperateUtil.getThirdPayModel(
                mCacheBean,
                getBrandID()
            )
                ?.status ?: 0) and 2) != 2
        ) {
            45
        } else {
            58
        }
        return mCacheBean.getStringFromPayDisplaySettings(key)
    }

    override fun payIcon(): Icon {
        // Uses the same bit-2 test as the title and subtitle, so the icon stays in step with them:
        // a tinted SVG normally, or a drawable in the alternative case.
        return if (((FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
                ?.status ?: 0) and 2) != 2
        ) {
            Icon(colorID = R.color.pay_icon_wechat_green, svgID = R.raw.pay_icon_ico_wechat)
        } else {
            Icon(resourceID = R.drawable.pay_fast_pay_wechat_point)
        }
    }

    override fun isLimitAmount(): Boolean {
        val thirdPayInformationModel =
            FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // Without a model there is no limit. Otherwise isAmountLimit compares the main order
        // amount with the model's limit amount.
        return null != thirdPayInformationModel &&
                isAmountLimit(mCacheBean.orderInfoModel.mainOrderAmount.priceValue,
                    thirdPayInformationModel.limitAmount.priceValue
                )
    }

    /**
     * This option never reports maintenance, so the maintenance text and card info ID below are
     * empty.
     */
    override fun isMaintenance(): Boolean {
        return false
    }


    override fun maintenanceText(): CharSequence {
        return ""
    }

    override fun getCardInfoId(): String {
        return ""
    }

    override fun limitAmountText(): CharSequence {
        val thirdPayInformationModel =
            FastPayOperateUtil.getThirdPayModel(mCacheBean, getBrandID())
        // The limit text depends on the page and on the model's limit amount. It is then wrapped
        // in one styled span.
        val limitText = FastPayOperateUtil.jointCommonLimitAmountText(
            mCacheBean, isHomePage(),
            thirdPayInformationModel.limitAmount.priceValue
        )
        return CharsHelper.MultiSpanBuilder()
            .appendAppearance(limitText, R.style.pay_text_12_384A5E)
            .build()
    }

    override fun iconURL(): String {
        return ""
    }

    override fun selectPayType(): Int {
        return 256
    }

}
