package ctrip.android.pay.qrcode.util

import android.content.Context
import ctrip.common.hybrid.HybridRouter
import ctrip.foundation.FoundationContextHolder
import java.math.BigDecimal
import java.math.RoundingMode

/** The pay code's settings, kept in the app's storage. */
private const val QRCODE_PREFS = "ctrip_pay_qrcode"

/** An int setting of the pay code (such as "QRCODE_ISOPEND", 1 when the pay code was opened); 0 when unset. */
fun getToQRCodeSharedPreferences(key: String, mode: Int): Int {
    return FoundationContextHolder.getContext().getSharedPreferences(QRCODE_PREFS, mode).getInt(key, 0)
}

/** Keeps an int setting of the pay code. */
fun setToQRCodeSharedPreferences(key: String, value: Int) {
    FoundationContextHolder.getContext().getSharedPreferences(QRCODE_PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
}

/** Opens an H5 page of the pay code. */
fun openUrl(context: Context?, url: String, title: String, isShowToastAfterClicking: Boolean) {
    HybridRouter.openUrl(context, url, title, isShowToastAfterClicking, false)
}

/** An amount in yuan ("12.5") as its whole part and its two-digit fen part (["12", "50"]). */
fun getSplitAmounts(amount: String): Array<String> {
    val plain = BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString()
    return arrayOf(plain.substringBefore('.'), plain.substringAfter('.'))
}
