/*
 * Stateless helpers for the ordinary pay flow: a card limit check, two bitmask builders, a route
 * preference writer, and parsers that turn comma- and dash-separated strings into restriction
 * lists on a PaymentCacheBean. Both parsers use the private split helper and write into
 * cacheBean.payRestrictModel.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.content.Context
import android.text.TextUtils

import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.BlackPaymentWayEntityModel
import ctrip.android.pay.foundation.server.model.CardNumSegmentEntityModel
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel
import ctrip.android.pay.foundation.server.model.WhitePaymentWayEntityModel
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.isWXpayInstalled
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.interpolator.unionpay.UnionPayWorker
import ctrip.android.pay.view.utils.QQPayWorker

import kotlin.jvm.JvmStatic

object OrdinaryPayUtil {
  @JvmStatic
  fun isCardAmountLimit(selectCardModel: CreditCardViewItemModel?, stillPayAmount: Long): Boolean {
    // A zero maxPayLimitAmount means no limit. For example, a limit of 5000 with 6000 still to pay
    // gives true, and exactly 5000 gives false.
    if (selectCardModel != null && selectCardModel.maxPayLimitAmount.priceValue != 0L
      && stillPayAmount > selectCardModel.maxPayLimitAmount.priceValue) {
      return true
    }
    return false
  }

  fun getExtendBitMap(stageCount: Int): Long {
    // Each check ORs in its own bit, so the order of checks doesn't matter. For example,
    // stageCount 3, Alipay installed and only the WeChat check true gives 0x400 or 0x8000 =
    // 0x8400. A negative stageCount leaves bit 1024 clear.
    var tExtendsBitmap: Long = 0
    if (QQPayWorker.isSupportQQWallet()) tExtendsBitmap = tExtendsBitmap or 4L // 00000100
    if (stageCount >= 0) tExtendsBitmap = tExtendsBitmap or 1024L
    if (UnionPayWorker.iUnionPayWorker.isPreSupportSamsungPay()) tExtendsBitmap = tExtendsBitmap or 0x80L
    if (isWXpayInstalled()) tExtendsBitmap = tExtendsBitmap or 0x8000L
    // 本地未安装支付宝时置位
    if (!PackageUtils.isAlipayLocalInstalled()) tExtendsBitmap = tExtendsBitmap or 0x40000L
    if (PackageUtils.getBaiduWalletInstalled()) tExtendsBitmap = tExtendsBitmap or 0x800000L
    return tExtendsBitmap
  }

  fun getPayType(paymentCacheBean: PaymentCacheBean): Int {
    // Guarantee replaces the base 1 with 2 rather than adding to it, and bit 8 is always set. Only
    // the lowest bit of subUseEType counts. For example, guarantee with subUseEType 3 and no
    // integral guarantee gives 2 or 4 or 8 = 14, and nothing set gives 9.
    var payType = 1
    if (paymentCacheBean.isGurantee) {
      payType = 2
    }
    val eType: Int = paymentCacheBean.subUseEType and 0x01
    if (eType == 1) {
      payType = payType or 4
    }
    if (paymentCacheBean.isIntegralGuarantee) {
      payType = payType or 0x20
    }
    payType = payType or 8
    return payType
  }

  /**
   * 按业务类型记录支付路由
   * @param busType
   * @param paymentRoute
   */
  fun writePaymentRouteToSharedPrefrence(busType: Int, paymentRoute: Int) {
    // Each busType has its own key, so a later call for the same type overwrites its route. apply
    // writes asynchronously.
    val pre = CtripPayInit.getApplication().getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE)
    val editor = pre.edit()
    editor.putInt("key_route_" + busType, paymentRoute)
    editor.apply()
  }

  /**
   * A null bean is a no-op. A non-blank list replaces the previous list with fresh entries, while
   * a null or blank one leaves it untouched. Items aren't trimmed and only trailing empty pieces
   * are dropped, so "1,,2," yields "1", "", "2".
   */
  fun whiteAndBlackParser(cacheBean: PaymentCacheBean?, payWayWhiteList: String?, payWayBlackList: String?) {
    if (cacheBean == null) {
      return
    }
    if (cacheBean.payRestrictModel == null) {
      cacheBean.payRestrictModel = PayRestrictEntityModel()
    }
    if (!payWayWhiteList.isNullOrBlank()) {
      cacheBean.payRestrictModel.whitePaymentWayIDList = ArrayList()
      val whites: Array<String>? = split(",", payWayWhiteList)
      if (!whites.isNullOrEmpty()) {
        whites.forEach {
          val entityModel = WhitePaymentWayEntityModel()
          entityModel.whitePaymentWayID = it
          cacheBean.payRestrictModel.whitePaymentWayIDList.add(entityModel)
        }
      }
    }
    if (!payWayBlackList.isNullOrBlank()) {
      cacheBean.payRestrictModel.blackPaymentWayIDList = ArrayList()
      val blacks: Array<String>? = split(",", payWayBlackList)
      if (!blacks.isNullOrEmpty()) {
        blacks.forEach {
          val entityModel = BlackPaymentWayEntityModel()
          entityModel.blackPaymentWayID = it
          cacheBean.payRestrictModel.blackPaymentWayIDList.add(entityModel)
        }
      }
    }
  }

  // 按正则拆分，去掉末尾的空串
  private fun split(separator: String, str: String): Array<String>? {
    // The separator is compiled as a regex; "," and "-" have no special meaning in it.
    return str.split(separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
  }

  // 解析卡号段
  fun cardNumSegmentParser(cacheBean: PaymentCacheBean?, segmentList: List<String>?) {
    // Unlike whiteAndBlackParser, this does not create payRestrictModel, so one must already
    // exist. Entries are appended to the current segment list, so repeated calls accumulate.
    if (cacheBean == null)
      return
    if (!segmentList.isNullOrEmpty()) {
      for (item in segmentList) {
        if (TextUtils.isEmpty(item)) {
          continue
        }
        val Ids: Array<String>? = split("-", item)
        // Needs at least three dash-separated parts, and extra parts are ignored. For example,
        // "7-100-199" gives way id 7, start 100 and end 199, while "7-100" is skipped.
        if (!Ids.isNullOrEmpty() && Ids.size >= 3) {
          val model = CardNumSegmentEntityModel()
          model.cNPayMentWayID = Ids[0]
          model.startNumber = Ids[1]
          model.endNumber = Ids[2]
          cacheBean.payRestrictModel.cardNumSegmentList.add(model)
        }
      }
    }
  }

}
