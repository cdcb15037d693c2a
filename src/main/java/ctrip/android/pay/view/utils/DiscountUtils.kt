/*
 * Builds and maintains the discount and recommendation data shown in the payment discount drawer.
 * initDiscountAndRecommendList creates a fresh DiscountCacheModel on the PaymentCacheBean and
 * fills it step by step: recommendation items first, then brand-level discount items, the
 * user-selected and default discount, the specified recommendation and finally the new-user list,
 * with each step reading fields that earlier steps set. Each discount arrives as a
 * PDiscountInformationModel whose supportBrands JSON is expanded into one DiscountSupportBrand per
 * brand, while recommendations become RecommendViewModel items. Both kinds share
 * PayDiscountItemModelAdapter and are merged and ordered by level. The remaining helpers recompute
 * enabled state and rule text against the amount still to pay, match cards, third-party channels
 * and the take-spend model to a chosen discount, and format the text shown.
 */
package ctrip.android.pay.view.utils

import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.business.viewmodel.PayInfoModel
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.PointRuleModel
import ctrip.android.pay.foundation.server.model.PointZoneModel
import ctrip.android.pay.foundation.server.model.RecommendModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.toDecimalString
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.android.pay.view.viewmodel.PayPointCardItemModel
import ctrip.android.pay.view.viewmodel.RecommendViewModel
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel
import ctrip.common.util.DeviceInfoUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.text.DecimalFormat
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own; it writes the DiscountCacheModel on the PaymentCacheBean it is given
 * and asks DataUtil to build the recommend match map, and callers share results through that bean.
 */
object DiscountUtils {
    /**
     * Replaces cacheBean.discountCacheModel on every call, so anything stored there before is
     * dropped. With a null cacheBean only the DataUtil recommend map may be built and every other
     * step is skipped. The numbered steps must run in this order: step 6 searches the show lists
     * built in steps 2 and 3, and step 7 reads the specified recommendation set in step 6.
     */
    fun initDiscountAndRecommendList(
        cacheBean: PaymentCacheBean?,
        recommendList: ArrayList<RecommendModel>?,
        specifyRecommendInfo: String?,
        pointZone: PointZoneModel?
    ) {
        //1、初始化推荐方式和支付方式映射关系map
        if (!CommonUtil.isListEmpty(recommendList)) {
            // Built only when there are server recommendations; getCurrentRecommend later reads
            // DataUtil.recommendMatchMap to map a non-card pay type to a recommend category.
            DataUtil.initRecommendMatchMap()
        }

        if (cacheBean != null) {
            var showRecommendNum = 0
            var cbuDiscountNum = 0
            // Both counts start at 0. If display setting 68 fails to parse, setting 67 is never
            // read and both stay 0; if only 67 fails, showRecommendNum keeps its parsed value and
            // cbuDiscountNum stays 0. The failure is logged and setup continues.
            try {
                showRecommendNum = cacheBean.getStringFromPayDisplaySettings(68).toInt()
                cbuDiscountNum = cacheBean.getStringFromPayDisplaySettings(67).toInt()
            } catch (e: NumberFormatException) {
                PaymentUtil.logTraceOrdinary("recommendOrDiscountNumError", cacheBean.orderInfoModel?.orderID.toString(), cacheBean.busType.toString())
                LogUtil.d("recommendOrDiscountNumError")
            }

            // The fields below copy the raw inputs into the new model so that later steps can read
            // them through discountCacheModel.
            cacheBean.discountCacheModel = DiscountCacheModel()
            cacheBean.discountCacheModel!!.showRecommendNum = showRecommendNum
            cacheBean.discountCacheModel!!.cbuDiscountNum = cbuDiscountNum
            cacheBean.discountCacheModel!!.discountModelList = cacheBean.discountInfoList
            cacheBean.discountCacheModel!!.recommendList = recommendList
            cacheBean.discountCacheModel!!.bankUrl = cacheBean.getStringFromTextList("31000101-34")
            cacheBean.discountCacheModel!!.orderAmount = cacheBean.orderInfoModel.mainOrderAmount.priceValue
            cacheBean.discountCacheModel!!.pointZoneModel = pointZone

            //流直版指定推荐信息
            try {
                // The specify info is a JSON object string, and only its brandId and recommendTxt
                // fields are read, with optString used for both. A string that does not parse is
                // caught below and logged, and both fields are then left unset.
                if (!specifyRecommendInfo.isNullOrBlank()) {
                    val specifyRecommendJson = JSONObject(specifyRecommendInfo)
                    cacheBean.discountCacheModel!!.specifyRecommendBrand = specifyRecommendJson.optString("brandId")
                    cacheBean.discountCacheModel!!.specifyRecommendText = specifyRecommendJson.optString("recommendTxt")
                }
            } catch (e: Exception) {
                PayLogTraceUtil.logTrace("pay_specifyRecommendInfo_parse_error", android.util.Pair("exception", e.message ?: ""))
            }

            //2、获取展示 推荐支付方式List
            cacheBean.discountCacheModel!!.showRecommendList = getShowRecommendList(cacheBean)
            //3、初始化展示 非推荐支付方式List
            if (!CommonUtil.isListEmpty(cacheBean.discountCacheModel!!.discountModelList)) {
                //白条不可用时入参 takeSpendPrice 传空
                val takeSpendPrice = if ((cacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel
                                ?.canUsedBalance?.priceValue ?: 0L) != 0L) getTakeSpendCanUsePrice(
                        !cacheBean.takeSpendViewModel!!.canActivate,
                        cacheBean.takeSpendViewModel!!.financeExtendPayWayInformationModel.canUsedBalance.priceValue
                ) else ""
                // takeSpendPrice is an empty string when the take-spend balance is missing or 0.
                // Otherwise it is the balance text from getTakeSpendCanUsePrice, which is also
                // empty when the product can still be activated, because opened is passed as
                // !canActivate. The returned pair holds the brand-expanded discount list and the
                // number of its items that belong to the first cbuDiscountNum discounts.
                val pair = getAllShowDiscountList(cbuDiscountNum, takeSpendPrice, cacheBean.discountCacheModel!!.discountModelList,
                        cacheBean.orderInfoModel.mainOrderAmount.priceValue,
                        cacheBean.discountCacheModel!!.bankUrl, cacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel)
                // A JSON error in any supportBrands string makes getAllShowDiscountList return
                // null, which leaves showDiscountList and showDiscountNum at the values the new
                // DiscountCacheModel gave them.
                pair?.apply {
                    cacheBean.discountCacheModel!!.showDiscountList = this.first
                    cacheBean.discountCacheModel!!.showDiscountNum = this.second
                }
            }
            //4、设置用户手动操作过的优惠券
            if (cacheBean.isCouponSelected) {
                // The BU-selected discount is the first entry whose discountStatus has bit 0x20
                // set. Its own supportBrands are expanded separately so that step 8 can count
                // them.
                cacheBean.discountCacheModel!!.buSelectedDiscountModel =
                        getBUSelectedDiscount(cacheBean.discountCacheModel!!.discountModelList, cacheBean)
                cacheBean.discountCacheModel!!.buSelectedDiscountShowList =
                        getSupportDiscountList(cacheBean.discountCacheModel!!.buSelectedDiscountModel, cacheBean.discountCacheModel!!.bankUrl)
            }
            //5、更改支付方式后，判断优惠选中状态
            if (cacheBean.isCouponSelectedForPayType
                    && cacheBean.discountCacheModel!!.buSelectedDiscountModel != null) {
                // When the user picked a coupon and then changed pay type, the current discount
                // comes from that coupon via clone(). Otherwise, and only when the cache model's
                // isValidate holds, it is recalculated from the selected pay type's keys and the
                // order amount. If neither branch applies, currentDiscountModel stays as the new
                // cache model set it.
                cacheBean.discountCacheModel!!.currentDiscountModel = cacheBean.discountCacheModel!!.buSelectedDiscountModel?.clone()
            } else if (cacheBean.discountCacheModel!!.isValidate) {
                //5、初始化当前使用优惠
                cacheBean.discountCacheModel!!.currentDiscountModel =
                        getDefaultPayTypeDiscount(cacheBean.discountCacheModel!!.discountModelList,
                                cacheBean.orderInfoModel.mainOrderAmount.priceValue, cacheBean)
            }
            //6、设置包含指定推荐优惠数据
            cacheBean.discountCacheModel!!.specifyRecommendModel = getContainSpecifyRecommend(cacheBean.discountCacheModel)

            //7、初始化新版痛点列表
            cacheBean.discountCacheModel!!.newUserRecommendations = pickRecommendationForNewUser(cacheBean.discountCacheModel!!.showRecommendList, cacheBean)
        }
        //初始化用户操作优惠券选中状态
        if (cacheBean != null) {
            // clickSource is 4 when the user-picked coupon was kept across a pay-type change, and
            // 1 otherwise. When there is no discount cache model, nothing is set.
            if (cacheBean.discountCacheModel?.buSelectedDiscountModel != null
                    && cacheBean.isCouponSelectedForPayType) {
                cacheBean.discountCacheModel!!.clickSource = 4
            } else {
                cacheBean.discountCacheModel?.clickSource = 1
            }
        }

        //8、优惠券仅支持新卡时，默认支付方式填充
        if (cacheBean?.isCouponSelectedNewCard == true
                && cacheBean.discountCacheModel?.buSelectedDiscountShowList?.size == 1) {
            // Runs only when the coupon was chosen for a new card and that coupon expands to
            // exactly one supported brand. The default pay info is then replaced by a fresh
            // PayInfoModel whose selectPayType is fixed at 262144.
            cacheBean.defaultPayInfo = PayInfoModel()
            cacheBean.defaultPayInfo!!.selectPayType = 262144
        }
    }

    /**
     * 抽屉中展示的全部优惠个数
     * 优惠+推荐（新用户时为优惠+新版推荐 discountCacheModel.newUserRecommendations）
     */
    fun getAllDiscountSize(isNewUser: Boolean, discountCacheModel: DiscountCacheModel): Int {
        // Example: 3 discount items plus 2 new-user recommendations gives 5 for a new user. For
        // other users the showRecommendList count is added instead, and a null list counts as 0.
        return if (isNewUser) {
            (discountCacheModel.showDiscountList?.size ?: 0) + (discountCacheModel.newUserRecommendations?.size ?: 0)
        } else {
            (discountCacheModel.showDiscountList?.size ?: 0) + (discountCacheModel.showRecommendList?.size ?: 0)
        }

    }

    /**
     * 处理白条特殊逻辑，当推荐场景时补偿下样式
     */
    fun handleTakeSpendInRecommendList(showRecommendList: List<PayDiscountItemModelAdapter>?, cacheBean: PaymentCacheBean?) {
        // Changes the given items in place. Only items whose brandId is LoanPay receive the
        // overdraft text and the temporary-raise flag from the take-spend model; with a null
        // cacheBean the text becomes null and the flag is whatever isTakeSpendCanTemporyRaise
        // returns for null.
        showRecommendList?.forEach {
            if ("LoanPay" == it.brandId) {
                it.temporaryRaiseTip = cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.overDraftText
                it.isNeedTemporayRaise = PayTakeSendUtil.isTakeSpendCanTemporyRaise(cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel)
            }
        }
    }

    /**
     * 抽屉所有展示优惠、推荐列表
     * 排序 推荐 + 优惠 合并
     * @param isNewUser      是否新用户
     */
    fun getSortListByLevel(showDiscountList: List<PayDiscountItemModelAdapter>?
                           , showRecommendList: List<PayDiscountItemModelAdapter>?
                           , isNewUser: Boolean = false
                           , stillNeedPayAmount: Long = 0L
                           , cacheBean: PaymentCacheBean?): List<PayDiscountItemModelAdapter>? {
        // Returns null when both inputs are empty. A new user, or a call with no recommendations,
        // gets the refreshed discount items followed by cacheBean's newUserRecommendations; the
        // showRecommendList argument is not used on that path.
        if (CommonUtil.isListEmpty(showDiscountList) && CommonUtil.isListEmpty(showRecommendList)) {
            return null
        }

        return if (isNewUser || CommonUtil.isListEmpty(showRecommendList)) {
            val allDisList = ArrayList<PayDiscountItemModelAdapter>()
            val discountList = getShowDiscountList(showDiscountList, stillNeedPayAmount, cacheBean)
            discountList?.let { allDisList.addAll(it) }
            cacheBean?.discountCacheModel?.newUserRecommendations?.let { allDisList.addAll(it) }
            // Sorting happens only when new-user recommendations were appended; otherwise the
            // discount items keep their existing order. Because discountSort is stable, discounts
            // stay ahead of recommendations that have the same level.
            if (discountList?.size != allDisList.size) {
                discountSort(allDisList)
            }
            allDisList
        } else {
            //白条特殊处理
            handleTakeSpendInRecommendList(showRecommendList, cacheBean)
            // With recommendations but no discounts, the recommendation list object passed in is
            // returned as it stands, without re-sorting.
            if (showDiscountList.isNullOrEmpty()) {
                showRecommendList
            } else {
                // A new list holds the refreshed discounts followed by the recommendations, so
                // neither input is reordered. getShowDiscountList still updates the fields of the
                // discount items.
                val allDisList = ArrayList<PayDiscountItemModelAdapter>()
                getShowDiscountList(showDiscountList, stillNeedPayAmount, cacheBean)?.let { allDisList.addAll(it) }
                allDisList.addAll(showRecommendList!!)
                discountSort(allDisList)
                allDisList
            }
        }
    }

    /**
     * Builds at most two items. The first is the specified recommendation when it came from the
     * recommendation list; a match found in the discount list is a DiscountSupportBrand and is
     * skipped. The second is the first point-zone entry, which convertPoint tags with category
     * -199. It reads specifyRecommendModel, so it must run after that field is set.
     */
    private fun pickRecommendationForNewUser(showRecommendList: List<PayDiscountItemModelAdapter>?
                                             , cacheBean: PaymentCacheBean?): List<PayDiscountItemModelAdapter> {
        val result = ArrayList<PayDiscountItemModelAdapter>()

        //1、添加指定brand推荐
        if (cacheBean?.discountCacheModel?.specifyRecommendModel is RecommendViewModel) {
            result.add(cacheBean.discountCacheModel!!.specifyRecommendModel!!)
        }
        //2、添加积分推荐
        if (!showRecommendList.isNullOrEmpty()) {
            showRecommendList.find {
                it is RecommendViewModel && it.recommendCategory == -199
            }?.let { result.add(it) }
        }

        return result
    }

    /**
     * Swaps two elements in place after checking that both indices lie in 0..size-1. On an empty
     * list every index throws IndexOutOfBoundsException.
     */
    fun swap(list: MutableList<PayDiscountItemModelAdapter>, index1: Int, index2: Int) {
        val index = list.size - 1
        if (index1 < 0 || index1 > index) {
            throw IndexOutOfBoundsException()
        }

        if (index2 < 0 || index2 > index) {
            throw IndexOutOfBoundsException()
        }

        val temp = list[index1]
        list[index1] = list[index2]
        list[index2] = temp
    }

    /**
     * Bubble sort by ascending level, done in place. Elements swap only when the left level is
     * strictly greater, so items with equal levels keep their relative order. Example: levels [3,
     * 1, 3, 2] become [1, 2, 3, 3], with the first 3 still ahead of the second. The loop stops
     * after the first pass if that pass swapped nothing.
     */
    fun discountSort(list: MutableList<PayDiscountItemModelAdapter>?) {
        if (list == null || list.size <= 1) {
            return
        }
        var flag = false
        val n = list.size - 1
        for (i in 0 until n) {
            for (j in 0 until n - i) {
                if (list[j].level > list[j + 1].level) {
                    swap(list, j, j + 1)
                    flag = true
                }
            }
            if (!flag) break
        }
    }

    /**
     * 获取指定优惠+推荐展示列表
     */
    fun getSpecifiedSortListByLevel(showDiscountList: List<PayDiscountItemModelAdapter>?, showRecommendList: List<PayDiscountItemModelAdapter>?): List<PayDiscountItemModelAdapter>? {
        // Does the same merge as the non-new-user branch of getSortListByLevel, but does not
        // refresh enabled state or rule text. It returns null when both lists are empty, the
        // recommendation list itself when there are no discounts, and otherwise a new level-sorted
        // list in which discounts come first among equal levels.
        if (CommonUtil.isListEmpty(showDiscountList) && CommonUtil.isListEmpty(showRecommendList)) {
            return null
        }
        if (CommonUtil.isListEmpty(showDiscountList)) {
            return showRecommendList
        }

        val allDisList = ArrayList<PayDiscountItemModelAdapter>()
        if (!CommonUtil.isListEmpty(showDiscountList)) {
            allDisList.addAll(showDiscountList!!)
        }
        showRecommendList?.let { allDisList.addAll(it) }
        discountSort(allDisList)

        return allDisList
    }

    /**
     * 展示非推荐优惠
     * 根据待支付金额判断优惠展示可用/不可用状态
     * stillNeedPayAmount 为待支付金额
     */
    fun getShowDiscountList(showDiscountList: List<PayDiscountItemModelAdapter>?,
                            stillNeedPayAmount: Long,
                            cacheBean: PaymentCacheBean?): List<PayDiscountItemModelAdapter>? {
        // Every element must be a DiscountSupportBrand, because each one is cast without a check.
        // Items are updated in place and the same list object is returned.
        if (showDiscountList != null) {
            for (pData in showDiscountList) {
                val model = pData as DiscountSupportBrand
                // An item is enabled when the amount still to pay reaches the discount's minimum;
                // a missing minimum counts as 0. Example: a minimum of 10000 with
                // stillNeedPayAmount 8000 disables the item, and its rule becomes the unavailable
                // tip showing 100.00. At 10000 the item is enabled and shows the formatted
                // discount title.
                pData.enabled = stillNeedPayAmount >= model.pDiscountInformationModel?.availableMinAmount ?: 0L
                if (pData.enabled) {
                    //白条特殊处理
                    if ("LoanPay" == pData.brandId) {
                        pData.temporaryRaiseTip = cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.overDraftText
                        pData.isNeedTemporayRaise = PayTakeSendUtil.isTakeSpendCanTemporyRaise(cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel)
                    }
                    pData.rule = formatDiscountRule(model.pDiscountInformationModel?.discountTitle)
                } else {
                    pData.rule = formatUnavailableText(model.pDiscountInformationModel?.availableMinAmount)
                }
                pData.payDiscountNotice = model.pDiscountInformationModel?.notice
            }
        }

        return showDiscountList
    }

    fun getTopShowListByNum(list: List<PayDiscountItemModelAdapter>?, showNum: Int): List<PayDiscountItemModelAdapter>? {
        // Returns null for an empty list or a count of 0 or less. It returns the list itself when
        // showNum covers it, and otherwise a subList view of the first showNum items that is
        // backed by the original list. Example: 5 items with showNum 3 gives items 0 to 2.
        return if (CommonUtil.isListEmpty(list) || showNum <= 0) {
            null
        } else {
            if (showNum >= list!!.size) list else list.subList(0, showNum)
        }
    }

    /**
     * 获取展示推荐
     * 推荐 + 积分规则
     */
    private fun getShowRecommendList(cacheBean: PaymentCacheBean?): List<PayDiscountItemModelAdapter>? {
        // Merges the server recommendations with a synthetic point-zone entry, keeps only those
        // whose pay type is available, and sorts them by level. It returns null when nothing
        // survives, never an empty list. discountCacheModel must already be set on the bean, as
        // initDiscountAndRecommendList does first.
        if (cacheBean == null) {
            return null
        }
        val recommendModelList = ArrayList<RecommendModel>()
        //1、提交预填 推荐列表数据
        val showRecommendList = cacheBean.discountCacheModel!!.recommendList
        if (!showRecommendList.isNullOrEmpty()) {
            recommendModelList.addAll(showRecommendList)
        }
        //2、积分规则 recommond(未建模)
        var pointModel = convertPoint(cacheBean.discountCacheModel!!.pointZoneModel)
        pointModel?.let { recommendModelList.add(it) }

        if (recommendModelList.isNotEmpty()) {
            buildPayRecommend(cacheBean, recommendModelList)?.let {
                if (it.isNotEmpty()) {
                    discountSort(it)
                    return it
                }
            }
        }
        return null
    }

    /**
     * Turns the point zone into a recommendation only when it has at least one point rule. The
     * fixed category -199 is how pickRecommendationForNewUser, getCurrentRecommend and
     * buildPayRecommend recognise it, and zoneSortNo becomes its sort level (0 when absent).
     */
    private fun convertPoint(pointZone: PointZoneModel?): RecommendModel? {
        if (CommonUtil.isListEmpty(pointZone?.pointRulesList)) return null

        return RecommendModel().apply {
            category = -199
            level = pointZone?.zoneSortNo ?: 0
            recommendStatus = 1
            itemname = pointZone?.zoneName
            recommendText = pointZone?.zoneDesc
            brandID = "points"
        }
    }

    /**
     * 新版redSale痛点,当前支付方式关联的推荐个数
     * 1 过滤当前支付方式关联推荐个数
     * 2 当前支付方式为信用卡时，筛选出 关联指定卡推荐、积分推荐（积分规则需支持指定卡）
     *
     * 注意 为信用卡场景，被选中信用卡只个数限 心选卡、普通2选一可能性
     */
    fun getCurrentRecommend(payInfoModel: PayInfoModel?
                            , recommendList: List<PayDiscountItemModelAdapter>?
                            , pointZone: PointZoneModel?)
            : List<PayDiscountItemModelAdapter>? {
        // Returns null when there is no pay info or no recommendation. Every item is cast to
        // RecommendViewModel, so the list must hold only recommendations.
        if (payInfoModel == null || CommonUtil.isListEmpty(recommendList)) return null
        //关联信用卡场景
        if (payInfoModel.selectPayType == 2 && payInfoModel.selectCardModel != null) {
            var recommondFeature = 2
            val selectCard = payInfoModel.selectCardModel!!
            if (selectCard.isDiscountCreditCard) {
                recommondFeature = 1
            }


            //过滤当前信用卡关联推荐
            //或积分推荐（指定品牌推荐机制） 有指定卡 or 无支持品牌限制（默认支持）
            val currentPayTypeRecommend = recommendList?.filter {
                it as RecommendViewModel
                //过滤非信用卡推荐、卡列表中包含选中卡的任意推荐
                (it.recommendCategory == recommondFeature && (it.brandId == selectCard.brandId || TextUtils.isEmpty(it.brandId))) ||
                        (it.recommendCategory == -199 && isCurrentPayTypeSupportPoint(payInfoModel, pointZone))

            }

            return if (currentPayTypeRecommend?.isEmpty() == true) null else currentPayTypeRecommend
        } else {
            //其他支付类型关联推荐
            val currentRecommendFeature = DataUtil.recommendMatchMap.get(payInfoModel.selectPayType) ?: 0
            val currentPayTypeRecommend = recommendList?.filter {
                it as RecommendViewModel

                it.recommendCategory == currentRecommendFeature
            }
            return if (currentPayTypeRecommend.isNullOrEmpty()) {
                null
            } else {
                listOf(currentPayTypeRecommend[0])
            }
        }
    }

    /**
     * Returns true only for a card payment whose card reports pointSupported and whose brandId
     * appears in at least one point rule. A null point zone or a null rule list gives false.
     */
    private fun isCurrentPayTypeSupportPoint(payInfoModel: PayInfoModel?, pointZone: PointZoneModel?): Boolean {
        if ((payInfoModel != null && payInfoModel.selectPayType == 2)
                && payInfoModel.selectCardModel != null) {
            //是否支持积分
            if (payInfoModel.selectCardModel!!.pointInfo?.pointSupported != true) {
                return false
            }
            //推荐中是否包含当前支付方式
            if (pointZone?.pointRulesList?.any {
                        it?.brandId == payInfoModel.selectCardModel!!.brandId } == true) {
                return true
            }
        }
        return false
    }

    /**
     * 根据优惠类型，获取所有优惠列表
     *
     * 展示非推荐优惠
     *
     * 权重排序
     * 支持优惠策略升序
     */
    fun getAllShowDiscountList(showNum: Int,
                               takeSpendPrice: String?,
                               discountModelList: ArrayList<PDiscountInformationModel?>?,
                               stillNeedPayAmount: Long,
                               bankUrl: String?,
                               financeExtendPayWayInformationModel: FinanceExtendPayWayInformationModel?
    ): Pair<List<PayDiscountItemModelAdapter>, Int>? {
        // num counts down how many of the first showNum discounts are still to be processed. It
        // starts as the smaller of showNum and the number of eligible discounts.
        var num = 0
        discountModelList?.apply {
            // A discount is eligible when bit 0 of discountStatus is set, bit 1 is clear, and the
            // amount still to pay reaches availableMinAmount. Entries that are not eligible never
            // reach the adapter list.
            val recommandDiscountList =
                    this.filter {
                        (it?.discountStatus!! shr 0 and 0x1) == 0x1 &&
                                //1.2、过滤冗余优惠(根据后端字段标识)
                                (it.discountStatus!! shr 1 and 0x1) != 0x1
                                //满减优惠筛选
                                && stillNeedPayAmount >= it.availableMinAmount
                    }.toCollection(ArrayList())

            val sortedDiscountList = sortDiscountList(recommandDiscountList)

            //拼接品牌列表
            val discountListAdapter = ArrayList<PayDiscountItemModelAdapter>()
            num = if (showNum >= sortedDiscountList!!.size) sortedDiscountList.size else showNum
            //前 showNum 个优惠对应的品牌个数
            var needFillMaxNum = 0
            // needFillMaxNum ends as the adapter-list size at the moment the showNum-th discount
            // with non-blank supportBrands and discountKey has been processed. Example: showNum 2,
            // with A giving 2 valid brands, B giving 1 and C giving 3; num goes from 2 to 1 after
            // A and to 0 after B, so needFillMaxNum is 3 while the list holds 6. Discounts with a
            // blank brand list or key are skipped and not counted. With showNum 0, the first
            // processed discount that leaves the list non-empty sets the value; a negative showNum
            // leaves it at 0.
            sortedDiscountList.forEach {
                if (!it?.supportBrands.isNullOrBlank() &&
                        !it?.discountKey.isNullOrBlank()) {
                    try {
                        // supportBrands is a JSON array of brand objects. Each object becomes a
                        // DiscountSupportBrand that refers to its parent discount and carries the
                        // bank URL, title and notice; a LoanPay brand also gets the take-spend
                        // balance text and overdraft tip. Only brands that report isValidate are
                        // added, with the parent's discountLevel as their sort level.
                        val supportBrandsArray = JSONArray(it?.supportBrands)
                        for (i in 0..(supportBrandsArray.length().dec())) {
                            val brandJsonData = supportBrandsArray.optJSONObject(i)
                            val supportBrand = DiscountSupportBrand(brandJsonData.optInt("brandCatalogCode")
                                    , brandJsonData.optString("bankName"), it, brandJsonData.optInt("status")).apply {
                                brandId = brandJsonData.optString("brandId")
                                cardTypeId = brandJsonData.optInt("cardTypeId")
                                bankCode = brandJsonData.optString("bankcode")
                                if (bankUrl != null) this.bankUrl = bankUrl
                            }

                            supportBrand.rule = it?.discountTitle
                            supportBrand.payDiscountNotice = it?.notice
                            //白条特殊处理
                            if (supportBrand.brandId == "LoanPay") {
                                supportBrand.subTitle = takeSpendPrice ?: ""
                                supportBrand.temporaryRaiseTip = financeExtendPayWayInformationModel?.overDraftText
                                        ?: ""
                                supportBrand.isNeedTemporayRaise = PayTakeSendUtil.isTakeSpendCanTemporyRaise(financeExtendPayWayInformationModel)
                            }
                            if (supportBrand.isValidate) {
                                supportBrand.level = it!!.discountLevel
                                discountListAdapter.add(supportBrand)
                            }
                        }

                        if (num > 0) {
                            num--
                        }
                        if (num == 0 && needFillMaxNum == 0) {
                            needFillMaxNum = discountListAdapter.size
                        }
                    } catch (e: JSONException) {
                        // One malformed supportBrands string makes the whole call return null,
                        // which also discards brands already parsed from earlier discounts.
                        return null
                    }

                }
            }

            return Pair(discountListAdapter, needFillMaxNum)
        }
        // Reached only when discountModelList is null. An empty list still returns a pair holding
        // an empty list and a count of 0.
        return null
    }

    /**
     *
     * 将单个优惠的支持品牌解析成adapter列表
     *
     */
    fun getSupportDiscountList(discountModelList: PDiscountInformationModel?, bankUrl: String?): List<PayDiscountItemModelAdapter>? {
        //拼接品牌列表
        val discountListAdapter = ArrayList<PayDiscountItemModelAdapter>()
        // Expands one discount's supportBrands the same way getAllShowDiscountList does, but
        // without the status and amount filters, the notice or the LoanPay fields. It returns an
        // empty list for a null discount or a blank brand list or key, and null when the JSON does
        // not parse.
        discountModelList?.apply {
            if (!this.supportBrands.isNullOrBlank() &&
                    !this.discountKey.isNullOrBlank()) {
                try {
                    val supportBrandsArray = JSONArray(this.supportBrands)
                    for (i in 0..(supportBrandsArray.length().dec())) {
                        val brandJsonData = supportBrandsArray.optJSONObject(i)
                        val supportBrand = DiscountSupportBrand(brandJsonData?.optInt("brandCatalogCode")
                                , brandJsonData?.optString("bankName"), this, brandJsonData.optInt("status")).apply {
                            brandId = brandJsonData?.optString("brandId") ?: ""
                            cardTypeId = brandJsonData?.optInt("cardTypeId") ?: 0
                            bankCode = brandJsonData?.optString("bankcode") ?: ""
                            if (bankUrl != null) this.bankUrl = bankUrl
                        }

                        supportBrand.rule = this.discountTitle
                        if (supportBrand.isValidate) {
                            supportBrand.level = this.discountLevel
                            discountListAdapter.add(supportBrand)
                        }
                    }
                } catch (e: JSONException) {
                    return null
                }
            }
        }
        return discountListAdapter
    }

    /**
     * 构建推荐数据
     * 1、判断推荐类型，匹配支付列表中是否有合适推荐
     */
    private fun buildPayRecommend(cacheBean: PaymentCacheBean?, recommendList: ArrayList<RecommendModel>?): MutableList<PayDiscountItemModelAdapter>? {
        // Returns null for a missing bean or an empty input. Otherwise it returns a new mutable
        // list, possibly empty, of RecommendViewModel items in input order. Each RecommendModel is
        // copied field by field and given the cache's bank URL when one is set.
        if (cacheBean == null || CommonUtil.isListEmpty(recommendList)) return null

        val recommendModelList = ArrayList<PayDiscountItemModelAdapter>()
        recommendList!!.forEach {
            val model = RecommendViewModel().apply {
                recommendText = it.recommendText
                itemName = it.itemname
                remark = it.remark
                recommendStatus = it.recommendStatus
                recommendCategory = it.category
                brandId = it.brandID
                cardTypeId = it.cardTypeID
                bankCode = it.bankcode
                cardInfoID = it.sCardInfoId
                level = it.level

                cacheBean.discountCacheModel?.bankUrl?.let { url -> bankUrl = url }
            }
            val takeSpendViewModel: TakeSpendViewModel? = cacheBean.takeSpendViewModel
            val financeExtendPayWayInformationModel: FinanceExtendPayWayInformationModel? = takeSpendViewModel?.financeExtendPayWayInformationModel

            //白条特殊处理
            if (model.brandId == "LoanPay") {
                model.temporaryRaiseTip = financeExtendPayWayInformationModel?.overDraftText
                        ?: ""
                model.isNeedTemporayRaise = PayTakeSendUtil.isTakeSpendCanTemporyRaise(financeExtendPayWayInformationModel)
            }

            //判断推荐的支付方式是否可用
            when (model.recommendCategory) {
                -199 -> {
                    // The point entry is available while the point zone still has rules.
                    // Categories 1, 2, 5, 6 and 12 require that pay type to be in supportPayList.
                    // Any other category is looked up as a third-party channel, which must exist
                    // and must not be under maintenance.
                    model.hasRecommend = !CommonUtil.isListEmpty(cacheBean.discountCacheModel?.pointZoneModel?.pointRulesList)
                }
                1 -> {
                    model.hasRecommend =
                            cacheBean.supportPayList!!.contains(1)
                }
                2 -> {
                    model.hasRecommend =
                            cacheBean.supportPayList!!.contains(2)
                }
                5 -> {
                    model.hasRecommend =
                            cacheBean.supportPayList!!.contains(5)
                }
                6 -> {
                    model.hasRecommend =
                            cacheBean.supportPayList.contains(6)
                }
                // Category 12 is also dropped while isTakeSpendSwitch is set. It always gets the
                // take-spend balance text as its subtitle, which is empty when the product can
                // still be activated or the balance is 0.
                12 -> {
                    model.hasRecommend = cacheBean.supportPayList.contains(12)
                    if (model.hasRecommend) {
                        model.hasRecommend = !cacheBean.isTakeSpendSwitch
                    }
                    model.subTitle = getTakeSpendCanUsePrice(!cacheBean.takeSpendViewModel.canActivate
                            , cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue)
                }
                else -> {
                    //三方通道判断处理
                    val thirdPayViewModel = cacheBean.getThirdPayViewModel(model.recommendCategory)
                    if (thirdPayViewModel != null) {
                        model.hasRecommend = !thirdPayViewModel.isMaintain
                    } else {
                        model.hasRecommend = false
                    }
                }
            }
            // A recommendation whose pay type is unavailable is only logged and is left out of the
            // result.
            if (model.hasRecommend) {
                recommendModelList.add(model)
            } else {
                LogUtil.d("PayRecommend", "No recommend pay type, cuz recommend payType but category is ${model.recommendCategory}")
            }
        }
        return recommendModelList
    }


    /**
     * Returns the first discount whose discountStatus has bit 0x20 set, or null unless the bean
     * says a coupon was selected.
     */
    private fun getBUSelectedDiscount(discountInfoList: ArrayList<PDiscountInformationModel?>?
                                      , cacheBean: PaymentCacheBean?): PDiscountInformationModel? {
        return if (cacheBean?.isCouponSelected == true)
            discountInfoList?.firstOrNull { it?.let { discountStatus -> discountStatus.discountStatus and 0x20 } == 0x20 } else null
    }

    /**
     * 根据选择支付列表，初始化优惠（key）对应支持列表
     * @param discountList 优惠全集表
     */
    @JvmStatic
    fun getDefaultPayTypeDiscount(discountList: ArrayList<PDiscountInformationModel?>?
                                  , stillNeddPayAmount: Long
                                  , cacheBean: PaymentCacheBean?): PDiscountInformationModel? {
        //当前状态支付方式 优惠key 与discountlist匹配， 找到最大优惠
        val supportDiscountKeys = getSupportDiscountKeys(cacheBean)

        // Finds the best discount for the pay type currently selected on the bean. It fetches that
        // pay type's supported keys first and then matches them against the full discount list.
        return getPayTypeMaxDiscount(discountList, stillNeddPayAmount, supportDiscountKeys)
    }

    /**
     * 根据key list 找到最大可用优惠（A-B）
     */
    fun getPayTypeMaxDiscount(discountInfoList: ArrayList<PDiscountInformationModel?>?
                              , stillNeddPayAmount: Long
                              , supportedDiscountKeys: String?): PDiscountInformationModel? {
        //1、优惠数据是否已初始化
        if (CommonUtil.isListEmpty(discountInfoList)) return null
        //2、检测当前支付方式key支持列表
        if (supportedDiscountKeys.isNullOrBlank()) return null
        //3、排序
        val sortList = sortDiscountList(discountInfoList)
        //4、先遍历A
        return (sortList?.firstOrNull {
            // After sortDiscountList orders the candidates, the first one wins if its
            // discountStatus has bit 0 set, its minimum amount is met and its key occurs in
            // supportedDiscountKeys. The key test is a substring test on the whole key string,
            // unlike isSupportDiscount, which splits on |. If nothing matches, the same scan is
            // repeated requiring both bits 0 and 1 to be set.
            1 == it?.discountStatus!! and 0x1 && stillNeddPayAmount >= it.availableMinAmount
                    && supportedDiscountKeys.contains(it.discountKey)
        }
                ?: sortList?.firstOrNull {
                    3 == it?.discountStatus!! and 0x3 && stillNeddPayAmount >= it.availableMinAmount
                            && supportedDiscountKeys.contains(it.discountKey)
                })
    }

    /**
     * 获取支付类型 对应优惠key
     */
    fun getSupportDiscountKeys(cacheBean: PaymentCacheBean?): String {
        // Takes the key string from the first source that fits the selected pay type, checked in
        // this order. When containPayType reports 2, the selected card's keys are used. A
        // third-party pay type with a selected third-party model uses that model's keys, and 512
        // uses the take-spend model's keys. Any other case, or a null bean, gives an empty string,
        // which getPayTypeMaxDiscount rejects as blank.
        return if (cacheBean != null) {
            when {
                //信用卡场景、非白条优惠，过滤到具体 信用卡Or储蓄卡
                PaymentType.containPayType(cacheBean.selectPayInfo.selectPayType, 2) ->
                    cacheBean.selectPayInfo.selectCardModel.supportedDiscountKeys
                //一级三方
                OrdinaryPayThirdUtils.isThirdPay(cacheBean.selectPayInfo.selectPayType)
                        && cacheBean.selectThirdPayViewModel != null ->
                    cacheBean.selectThirdPayViewModel.infoModel.supportedDiscountKeys
                PaymentType.containPayType(cacheBean.selectPayInfo.selectPayType, 512) ->
                    cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.supportedDiscountKeys
                else -> ""
            }
        } else {
            ""
        }
    }

    /**
     * 支持该优惠的支付列表数据 ,保持原顺序不动
     * data 数据产生有CACHEBEAN
     */
    fun getSupportDiscountPayTypeList(discountSupportBrand: DiscountSupportBrand?, cacheBean: PaymentCacheBean?): SparseArray<Any?>? {
        // Returns null when the brand or bean is missing, and otherwise a SparseArray that may be
        // empty. The key records the kind of data. Card matches for catalog codes 3, 1 and 2 all
        // go under key 3 as a list, the take-spend model goes under 128, and one third-party model
        // goes under 4. Other catalog codes leave the array empty.
        if (discountSupportBrand == null || cacheBean == null) {
            return null
        }

        val pDataMap = SparseArray<Any?>()

        when (discountSupportBrand.brandCatalogCode) {
            // For catalog 3, the brand's brandId may hold several comma-separated brands. Cards
            // are collected brand by brand, each group keeping its bank-list order, and only cards
            // whose supported keys include the discount key are kept.
            3 -> {
                //1、按品牌获取卡列表数据
                cacheBean.bankListOfUsed?.let { bankList ->
                    //满足品牌、优惠key的卡
                    val result = ArrayList<CreditCardViewItemModel>()
                    //brandIds优惠券携带品牌，带,
                    discountSupportBrand.brandId?.split(",")?.forEach { brandId ->
                        //1.1 brandId 需要校验支付品牌  1.2 支持该优惠校验
                        val unionBanks = bankList.filter {
                            brandId == it.brandId &&
                                    isSupportDiscount(it.supportedDiscountKeys, discountSupportBrand.pDiscountInformationModel?.discountKey)
                        }
                        if (!CommonUtil.isListEmpty(unionBanks)) {
                            result.addAll(unionBanks)
                        }
                    }
                    //卡列表数据
                    if (!CommonUtil.isListEmpty(result)) {
                        pDataMap.put(3, result)
                    }
                }
            }
            // Catalog 1 takes only cards that are not discount credit cards. When the brand
            // carries a brand id, brandId and cardTypeId must also match; otherwise any such card
            // that supports the discount key qualifies.
            1 -> {
                //2、获取非优惠信用卡的卡列表数据
                cacheBean.bankListOfUsed?.let { bankList ->
                    val debitCardData = if (discountSupportBrand.isHasBrandId)
                        bankList.filter {
                            !it.isDiscountCreditCard
                                    && it.brandId == discountSupportBrand.brandId
                                    && it.cardTypeId == discountSupportBrand.cardTypeId
                                    && isSupportDiscount(it.supportedDiscountKeys, discountSupportBrand.pDiscountInformationModel?.discountKey)
                        }
                    else
                        bankList.filter {
                            !it.isDiscountCreditCard &&
                                    isSupportDiscount(it.supportedDiscountKeys, discountSupportBrand.pDiscountInformationModel?.discountKey)
                        }
                    if (!CommonUtil.isListEmpty(debitCardData)) {
                        pDataMap.put(3, debitCardData)
                    }
                }
            }
            // Catalog 2 follows the same rules as catalog 1 but keeps only discount credit cards.
            2 -> {
                //3、获取优惠信用卡的卡列表数据
                cacheBean.bankListOfUsed?.let { bankList ->
                    val promiseCardData = if (discountSupportBrand.isHasBrandId)
                        bankList.filter {
                            it.isDiscountCreditCard
                                    && it.brandId == discountSupportBrand.brandId
                                    && it.cardTypeId == discountSupportBrand.cardTypeId
                                    && isSupportDiscount(it.supportedDiscountKeys, discountSupportBrand.pDiscountInformationModel?.discountKey)
                        }
                    else
                        bankList.filter {
                            it.isDiscountCreditCard && isSupportDiscount(it.supportedDiscountKeys, discountSupportBrand.pDiscountInformationModel?.discountKey)
                        }

                    if (!CommonUtil.isListEmpty(promiseCardData)) {
                        pDataMap.put(3, promiseCardData)
                    }
                }
            }
            // The take-spend model is added only when its finance model's brandId equals the
            // brand's brandId.
            128 -> {
                //4、获取白条数据
                cacheBean.takeSpendViewModel?.let { takeSendModel ->
                    if (takeSendModel.financeExtendPayWayInformationModel?.let { it.brandId == discountSupportBrand.brandId } == true)
                        pDataMap.put(128, cacheBean.takeSpendViewModel)
                }
            }
            // Only the first third-party model whose info brandId equals the brand's brandId is
            // stored.
            4 -> {
                //5、获取三方数据
                cacheBean.thirdPayViewModels?.let { thirdDataList ->
                    if (thirdDataList.isNotEmpty()) {
                        //匹配指定支付品牌
                        val thirdData = thirdDataList.filter { it.infoModel?.let { info -> info.brandId == discountSupportBrand.brandId } == true }
                        if (!CommonUtil.isListEmpty(thirdData)) {
                            pDataMap.put(4, thirdData[0])
                        }
                    }
                }
            }
            else -> {
            }
        }

        return pDataMap
    }

    /**
     * 通过积分规则的 cardInfoIds 在常用卡列表中寻找匹配卡信息
     */
    fun lookForCardsByPointRule(rule: PointRuleModel?, cacheBean: PaymentCacheBean?): List<CreditCardViewItemModel>? {
        // Returns null for a null rule, blank sCardInfoIds or a null bean. Each id from
        // CharsSplitter is wrapped in a probe CreditCardViewItemModel that carries only cardInfoId
        // and is compared with ==, so matching depends on that class's equals. The first equal
        // card for each id is added, in id order.
        rule?.let {
            if (!rule.sCardInfoIds.isNullOrBlank() && cacheBean != null) {
                val resultCardList = ArrayList<CreditCardViewItemModel>()
                //搜索卡列表，通过cardInfoId
                CharsSplitter(rule.sCardInfoIds).forEach {
                    var con = CreditCardViewItemModel().apply {
                        cardInfoId = it
                    }
                    cacheBean.bankListOfUsed?.firstOrNull {
                        con == it
                    }?.let { resultCardList.add(it) }

                }
                return resultCardList
            }
        }
        return null
    }

    /**
     * 支持积分的卡组合
     * 根据积分规则的 cardInfoIds 匹配银行卡列表中的卡信息
     */
    fun makeCardsSupportPoint(pointRules: ArrayList<PointRuleModel>?, cacheBean: PaymentCacheBean?): List<PayPointCardItemModel?>? {
        // Matching runs on a background thread while the caller blocks on a zero-permit Semaphore
        // for up to 3 seconds. Results go into cardList in one synchronized addAll, so the caller
        // sees either no cards or the complete set, never part of it. It returns null only for
        // empty rules or a null bean.
        if (pointRules.isNullOrEmpty() || cacheBean == null) return null

        //后台线程匹配卡信息，最多等待3秒
        val handleObject = Semaphore(0)
        val cardList = ArrayList<PayPointCardItemModel?>()
        try {
            ThreadUtils.runOnBackgroundThread(Runnable {
                val cards = ArrayList<PayPointCardItemModel?>()

                //通过 cardInfoIds 选取可用银行卡列表
                pointRules?.forEach { rules ->
                    rules.sCardInfoIds?.let { it ->
                        val cardIds = it.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Ids are split on commas with trailing empty pieces dropped. Each card in
                        // bankListOfUsed that equals an id probe becomes one item paired with its
                        // rule, so a card listed under several rules appears once per rule.
                        cardIds.forEach {
                            var tem = CreditCardViewItemModel()
                            tem.cardInfoId = it
                            cacheBean.bankListOfUsed?.find {
                                it == tem
                            }?.let {
                                cards.add(PayPointCardItemModel().apply {
                                    cardData = it
                                    pointRule = rules
                                })
                            }
                        }

                    }
                }

                //卡片信息相同，优惠积分规则下置
                for (index in 0 until cards.size) {
                    for (rightIndex in index.inc() until cards.size) {
                        if (cards[index]?.cardData?.cardInfoId == cards[rightIndex]?.cardData?.cardInfoId) {
                            //调换
                            cards[rightIndex] = cards[index].also {
                                cards[index] = cards[rightIndex]
                            }
                        }
                    }
                }

                synchronized(cardList) {
                    cardList.addAll(cards)
                }
                handleObject.release()
            })

            // tryAcquire gives up after 3 seconds. Its result is not checked, and the method
            // returns whatever cardList holds at that moment.
            handleObject.tryAcquire(3, TimeUnit.SECONDS)
        } catch (e: Exception) {
            //降级
            handleObject.release()
        }
        // The copy is made under the same lock, so a late background addAll cannot change the list
        // the caller receives.
        return synchronized(cardList) { ArrayList(cardList) }
    }

    /**
     * 优惠json指定优惠列表数据支持品牌校验
     */
    fun isSupportDiscount(supportedDiscountKeys: String?, discountKey: String?): Boolean {
        // Returns true on an exact match, and otherwise when discountKey equals one of the
        // |-separated pieces. Example: keys K1|K2 with K2 gives true, and with K gives false. A
        // null supportedDiscountKeys always gives false.
        return if (supportedDiscountKeys != null && supportedDiscountKeys == discountKey) {
            true
        } else {
            supportedDiscountKeys?.split("|")?.contains(discountKey) == true
        }
    }

    /**
     * 部分优惠不可用
     * true: 部分不可用 (依附于 全品牌支持）
     */
    fun isPartUnavailable(showDiscountList: List<PayDiscountItemModelAdapter>?, stillNeedPayAmount: Long): Boolean {
        // Returns true when at least one item's minimum amount is more than the amount still to
        // pay. Example: minimums 5000 and 20000 with 10000 to pay gives true. A null list gives
        // false, and each item must be a DiscountSupportBrand with a discount model.
        if (showDiscountList != null) {
            return showDiscountList.filter {
                stillNeedPayAmount < (it as DiscountSupportBrand).pDiscountInformationModel!!.availableMinAmount
            }.isNotEmpty()
        } else {
            return false
        }
    }

    //全部可用
    fun isAllAvailable(showDiscountList: List<PayDiscountItemModelAdapter>?, stillNeedPayAmount: Long): Boolean {
        // Returns true when no item's minimum is more than the amount still to pay, which includes
        // an empty list. A null list gives false.
        if (showDiscountList != null) {
            return showDiscountList.filter {
                stillNeedPayAmount < (it as DiscountSupportBrand).pDiscountInformationModel!!.availableMinAmount
            }.isEmpty()
        } else {
            return false
        }
    }

    /**
     * 全部不可用
     */
    fun isAllUnavailable(showDiscountList: List<PayDiscountItemModelAdapter>?, stillNeedPayAmount: Long): Boolean {
        // Returns true when no item's minimum is met, so an empty list also gives true while a
        // null list gives false. Example: minimums 5000 and 20000 with 3000 to pay gives true.
        if (showDiscountList != null) {
            return showDiscountList.filter {
                stillNeedPayAmount >= (it as DiscountSupportBrand).pDiscountInformationModel!!.availableMinAmount
            }.isEmpty()
        } else {
            return false
        }
    }

    /**
     * 从所有展示优惠 中获取要展示的优惠条数
     *
     * @param showDiscountList  所有优惠列表数据，以品牌支持分类
     * @param num 需要展示优惠品类数
     */
    fun getDiscountSupportBrandListByNum(showDiscountList: List<PayDiscountItemModelAdapter>?, num: Int, stillNeedPayAmount: Long): List<PayDiscountItemModelAdapter>? {
        // Returns null when num is 0 or the list is empty. Items are refreshed in place as in
        // getShowDiscountList, but only up to the item where the walk stops, and items that are
        // not DiscountSupportBrand are skipped.
        if (num == 0 || CommonUtil.isListEmpty(showDiscountList)) {
            return null
        }

        val disList = ArrayList<PayDiscountItemModelAdapter>()
        //默认是为了展示优惠的品类数,统计已经展示品牌个数
        var needFillDiscountNum = 0
        showDiscountList?.forEach {
            if (it !is DiscountSupportBrand) {
                return@forEach
            }
            it.enabled = it.pDiscountInformationModel?.availableMinAmount ?: 0L <= stillNeedPayAmount
            if (it.enabled) {
                it.rule = formatDiscountRule(it.pDiscountInformationModel?.discountTitle)
            } else {
                it.rule = formatUnavailableText(it.pDiscountInformationModel?.availableMinAmount)
            }

            //设置展示优惠notice
            it.payDiscountNotice = it.pDiscountInformationModel?.notice

            // needFillDiscountNum counts how often an enabled item's discount differs from that of
            // the last added item, so the result holds the enabled items of the first num runs of
            // discounts. Example: num 2 with enabled A1, A2, B1 and C1 adds A1, A2 and B1; C1 then
            // raises the count to 2 and the method returns [A1, A2, B1]. Disabled items are
            // skipped and do not break a run.
            if (it.enabled) {
                if (disList.size >= 1 && (disList[disList.size - 1] as? DiscountSupportBrand)?.pDiscountInformationModel
                        != it.pDiscountInformationModel) {
                    needFillDiscountNum++
                }
                if (needFillDiscountNum == num) {
                    //优惠品类个数达到展示个数，返回已添加数据
                    return disList
                }
                disList.add(it)
            }
        }
        return disList
    }

    /**
     * 判断列表内容是否多于指定个数
     */
    fun isHasMore(showList: List<PayDiscountItemModelAdapter>?, num: Int): Boolean {
        return showList != null && showList.size > num
    }

    /**
     * 从model cache中删除指定discountKey的优惠
     */
    @JvmStatic
    fun removeDiscount(discountCacheModel: DiscountCacheModel?, discountKey: String?) {
        // Replaces showDiscountList with a new mutable list that lacks every brand item of that
        // discount. Each item must be a DiscountSupportBrand.
        if (discountKey != null && discountCacheModel != null) {
            discountCacheModel.showDiscountList = discountCacheModel.showDiscountList?.filter {
                (it as DiscountSupportBrand).pDiscountInformationModel?.discountKey != discountKey
            }?.toMutableList()
        }

        // A specified recommendation that came from the discount list is cleared when its discount
        // key equals discountKey. A specified model of recommendation type is never touched here.
        if (discountCacheModel?.specifyRecommendModel is DiscountSupportBrand) {
            val specifyCop = (discountCacheModel?.specifyRecommendModel as
                    DiscountSupportBrand).pDiscountInformationModel
            if (specifyCop?.discountKey == discountKey) {
                discountCacheModel?.specifyRecommendModel = null
            }
        }
    }

    /**
     * 获取白条可用额度文案
     */
    fun getTakeSpendCanUsePrice(opened: Boolean, canUsedPrice: Long? = 0): String {
        // Builds balance label, currency label and amount only when opened is true and the amount
        // is non-zero. A null or 0 amount, or opened false, gives an empty string. Callers in this
        // file pass opened as !canActivate.
        var takeSpendCanUsePrice = ""
        if (opened) {
            if (canUsedPrice != null && canUsedPrice != 0L) {
                takeSpendCanUsePrice = getString(R.string.pay_take_spend_balance) + getString(R.string.pay_rmb) + canUsedPrice.toDecimalString()
            }
        }
        return takeSpendCanUsePrice
    }


    /**
     * Appends a 0.5dp divider in the pay_color_eeeeee colour, indented 54dp on the left and 15dp
     * on the right. It uses the context held by FoundationContextHolder rather than the parent's
     * context.
     */
    fun addLineView(parentView: ViewGroup) {
        val lineView = View(FoundationContextHolder.context)
        lineView.setBackgroundColor(ContextCompat.getColor(FoundationContextHolder.context, R.color.pay_color_eeeeee))
        val lineParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(0.5f))
        lineParams.leftMargin = DeviceInfoUtil.getPixelFromDip(54.0f)
        lineParams.rightMargin = DeviceInfoUtil.getPixelFromDip(15.0f)
        parentView.addView(lineView, lineParams)
    }

    /**
     * 优惠规则 对应指定文案 样式展示
     */
    @JvmStatic
    fun formatDiscountRule(origin: String?): CharSequence {
        // Empty input gives an empty string. Literal backslash-n sequences in the text become real
        // line breaks. The text is then split on **; even-indexed pieces are appended plain and
        // odd-indexed pieces bold, so text between a pair of markers is bolded. Example: Save
        // **10** today gives Save, a bold 10, and today.
        if (TextUtils.isEmpty(origin)) return ""
        val result = PaymentUtil.replaceString(origin, "\\n", "\n")

        val chars = CharsSplitter(result, "**")
        val builder = CharsHelper.MultiSpanBuilder()

        //"**"之间的文案加粗
        chars.forEachIndexed { index, part ->
            if (index % 2 == 0) {
                builder.append(part)
            } else {
                builder.append(part, StyleSpan(Typeface.BOLD))
            }
        }

        return builder.build()
    }

    /**
     * Divides the amount by 100 and formats it with two decimals into the unavailable tip.
     * Example: 5000 becomes 50.00, and null becomes 0.00.
     */
    private fun formatUnavailableText(amount: Long?): CharSequence {
        return String.format(getString(R.string.pay_discount_unavailable_tip),
                DecimalFormat("0.00").format((amount ?: 0L) / 100.0))
    }

    fun getFlashTravelLogo(): PayLogo {
        return PayLogo().apply {
            pngResId = R.drawable.pay_qrcode_bank_card_icon_flash_travel
        }
    }

    /**
     * Null or 0 resource ids are ignored. Otherwise the string is resolved and shown as a toast on
     * the UI thread, so the method can be called from a background thread.
     */
    fun showToastInUiThread(strResId: Int?) {
        if (strResId == null || strResId == 0) return
        ThreadUtils.runOnUiThread(Runnable {
            CommonUtil.showToast(getString(strResId))
        })
    }

    /**
     * 获取本次是否推荐指定卡
     * 1.配置不为null
     * 2.推荐列表内  有当前指定推荐卡
     */
    fun getContainSpecifyRecommend(discountModel: DiscountCacheModel?): PayDiscountItemModelAdapter? {
        // Searches only for a non-blank specified brand, first among the shown discount items and
        // then among the recommendations, and returns the first item whose brandId equals it. The
        // result can therefore be either a DiscountSupportBrand or a RecommendViewModel.
        if (discountModel != null && !discountModel.specifyRecommendBrand.isNullOrBlank()) {
            val specifyBrand = discountModel.specifyRecommendBrand

            return getPayDiscountItemModelAdapter(discountModel.showDiscountList, specifyBrand)
                    ?: getPayDiscountItemModelAdapter(discountModel.showRecommendList, specifyBrand)
        }
        return null
    }

    private fun getPayDiscountItemModelAdapter(showList: List<PayDiscountItemModelAdapter>?, specifyBrand: String?): PayDiscountItemModelAdapter? {
        showList?.forEach { recommend ->
            if (recommend.brandId?.let { it == specifyBrand } == true) {
                return recommend
            }
        }
        return null
    }

    /**
     * 是否展示 指定卡推荐 Native侧能力，依赖AB实验
     */
    fun isSpecifyRecommendA(abTestInfo: String?): Boolean {
        // Blank test info, and every value except B, C, D and E, count as the A case, so the
        // specified recommendation is shown by default.
        if (abTestInfo.isNullOrBlank()) {
            return true
        }
        return when (abTestInfo) {
            "B", "C", "D", "E" -> false
            else -> true
        }
    }


}
