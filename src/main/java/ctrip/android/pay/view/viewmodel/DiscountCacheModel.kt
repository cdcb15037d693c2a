/*
 * Caches the discount and recommendation state of one payment. It holds the raw server discount
 * and recommend lists, their display-ready adapter lists, the counts, the order amount and the
 * discount currently chosen. Each field is a public @JvmField with Java-style get/set methods that
 * read or write it directly, with no copying or checks. updateDiscount records a newly chosen
 * discount and sets clickSource to 2. isValidate reports whether either display list has anything
 * to show.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.PointZoneModel
import ctrip.android.pay.foundation.server.model.RecommendModel
import ctrip.business.ViewModel

class DiscountCacheModel : ViewModel() {
    @JvmField var showDiscountNum: Int = 0
    @JvmField var cbuDiscountNum: Int = 0
    @JvmField var showRecommendNum: Int = 0
    /**
     * Entries in this list may themselves be null, unlike the entries of recommendList.
     */
    @JvmField var discountModelList: ArrayList<PDiscountInformationModel?>? = null
    @JvmField var recommendList: ArrayList<RecommendModel>? = null
    @JvmField var pointZoneModel: PointZoneModel? = null

    /**
     * 本次下单金额
     */
    @JvmField var orderAmount: Long = 0
    /**
     * These adapter lists are what gets displayed, and they are kept apart from the raw server
     * lists above; isValidate reads only showDiscountList and showRecommendList.
     */
    @JvmField var showDiscountList: List<PayDiscountItemModelAdapter>? = null
    @JvmField var showRecommendList: List<PayDiscountItemModelAdapter>? = null
    @JvmField var newUserRecommendations: List<PayDiscountItemModelAdapter>? = null
    /**
     * Starts at 0; within this class only updateDiscount changes it, setting it to 2.
     */
    @JvmField var clickSource: Int = 0

    /**
     * currentDiscountModel is changed by updateDiscount and its setter, while
     * buSelectedDiscountModel changes only through its own setter, so the two can hold different
     * discounts.
     */
    @JvmField var currentDiscountModel: PDiscountInformationModel? = null
    @JvmField var buSelectedDiscountModel: PDiscountInformationModel? = null

    @JvmField var buSelectedDiscountShowList: List<PayDiscountItemModelAdapter>? = null
    /**
     * Non-null and empty by default, so readers never need a null check.
     */
    @JvmField var bankUrl: String = ""
    @JvmField var specifyRecommendModel: PayDiscountItemModelAdapter? = null

    fun getShowRecommendNum(): Int = showRecommendNum

    fun setShowRecommendNum(showRecommendNum: Int) {
        this.showRecommendNum = showRecommendNum
    }

    fun getCbuDiscountNum(): Int = cbuDiscountNum

    fun setCbuDiscountNum(cbuDiscountNum: Int) {
        this.cbuDiscountNum = cbuDiscountNum
    }

    fun getShowDiscountNum(): Int = showDiscountNum

    fun setShowDiscountNum(showDiscountNum: Int) {
        this.showDiscountNum = showDiscountNum
    }

    fun getDiscountModelList(): ArrayList<PDiscountInformationModel?>? = discountModelList

    fun setDiscountModelList(discountModelList: ArrayList<PDiscountInformationModel?>?) {
        this.discountModelList = discountModelList
    }

    fun getRecommendList(): ArrayList<RecommendModel>? = recommendList

    fun setRecommendList(recommendList: ArrayList<RecommendModel>?) {
        this.recommendList = recommendList
    }

    fun getPointZoneModel(): PointZoneModel? = pointZoneModel

    fun setPointZoneModel(pointZoneModel: PointZoneModel?) {
        this.pointZoneModel = pointZoneModel
    }

    fun getBankUrl(): String = bankUrl

    fun setBankUrl(bankUrl: String) {
        this.bankUrl = bankUrl
    }

    fun getOrderAmount(): Long = orderAmount

    fun setOrderAmount(orderAmount: Long) {
        this.orderAmount = orderAmount
    }

    fun getShowDiscountList(): List<PayDiscountItemModelAdapter>? = showDiscountList

    fun setShowDiscountList(showDiscountList: List<PayDiscountItemModelAdapter>?) {
        this.showDiscountList = showDiscountList
    }

    fun getShowRecommendList(): List<PayDiscountItemModelAdapter>? = showRecommendList

    fun setShowRecommendList(showRecommendList: List<PayDiscountItemModelAdapter>?) {
        this.showRecommendList = showRecommendList
    }

    fun getNewUserRecommendations(): List<PayDiscountItemModelAdapter>? = newUserRecommendations

    fun setNewUserRecommendations(newUserRecommendations: List<PayDiscountItemModelAdapter>?) {
        this.newUserRecommendations = newUserRecommendations
    }

    fun getClickSource(): Int = clickSource

    fun setClickSource(clickSource: Int) {
        this.clickSource = clickSource
    }

    fun getCurrentDiscountModel(): PDiscountInformationModel? = currentDiscountModel

    fun setCurrentDiscountModel(pDiscountInformationModel: PDiscountInformationModel?) {
        currentDiscountModel = pDiscountInformationModel
    }

    fun getBuSelectedDiscountModel(): PDiscountInformationModel? = buSelectedDiscountModel

    fun setBuSelectedDiscountModel(pDiscountInformationModel: PDiscountInformationModel?) {
        buSelectedDiscountModel = pDiscountInformationModel
    }

    fun getBuSelectedDiscountShowList(): List<PayDiscountItemModelAdapter>? = buSelectedDiscountShowList

    fun setBuSelectedDiscountShowList(list: List<PayDiscountItemModelAdapter>?) {
        buSelectedDiscountShowList = list
    }

    /**
     * 直减强制推荐方案
     */
    @JvmField var specifyRecommendBrand: String? = ""

    /**
     * Starts as an empty string rather than null, but the setter accepts null, so callers must
     * handle both.
     */
    fun getSpecifyRecommendBrand(): String? = specifyRecommendBrand

    fun setSpecifyRecommendBrand(specifyRecommendBrand: String?) {
        this.specifyRecommendBrand = specifyRecommendBrand
    }

    /**
     * 用来记录显示的文案
     */
    @JvmField var specifyRecommendText: String? = ""

    /**
     * Like specifyRecommendBrand, this starts empty but may be set to null.
     */
    fun getSpecifyRecommendText(): String? = specifyRecommendText

    fun setSpecifyRecommendText(specifyRecommendText: String?) {
        this.specifyRecommendText = specifyRecommendText
    }

    fun getSpecifyRecommendModel(): PayDiscountItemModelAdapter? = specifyRecommendModel

    fun setSpecifyRecommendModel(payDiscountItemModelAdapter: PayDiscountItemModelAdapter?) {
        specifyRecommendModel = payDiscountItemModelAdapter
    }

    /**
     * Passing null clears the current discount but still sets clickSource to 2.
     */
    fun updateDiscount(pDiscountInformationModel: PDiscountInformationModel?) {
        clickSource = 2
        currentDiscountModel = pDiscountInformationModel
    }

    /**
     * Returns false only when showRecommendList counts as empty for CommonUtil.isListEmpty and
     * showDiscountList is null or has size 0. For example, an empty recommend list with one
     * discount item gives true.
     */
    override fun isValidate(): Boolean {
        return !(CommonUtil.isListEmpty(showRecommendList) && (showDiscountList?.size ?: 0) == 0)

    }
}
