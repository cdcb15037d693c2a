/*
 * Builds and routes the discount and recommendation choices on the payment page, and logs what the
 * user sees and taps. The top-of-page view, the full discount list and the BU-selected list all
 * get their item clicks from onDiscountItemClick. That listener sorts each item into a bank-card
 * half page, a point-card page, a card-bin entry or a direct pay-type callback. Two pieces of
 * state are shared across these flows. mCheckedItemView records the last clicked item view so the
 * card and point half pages can mark it checked while open and unchecked on close. mRulePresenter
 * is created on first use and reused for every rule page afterwards. Data comes from the
 * DiscountCacheModel passed to the constructor and from the PaymentCacheBean passed to each call,
 * and all outcomes go back through IPayTypeCallback.
 */
package ctrip.android.pay.presenter

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.foundation.util.payFileWritePaymentLog
import ctrip.android.pay.foundation.util.payGetBasicData
import ctrip.android.pay.foundation.util.payLogCode
import ctrip.android.pay.foundation.util.payLogPage
import ctrip.android.pay.foundation.util.payLogTrace
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.commonview.PayTypeDiscountItemView
import ctrip.android.pay.view.commonview.TopDiscountView
import ctrip.android.pay.view.fragment.PayCardDiscountHalfFragment
import ctrip.android.pay.view.fragment.PayPointCardHalfFragment
import ctrip.android.pay.view.fragment.PayTypeDiscountHalfFragment
import ctrip.android.pay.view.iview.IDiscountDisplayedView
import ctrip.android.pay.view.iview.IGoDescriptionView
import ctrip.android.pay.view.listener.IDiscountRuleClickListener
import ctrip.android.pay.view.listener.IPayTypeCallback
import ctrip.android.pay.view.listener.OnDiscountItemClickListener
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.getHalfFragmentContentHeight
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.viewholder.PayBaseDiscountViewHolder
import ctrip.android.pay.view.viewmodel.DiscountCacheModel
import ctrip.android.pay.view.viewmodel.DiscountSupportBrand
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel
import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter
import ctrip.android.pay.view.viewmodel.PayPointCardItemModel
import ctrip.android.pay.view.viewmodel.RecommendViewModel
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.common.log.ActionLogger
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * Both constructor values may be null. Methods that use discountCacheModel through ?. skip that
 * work when it is null, while getAllDiscountList returns null. iPayTypeCallback is always called
 * through ?., so a null callback turns every selection into a no-op.
 */
class DiscountPresenter(val discountCacheModel: DiscountCacheModel?,
                        val iPayTypeCallback: IPayTypeCallback?) {
    /**
     * Set from the view passed to each discount item click when that view is a
     * PayTypeDiscountItemView, otherwise null. setClickedItemViewChecked acts only on this view.
     */
    private var mCheckedItemView: PayTypeDiscountItemView? = null
    /**
     * Makes logCodeByFristShow do its work once for each presenter instance.
     */
    private var isFirst = true
    /**
     * Built on the first go2RulePage call from that call's cacheBean, then reused, so later calls
     * keep the first bean's agreement contents and order data.
     */
    private var mRulePresenter: PayDescriptionRulePresenter? = null

    /**
     * Returns early when viewHolder or cacheBean is null, and leaves isFirst set so a later call
     * with real values still runs.
     */
    fun logCodeByFristShow(fragment: CtripServiceFragment?, viewHolder: PayBaseDiscountViewHolder?, cacheBean: PaymentCacheBean?) {
        if (viewHolder == null || cacheBean == null) return
        // Any exception is caught below and written to the payment log, so a bad item never breaks
        // the page.
        try {
            if (isFirst) {
                // Cleared before the work starts, so the logging and auto-open happen at most once
                // even if an exception stops them partway.
                isFirst = false
                if (viewHolder.view is IDiscountDisplayedView) {
                    // Both strings are built as comma-terminated lists, and the trailing comma is
                    // removed when logged. For example, two brands "A" and "B" give "A,B," which
                    // is logged as "A,B".
                    var promotions = ""
                    var brands = ""
                    val viewList = (viewHolder.view as IDiscountDisplayedView).showDiscountList
                    viewList.forEach {
                        when (it) {
                            is DiscountSupportBrand -> {
                                // Splitting the current string removes duplicate promotion ids.
                                // With promotions "P1," the split gives ["P1", ""], so a second P1
                                // is skipped. Brand ids are not deduplicated in the same way.
                                if (!promotions.split(",").contains(it.pDiscountInformationModel!!.promotionId)) {
                                    promotions += it.pDiscountInformationModel!!.promotionId + ","
                                }
                            }
                            is RecommendViewModel -> {
                                brands += it.brandId + ","
                            }
                        }
                    }
                    // Each event is sent only when at least one matching item was displayed, so
                    // one or both may be skipped.
                    if (promotions.isNotBlank()) {
                        val map = payGetBasicData(cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                        map["promotionid"] = promotions.removeSuffix(",")
                        ActionLogger.logAction("pay_main_showpromotion", map)
                    }
                    if (brands.isNotBlank()) {
                        val map = payGetBasicData(cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                        map["brandid"] = brands.removeSuffix(",")
                        ActionLogger.logAction("pay_main_showrecommend", map)
                    }
                }
                // Because the elvis binds before the comparison, this reads as (size compared to
                // 1, or 0 when the list is null) > 0, which means the BU-selected list has more
                // than one entry. A size of 2 gives 1 > 0 and opens the page, while a size of 1 or
                // a null list does not.
                if (cacheBean.isCouponSelected && !cacheBean.isCouponSelectedForPayType && cacheBean.discountCacheModel?.buSelectedDiscountShowList?.size?.compareTo(1)?:0 > 0) {
                    // Cleared first so the list page is opened only once for this selection.
                    cacheBean.isCouponSelected = false
                    go2BUSelectedDiscountListPage(fragment, cacheBean)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            payFileWritePaymentLog("logCodeByFristShow method is error:${e.message}")
        }
    }

    /**
     * The result depends on the remaining amount and the new-user flag passed in, and sorting is
     * delegated to DiscountUtils.getSortListByLevel. Returns null when the presenter has no cache
     * model.
     */
    fun getAllDiscountList(stillNeedPayAmount: Long, isNewUser: Boolean = false, cacheBean: PaymentCacheBean): List<PayDiscountItemModelAdapter>? {
        if(discountCacheModel == null){
            return null
        }
        return DiscountUtils.getSortListByLevel(discountCacheModel.showDiscountList, discountCacheModel.showRecommendList, isNewUser, stillNeedPayAmount, cacheBean);
    }

    //region 点击事件
    fun clickRecommend(fragmentManager: FragmentManager?, cacheBean: PaymentCacheBean, itemModel: RecommendViewModel, isTopDiscount: Boolean) {
        // Set to 3 before branching, so every recommendation click leaves clickSource at 3
        // whichever path follows.
        discountCacheModel?.clickSource = 3
        when (itemModel.recommendCategory) {
            // credit or debit card recommendation
            1, 2 -> {
                // Records whether the card filter was also narrowed by brand, so the "other card"
                // path in the half page can open card bin with the same brand choice.
                val isBrand: Boolean
                val list: ArrayList<CreditCardViewItemModel>?
                val cardList = cacheBean.bankListOfUsed
                if (cardList != null) {
                    if (!TextUtils.isEmpty(itemModel.brandId)) {
                        isBrand = true
                        // Category 1 keeps saved cards whose isDiscountCreditCard is true, and any
                        // other category keeps those where it is false. Both must also match the
                        // recommendation's brandId.
                        list = ArrayList(cardList.filter { ctripCardItem ->
                            ((itemModel.recommendCategory == 1 && ctripCardItem.isDiscountCreditCard)
                                    || (itemModel.recommendCategory != 1 && !ctripCardItem.isDiscountCreditCard)) && ctripCardItem.brandId == itemModel.brandId
                        })
                    } else {
                        isBrand = false
                        list = ArrayList(cardList.filter { ctripCardItem ->
                            (itemModel.recommendCategory == 1 && ctripCardItem.isDiscountCreditCard) || (itemModel.recommendCategory != 1 && !ctripCardItem.isDiscountCreditCard)
                        })
                    }
                    // When no saved card matches, or bankListOfUsed is null, the code falls
                    // through to card-bin entry below.
                    if (!CommonUtil.isListEmpty(list)) {
                        cardHandler(fragmentManager, cacheBean, list, object : PayCardDiscountHalfFragment.OnItemClickListener {
                            override fun onItemClick(fragment: PayCardDiscountHalfFragment, pos: Int, cardItem: CreditCardViewItemModel?) {
                                if (cardItem != null) {
                                    // Pays with the chosen saved card as pay type 3, with no
                                    // discount model attached.
                                    iPayTypeCallback?.clickDiscountPayType(3, cardItem, null, false)
                                } else {
                                    go2CardBinWithRecommend(isBrand, itemModel)
                                }
                            }
                        }, itemModel, null, isTopDiscount)
                        return
                    }
                }

                // Fallback when no saved card fits. Whether the brand's cardTypeId is used depends
                // only on brandId being non-empty.
                go2CardBinWithRecommend(!TextUtils.isEmpty(itemModel.brandId), itemModel)
            }
            // point card recommendation
            -199 -> {
                go2PointCardPage(isTopDiscount, cacheBean, fragmentManager)
            }
            else -> {
                // Any category other than 1, 2 or -199 is handed back to the caller unchanged.
                iPayTypeCallback?.clickRecommendThird(itemModel, isTopDiscount)
            }
        }
    }

    /**
     * Passes cardTypeId only for brand recommendations and 0 otherwise. The last argument is true
     * only when recommendCategory is 2.
     */
    private fun go2CardBinWithRecommend(isBrand: Boolean, itemModel: RecommendViewModel){
        if(isBrand){
            iPayTypeCallback?.go2CardBinWithDiscount(null, itemModel.itemName, itemModel.cardTypeId, itemModel.recommendCategory == 2)
        }
        else {
            iPayTypeCallback?.go2CardBinWithDiscount(null, itemModel.itemName, 0, itemModel.recommendCategory == 2)
        }
    }

    /**
     * Every branch needs pDiscountInformationModel to be non-null. The catalog code decides only
     * whether cardTypeId or 0 is passed: code 1 always passes it, code 2 passes it only when
     * isHasBrandId, and every other code passes 0.
     */
    fun go2CardBinWithDiscount(discountSupportBrand: DiscountSupportBrand) {
        when (discountSupportBrand.brandCatalogCode) {
            1 -> {
                iPayTypeCallback?.go2CardBinWithDiscount(discountSupportBrand.pDiscountInformationModel!!, discountSupportBrand.bankName, discountSupportBrand.cardTypeId, discountSupportBrand.isDeposit())
            }
            2 -> {
                if (discountSupportBrand.isHasBrandId) {
                    iPayTypeCallback?.go2CardBinWithDiscount(discountSupportBrand.pDiscountInformationModel!!, discountSupportBrand.bankName, discountSupportBrand.cardTypeId, discountSupportBrand.isDeposit())
                } else {
                    iPayTypeCallback?.go2CardBinWithDiscount(discountSupportBrand.pDiscountInformationModel!!, discountSupportBrand.bankName, 0, discountSupportBrand.isDeposit())
                }
            }
            else -> {
                iPayTypeCallback?.go2CardBinWithDiscount(discountSupportBrand.pDiscountInformationModel!!, discountSupportBrand.bankName, 0, discountSupportBrand.isDeposit())
            }
        }
    }

    /**
     * Builds the cards that support points from the point zone's rule list. The zone name serves
     * as the rule text, or an empty string when no point zone is set.
     */
    private fun go2PointCardPage(isTopDiscount: Boolean, cacheBean: PaymentCacheBean, manager: FragmentManager?) {
        val pointList = DiscountUtils.makeCardsSupportPoint(discountCacheModel?.pointZoneModel?.pointRulesList, cacheBean)
        val discountRule = discountCacheModel?.pointZoneModel?.zoneName ?: ""
        // A back button is shown only when the page is not opened from the top discount view.
        val fragment = PayPointCardHalfFragment.newInstance(discountRule, !isTopDiscount, pointList)
        fragment.setOnCloseListener(object : PayPointCardHalfFragment.OnCloseListener {
            override fun onClose(): Boolean {
                // Unchecks the clicked item view when the page closes. Returning true reports the
                // close as handled.
                setClickedItemViewChecked(false)
                return true
            }
        })
        fragment.onItemClickListener = object : PayPointCardHalfFragment.OnItemClickListener {
            override fun onItemClick(fragment: PayPointCardHalfFragment, item: PayPointCardItemModel?) {
                // An item with card data pays with that saved card as type 3. Otherwise card-bin
                // entry opens for the rule's bank, with the debit flag true only when bankCardType
                // is "DEBITCARD".
                if (item?.cardData != null) {
                    iPayTypeCallback?.clickDiscountPayType(3, item?.cardData, null, false)
                } else {
                    iPayTypeCallback?.go2CardBinWithDiscount(null, item?.pointRule?.bankName, 0, item?.pointRule?.bankCardType == "DEBITCARD")
                }
            }
        }
        fragment.bankUrlPrefix = discountCacheModel?.bankUrl
        // With no fragment manager nothing is shown, and the item view is not marked checked.
        if (manager != null) {
            setClickedItemViewChecked(true)
            go2HalfFragment(manager, fragment)
        }
    }

    /**
     * Returns a new listener that closes over these flags. isTopDiscount is passed to callbacks,
     * isOneUnUse blocks the paths that would pay or open card bin directly, and reportLog turns
     * click logging on or off.
     */
    fun onDiscountItemClick(cacheBean: PaymentCacheBean?, isTopDiscount: Boolean = false, isOneUnUse: Boolean = false, reportLog: Boolean = true): OnDiscountItemClickListener {
        return object : OnDiscountItemClickListener {
            override fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: IPayDiscountItemModel?) {
                if (reportLog && itemModel != null) {
                    // Items of other types log with an empty click code and no tag map.
                    var clickCode = ""
                    var tagMap: HashMap<String, String>? = null
                    when (itemModel) {
                        is DiscountSupportBrand -> {
                            clickCode = "c_pay_campaign_${itemModel.brandId}"
                            tagMap = HashMap()
                            tagMap["promotionid"] = itemModel.pDiscountInformationModel?.promotionId ?: ""
                        }
                        is RecommendViewModel -> clickCode = "c_pay_recommend_${itemModel.brandId}"
                    }
                    payLogCode(clickCode, cacheBean?.orderInfoModel?.orderID.toString(), cacheBean?.requestID, cacheBean?.busType.toString(), tagMap)
                }

                // Stored on every click, even when itemModel or cacheBean is null, so the checked
                // state follows the last tapped view.
                mCheckedItemView = view as? PayTypeDiscountItemView
                if (itemModel != null && cacheBean != null) {
                    when (itemModel) {
                        is RecommendViewModel -> {
                            clickRecommend(fragment?.fragmentManager, cacheBean, itemModel, isTopDiscount)
                        }
                        else -> {
                            val discountSupportBrand = itemModel as? DiscountSupportBrand
                            // The result is keyed by pay type, and only its first entry, keyAt(0),
                            // decides the branch below.
                            val payTypes = ctrip.android.pay.view.utils.DiscountUtils.getSupportDiscountPayTypeList(discountSupportBrand, cacheBean)
                            // A card discount with no usable pay type goes to card-bin entry,
                            // unless isOneUnUse is set. A null payTypes result for a non-card item
                            // reaches payTypes!! below.
                            if ((payTypes == null || payTypes.size() == 0) && discountSupportBrand!!.isCard()) {
                                if (isOneUnUse) return@onClick
                                go2CardBinWithDiscount(discountSupportBrand)
                                return
                            }
                            when (payTypes!!.keyAt(0)) {
                                // These two pay types apply the discount to the cache model first
                                // and then hand the type key and its value to the callback.
                                128, 4 -> {
                                    if (isOneUnUse) return@onClick
                                    if (discountCacheModel != null) {
                                        discountCacheModel!!.updateDiscount(discountSupportBrand!!.pDiscountInformationModel)
                                    }
                                    iPayTypeCallback?.clickDiscountPayType(payTypes.keyAt(0), payTypes.valueAt(0), discountSupportBrand!!.pDiscountInformationModel!!, isTopDiscount)
                                }
                                // bank cards supporting the discount
                                3 -> {
                                    val clickCardItemCallback = object : PayCardDiscountHalfFragment.OnItemClickListener {
                                        override fun onItemClick(fragment: PayCardDiscountHalfFragment, pos: Int, cardItem: CreditCardViewItemModel?) {
                                            if (cardItem != null) {
                                                // The discount is applied only when a saved card is
                                                // picked. A null card opens card-bin entry with this
                                                // discount instead.
                                                discountCacheModel?.updateDiscount(discountSupportBrand!!.pDiscountInformationModel)
                                                iPayTypeCallback?.clickDiscountPayType(3, cardItem, discountSupportBrand!!.pDiscountInformationModel!!, false)
                                            } else {
                                                go2CardBinWithDiscount(discountSupportBrand!!)
                                            }
                                        }
                                    }
                                    val cards = payTypes.valueAt(0) as? ArrayList<CreditCardViewItemModel>
                                    // With exactly one card, cardHandler pays right away without
                                    // showing the half page, so the click callback above never
                                    // runs. The discount is therefore applied here.
                                    if (cards != null && cards.size == 1) {
                                        discountCacheModel?.updateDiscount(discountSupportBrand!!.pDiscountInformationModel)
                                    }
                                    // Requires a non-null fragment here. Any other first pay type
                                    // key does nothing beyond the logging above.
                                    cardHandler(fragment!!.fragmentManager, cacheBean, cards, clickCardItemCallback, discountSupportBrand, discountSupportBrand!!.pDiscountInformationModel, isTopDiscount)
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * A single card skips the picker and is paid directly as type 3. Two or more cards open the
     * bank-card half page. A null list does nothing.
     */
    fun cardHandler(fragmentManager: FragmentManager?, cacheBean: PaymentCacheBean, cardList: ArrayList<CreditCardViewItemModel>?,
                    clickCardItemCallback: PayCardDiscountHalfFragment.OnItemClickListener,
                    itemModel: IPayDiscountItemModel?, pDiscountInformationModel: PDiscountInformationModel?, isTopDiscount: Boolean) {
        if (cardList != null) {
            if (cardList.size == 1) {
                val item = cardList[0]!!
                iPayTypeCallback?.clickDiscountPayType(3, item, pDiscountInformationModel, isTopDiscount)
                return
            }
            // Appends a blank CreditCardViewItemModel to the end of the caller's list, so the
            // picker shows one extra entry after the real cards.
            cardList.add(cardList.size, CreditCardViewItemModel())
            var discountRule = ""
            when (itemModel) {
                is DiscountSupportBrand -> {
                    discountRule = itemModel.pDiscountInformationModel!!.discountTitle
                }
                is RecommendViewModel -> {
                    discountRule = itemModel.recommendText
                }
            }
            // A maxPayLimitAmount of 0 means the card is never marked limited. For example, a
            // limit of 50000 with 60000 still to pay marks the card limited, while 40000 still to
            // pay does not.
            cardList.forEach {
                it.stillNeedToPay = cacheBean.giftCardViewPageModel.stillNeedToPay
                it.isCardLimited = it.maxPayLimitAmount.priceValue != 0L && cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue > it.maxPayLimitAmount.priceValue
            }
            // This path requires discountCacheModel to be non-null, for bankUrl. The back button
            // appears only outside the top discount view.
            go2BankCardPage(fragmentManager, cacheBean, clickCardItemCallback, itemModel, discountCacheModel!!.bankUrl, DiscountUtils.formatDiscountRule(discountRule), !isTopDiscount, cardList)
        }
    }



    /**
     * Without a fragment or item nothing happens. Only DiscountSupportBrand and RecommendViewModel
     * items open a page, and a recommendation opens one only when its remark is not blank.
     */
    fun go2RulePage(f: CtripServiceFragment?, cacheBean: PaymentCacheBean, view: View?, itemModel: IPayDiscountItemModel?, clickUselistener: OnDiscountItemClickListener?, isHome: Boolean = true) {
        if(f == null || itemModel == null) return
        if(mRulePresenter == null){
            mRulePresenter = PayDescriptionRulePresenter(cacheBean.agreementContents, cacheBean.busType, cacheBean.orderInfoModel.orderID, cacheBean.requestID, cacheBean.orderInfoModel.payOrderCommModel.payToken)
        }
        val rulePresenter = mRulePresenter ?: return
        val rulePage: IGoDescriptionView? = if(f is IGoDescriptionView) f else null
        // Wraps the optional use-click listener so the rule page can re-run the item click with
        // the same fragment, view and item.
        val usingListener = if(clickUselistener == null) null else View.OnClickListener { clickUselistener.onClick(f, view, itemModel) }
        val tipText = cacheBean.getStringFromTextList("31000101-Pay-Notice")
        if(itemModel is DiscountSupportBrand){
            // Opens the campaign rule page by promotionId, or by an empty id when no discount
            // model is present. The height comes from the activity's half-fragment content height.
            rulePresenter.go2DescriptionRuleFragment(f, 4, itemModel.pDiscountInformationModel?.promotionId ?: "", false, rulePage, isHome, usingListener, true, true, getHalfFragmentContentHeight(f.activity), "活动规则", tipText, itemModel.payDiscountNotice)
        }
        else if(itemModel is RecommendViewModel){
            if(!itemModel.remark.isNullOrBlank()){
                rulePresenter.go2DescriptionFragment(itemModel.remark.orEmpty(), isHome, usingListener, true, true, getHalfFragmentContentHeight(f.activity), "说明", f, tipText, itemModel.payDiscountNotice)
            }
        }
    }

    /**
     * The list is built on a background thread and the fragment is created on the UI thread. A
     * null list, which means no cache model, shows nothing.
     */
    fun go2DiscountListPage(fragment: CtripServiceFragment, cacheBean: PaymentCacheBean, discountSize: Int, stillNeedPayAmount: Long, isNewUser: Boolean = false) {
        ThreadUtils.runOnBackgroundThread {
            val showDiscountList = getAllDiscountList(stillNeedPayAmount, isNewUser, cacheBean)
            if (showDiscountList != null) {
                ThreadUtils.runOnUiThread {
                    // The title count comes from discountSize, not from the size of the built
                    // list.
                    val title = String.format(getString(R.string.pay_discount_list_title), discountSize)
                    val discountFragment = PayTypeDiscountHalfFragment.newInstance(title, showDiscountList)
                    discountFragment.onItemClickListener = onDiscountItemClick(cacheBean, isTopDiscount = false, isOneUnUse = false, reportLog = true)
                    discountFragment.ruleClickListener = object : OnDiscountItemClickListener {
                        override fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: IPayDiscountItemModel?) {
                            // The rule page's use button reuses the item click with click logging
                            // off, so only this detail click is logged here.
                            go2RulePage(fragment, cacheBean, view, itemModel, onDiscountItemClick(cacheBean, false, false, false), false)
                            payLogCode("c_pay_campaign_detail", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                        }
                    }
                    // When the host has no fragment manager, a trace event is logged in place of
                    // the page view.
                    if (fragment.fragmentManager != null) {
                        go2HalfFragment(fragment.fragmentManager, discountFragment)
                        payLogPage("pay_show_others_campaign", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                    }
                    else{
                        payLogTrace("o_pay_show_others_campaign_fragmentManager_null", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                    }
                }
            }
        }
    }

    /**
     * Same flow as go2DiscountListPage, but the list is cacheBean.discountCacheModel's BU-selected
     * list rather than a sorted list from this presenter. The title count is that list's size.
     */
    fun go2BUSelectedDiscountListPage(fragment: CtripServiceFragment?, cacheBean: PaymentCacheBean) {
        ThreadUtils.runOnBackgroundThread {
            val showDiscountList = cacheBean.discountCacheModel.buSelectedDiscountShowList
            if (showDiscountList != null) {
                ThreadUtils.runOnUiThread {
                    val title = String.format(getString(R.string.pay_discount_list_title), showDiscountList.size)
                    val discountFragment = PayTypeDiscountHalfFragment.newInstance(title, showDiscountList)
                    discountFragment.onItemClickListener = onDiscountItemClick(cacheBean, isTopDiscount = false, isOneUnUse = false, reportLog = true)
                    discountFragment.ruleClickListener = object : OnDiscountItemClickListener {
                        override fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: IPayDiscountItemModel?) {
                            go2RulePage(fragment, cacheBean, view, itemModel, onDiscountItemClick(cacheBean, false, false, false), false)
                            payLogCode("c_pay_campaign_detail", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                        }
                    }
                    if (fragment?.fragmentManager != null) {
                        go2HalfFragment(fragment?.fragmentManager, discountFragment)
                        payLogPage("pay_show_others_campaign", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                    }
                    else{
                        payLogTrace("o_pay_show_others_campaign_fragmentManager_null", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                    }
                }
            }
        }
    }

    /**
     * Returns a recommendation list only when a pay method is selected and this presenter's
     * recommend list is non-empty. Any other case returns null.
     */
    fun getCurrentSelectRecommend(cacheBean: PaymentCacheBean): List<PayDiscountItemModelAdapter>? {
        if(cacheBean.selectPayInfo != null && !CommonUtil.isListEmpty(discountCacheModel?.showRecommendList)){
            val recommendList = DiscountUtils.getCurrentRecommend(cacheBean.selectPayInfo, discountCacheModel?.showRecommendList, cacheBean.discountCacheModel?.pointZoneModel)
            if(recommendList != null){
                return recommendList
            }
        }
        return null
    }

    fun go2BankCardPage(fragmentManager: FragmentManager?, cacheBean: PaymentCacheBean, cardItemListener: PayCardDiscountHalfFragment.OnItemClickListener, itemModel: IPayDiscountItemModel?,
                        bankUrl: String, title: CharSequence?, hasBack: Boolean, cards: ArrayList<CreditCardViewItemModel>?) {
        // A null or empty list shows nothing and leaves the item view's checked state unchanged.
        if(!CommonUtil.isListEmpty(cards)){
            val cardFargement = PayCardDiscountHalfFragment.newInstance(title, hasBack, cards)
            cardFargement.bankUrl = bankUrl
            cardFargement.onItemClickListener = cardItemListener
            cardFargement.discountRuleClickListener = object : CtripDialogHandleEvent{
                override fun callBack() {
                    payLogCode("c_pay_campaign_detail", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                    // Opens the rule page for the same item without a use-click listener, and with
                    // isHome set to false.
                    go2RulePage(cardFargement, cacheBean, null, itemModel, null, false)
                }
            }
            cardFargement.onCloseListener = object : PayCardDiscountHalfFragment.OnCloseListener{
                override fun onClose(): Boolean {
                    setClickedItemViewChecked(false)
                    payLogCode("c_pay_show_campaign_cancel", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                    return true
                }
            }
            // The clicked item is marked checked before the page opens. The close listener above
            // clears it.
            setClickedItemViewChecked(true)
            go2HalfFragment(fragmentManager, cardFargement)
            payLogPage("pay_show_campaign", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
        }
    }

    /**
     * No-op when the last clicked view was not a PayTypeDiscountItemView.
     */
    fun setClickedItemViewChecked(checked: Boolean) {
        mCheckedItemView?.setChecked(checked)
    }
    //endregion

    fun getTopDiscountView(fragment: CtripServiceFragment?, size: Int? = 0, cacheBean: PaymentCacheBean?,
                           showViewModelList: List<PayDiscountItemModelAdapter>?, bottomView: View?, ruleClickListener: IDiscountRuleClickListener?, isOneUnUse: Boolean = false): TopDiscountView? {
        // Returns null when the list is empty or null, or when fragment or cacheBean is null.
        if (!CommonUtil.isListEmpty(showViewModelList) && fragment != null && cacheBean != null) {
            val takeSendCanUsePrice = DiscountUtils.getTakeSpendCanUsePrice(!cacheBean.takeSpendViewModel.canActivate, cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel?.canUsedBalance?.priceValue)
            showViewModelList!!.forEach {
                // Only items with brandId "LoanPay" get the overdraft tip and the temporary-raise
                // flag, both read from the take-spend model.
                if ("LoanPay" == it.brandId) {
                    it.temporaryRaiseTip = cacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel?.overDraftText
                    it.isNeedTemporayRaise = PayTakeSendUtil.isTakeSpendCanTemporyRaise(cacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel)
                }
            }
            val topDiscountView = TopDiscountView(fragment, showViewModelList, onTopDiscountItemClick(cacheBean, isOneUnUse), object : IDiscountRuleClickListener {
                override fun onClick(view: View?, itemModel: IPayDiscountItemModel?) {
                    payLogCode(if (itemModel is DiscountSupportBrand) "c_pay_main_campaign_detail" else "c_pay_main_recommend_detail", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                    if(ruleClickListener != null){
                        ruleClickListener.onClick(view, itemModel)
                    }
                    // Rule pages opened from here are home pages, and their use button re-runs the
                    // top item click without logging.
                    go2RulePage(fragment, cacheBean, view, itemModel, onDiscountItemClick(cacheBean, true, false, false), true)
                }

            }, takeSendCanUsePrice)
            if (bottomView != null) {
                topDiscountView.addBottomView(bottomView)
            }
            // The bottom view opens the full discount list. It requires size and selectPayInfo to
            // be non-null, and passes the new-user flag as true when selectPayType is 0.
            bottomView?.setOnClickListener {
                payLogCode("c_pay_campaign_others", cacheBean.orderInfoModel.orderID.toString(), cacheBean.requestID, cacheBean.busType.toString())
                go2DiscountListPage(fragment, cacheBean, size!!, cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue, cacheBean.selectPayInfo!!.selectPayType == 0)
            }
            return topDiscountView
        }
        return null
    }

    /**
     * Each click builds a fresh top-discount listener with click logging on, forwarding
     * isOneUnUse.
     */
    fun onTopDiscountItemClick(cacheBean: PaymentCacheBean?, isOneUnUse: Boolean = false): OnDiscountItemClickListener {
        return object : OnDiscountItemClickListener {
            override fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: IPayDiscountItemModel?) {
                onDiscountItemClick(cacheBean, true, isOneUnUse, true).onClick(fragment, view, itemModel)
            }

        }

    }

}
