/*
 * Selects and orders discount coupons for fast pay. A coupon counts as available when bit 1 of
 * discountStatus is set. The sorted results go through sortDiscountList, which orders by
 * discountLevel ascending, with 0 moved last, then by discountAmount descending.
 * findSupportedPayTypes works the other way round, gathering the bound cards, third-party methods
 * and finance extend method whose supportedDiscountKeys contain a given key.
 */
package ctrip.android.pay.fastpay.utils

import android.util.SparseArray
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter

object FastPayDiscountHelper {

    /**
     * 过滤出有效优惠券
     */
    @JvmStatic
    fun filterAvailableCoupons(
        discountInfoList: List<PDiscountInformationModel>?
    ): ArrayList<PDiscountInformationModel>? {
        // Keeps a model only when bit 1 of discountStatus is set, so status 3 passes and status 2
        // does not; a null list returns null.
        return discountInfoList?.filter { model: PDiscountInformationModel ->
            model.discountStatus and 1 == 1
        } as? ArrayList<PDiscountInformationModel>
    }

    /**
     * 过滤出除目标优惠券以外的有效优惠券集合
     */
    fun filterOtherAvailableCoupons(
        discountInfoList: List<PDiscountInformationModel>?,
        discountKey: String? = null
    ): ArrayList<PDiscountInformationModel>? {
        // A null discountKey excludes only models whose discountKey is also null.
        return discountInfoList?.filter { model: PDiscountInformationModel ->
            model.discountStatus and 1 == 1 && model.discountKey != discountKey
        } as? ArrayList<PDiscountInformationModel>
    }

    // Level 0 is treated as lowest priority; sorts by level, then by amount descending
    private fun sortDiscountList(discountInfoList: List<PDiscountInformationModel>): ArrayList<PDiscountInformationModel> {
        // Example: levels 0, 2, 2 with amounts 5, 10, 30 sort as level 2/30, then level 2/10, then
        // the former level 0.
        return discountInfoList
            .map { model ->
                model.apply {
                    // The level is rewritten on the caller's model objects, so a 0 stays
                    // Int.MAX_VALUE after the call.
                    if (discountLevel == 0) this.discountLevel = Int.MAX_VALUE
                }
            }
            .sortedWith(
                compareBy({ it.discountLevel }, { -it.discountAmount })
            )
            .let { ArrayList(it) }
    }

    /**
     * 筛选银行卡可用的优惠券集合，该集合按规则排序
     */
    @JvmStatic
    fun filterBankCardDiscount(discounts: List<PDiscountInformationModel>?): List<PDiscountInformationModel>? {
        if (discounts == null) return null

        val discountList = filterAvailableCoupons(discounts)
        return ArrayList(sortDiscountList(discountList!!).filter {
            // Bit 2 of supportCatalogs marks bank-card support; filtering after sorting keeps the
            // priority order.
            it.supportCatalogs and 2 == 2
        })
    }

    /**
     * 获取指定支付方式的可用优惠券
     */
    @JvmStatic
    fun getPrimaryDiscount(
        discounts: List<PDiscountInformationModel>?,
        supportedDiscountKeys: CharsSplitter? = CharsSplitter()
    ): PDiscountInformationModel? {
        // With no supported keys nothing can match, so the sorted search is skipped.
        if (supportedDiscountKeys == null || supportedDiscountKeys.isEmpty()) {
            return null
        }
        // The first sorted coupon that is available and whose key is in supportedDiscountKeys
        // wins; the elvis branch runs only when this finds nothing.
        return discounts?.let { list ->
            sortDiscountList(list).find { it.discountStatus and 1 == 1 && supportedDiscountKeys.contains(it.discountKey) }
        } ?: discounts?.let { list ->
            // Fall back to discounts whose status has both bits 0x1 and 0x2 set
            sortDiscountList(list).find { it.discountStatus and 3 == 3 && supportedDiscountKeys.contains(it.discountKey) }
        }
    }

    /**
     * 获取所有可用优惠券中，排序第一的优惠券作为推荐优惠券
     */
    @JvmStatic
    fun filterRecommendDiscount(discounts: List<PDiscountInformationModel>?): PDiscountInformationModel? {
        if (discounts == null) return null
        // An empty available list yields null through firstOrNull.
        return sortDiscountList(filterAvailableCoupons(discounts)!!).firstOrNull()
    }

    /**
     * 找出所有支持该优惠券的支付方式
     * @param discountKey 优惠券key
     * @param cacheBean
     * @return 支持该优惠券的支付方式，用[Int]作为key：绑定的银行卡(key=1)、第三方(key=2)和金融扩展支付方式(key=3)。
     */
    @JvmStatic
    fun findSupportedPayTypes(discountKey: String?, cacheBean: FastPayCacheBean?): SparseArray<Any>? {
        // A blank key or missing cacheBean gives null, while no matches give an empty SparseArray.
        if (discountKey.isNullOrBlank() || cacheBean == null) return null
        return SparseArray<Any>().apply {
            cacheBean.bankCardInfo.bindCardList?.filter {
                CharsSplitter(it.supportedDiscountKeys).contains(discountKey)
            }?.let { ArrayList(it) }?.also {
                // Keys 1 and 2 hold ArrayLists and are added only when non-empty; key 3 holds the
                // finance model itself.
                if (!CommonUtil.isListEmpty(it)) put(1, it)
            }
            cacheBean.thirdPayInfoList?.filter {
                CharsSplitter(it.supportedDiscountKeys).contains(discountKey)
            }?.let { ArrayList(it) }?.also {
                if (!CommonUtil.isListEmpty(it)) put(2, it)
            }
            cacheBean.financeExtendPayWayInformationModel?.also {
                if (CharsSplitter(it.supportedDiscountKeys).contains(discountKey)) {
                    put(3, it)
                }
            }
        }
    }
}
