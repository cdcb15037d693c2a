/*
 * Maps bank codes to local logo resources and turns a code into a PayLogo. findLogoResId looks the
 * code up in a fixed table, and isSVG tells raw resources from other resources by their resource
 * type. makePayLogo combines the two. A raw hit becomes an SVG logo with a color from
 * CardIconUtil, and any other hit becomes a PNG logo. A miss gives either the generic bank
 * drawable or null.
 */
package ctrip.android.pay.business.utils

import android.content.res.Resources
import android.util.ArrayMap
import androidx.annotation.DrawableRes
import ctrip.android.pay.business.R
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.foundation.FoundationContextHolder
import kotlin.jvm.JvmOverloads

/**
 * 本地资源银行卡logo映射
 */
object LocalCardMapping {

    /**
     * Keys are exact, case-sensitive codes. Entries under R.raw are treated as SVG by isSVG and
     * entries under R.drawable as PNG, so moving an icon between folders changes how makePayLogo
     * renders it.
     */
    private val CARD_MAP = ArrayMap<String, Int>().apply {
        put("ICBC", R.raw.pay_ico_bank_icbc) //|** 工商银行 */
        put("ABC", R.raw.pay_ico_bank_abc) //|** 农业银行 */
        put("BOC", R.raw.pay_ico_bank_boc) //|** 中国银行 */
        put("CCB", R.raw.pay_ico_bank_ccb) //|** 建设银行 */
        put("BOCOM", R.raw.pay_ico_bank_comm) //|** 交通银行 */
        put("PSBC", R.raw.pay_ico_bank_psbc) //|** 邮储银行 */

        //大陆
        put("GDB", R.drawable.pay_ico_bank_gdb) //|** 广发银行 */
        put("CITIC", R.raw.pay_ico_bank_citic) //|** 中信银行 */
        put("CMBC", R.drawable.pay_ico_bank_cmbc) //|** 民生银行 */
        put("CIB", R.raw.pay_ico_bank_cib) //|** 兴业银行 */

        put("CEB", R.drawable.pay_ico_bank_ceb) //|** 光大银行 */
        put("PAB", R.drawable.pay_ico_bank_spabank) //|** 平安银行 */
        put("SHBANK", R.drawable.pay_ico_bank_shbank) //|** 上海银行 */
        put("HXB", R.raw.pay_ico_bank_hxb) //|** 华夏银行 */
        put("NJCB", R.raw.pay_ico_bank_njcb) //|** 南京银行 */

        put("BOB", R.raw.pay_ico_bank_bjbank) //|** 北京银行 */
        put("CMB", R.raw.pay_ico_bank_cmb) //|** 招商银行 */
        put("SPDB", R.raw.pay_ico_bank_spdb) //|** 浦发银行 */
        put("SCB", R.drawable.pay_ico_bank_scb) //|** 渣打银行 */

        //海外卡
        put("MC", R.drawable.pay_ico_bank_master) //|** 万事达 */
        put("VISA", R.drawable.pay_ico_bank_visa) //|** visa */
        put("AMEX", R.drawable.pay_ico_bank_ae) //|** 美国运通 */
        put("DINERS", R.raw.pay_ico_bank_dc) //|** 大莱卡 */
        put("JCB", R.drawable.pay_ico_bank_jcb) //|** JCB */
        put("UNIONPAY", R.drawable.pay_ico_bank_union) //|** 银联 */

        put("CITYBANK", R.drawable.pay_ico_bank_hqbank)
        put("FLASH_TRAVEL", R.drawable.pay_qrcode_bank_card_icon_flash_travel)
    }

    /**
     * 查找本地图片资源
     */
    @JvmOverloads //未匹配使用默认defaultId
    fun findLogoResId(bankCode: String?, defaultId: Int = -1): Int {
        // A null code and an unknown code both fall back to defaultId; for example,
        // findLogoResId("XYZ") gives -1.
        val id = bankCode?.let {
            CARD_MAP[bankCode]?: defaultId
        }?: defaultId
        return id
    }

    fun isSVG(@DrawableRes id: Int): Boolean {
        // An id with no resource, such as the -1 miss value, throws NotFoundException and ends as
        // an empty type name, so the result is false.
        val resourceTypeName: String = try {
            FoundationContextHolder.context.resources.getResourceTypeName(id)
        } catch (e: Resources.NotFoundException) {
            ""
        }
        return resourceTypeName == "raw"
    }

    /**
     * 根据银行编码生成支付logo, svg资源附带颜色
     *
     * @return 未匹配且defaultResId不为空时返回默认银行图标, 否则为null
     */
    @JvmOverloads
    fun makePayLogo(bankCode: String?, defaultResId: Int? = null): PayLogo? {
        // No default is passed here, so -1 marks a miss.
        val logoResId = findLogoResId(bankCode)
        if (logoResId == -1) {
            // Only whether defaultResId is non-null is checked; the returned logo then carries the
            // generic bank drawable.
            return if (null != defaultResId) PayLogo().apply {
                this.pngResId = R.drawable.pay_ico_bank_default
            } else null
        }
        return PayLogo().also {
            if (isSVG(logoResId)) {
                it.svgResId = logoResId
                it.svgColor = CardIconUtil.getBankLogoSvgColor(logoResId, FoundationContextHolder.context)
            } else {
                it.pngResId = logoResId
            }
        }
    }
}
