package ctrip.android.pay.foundation.util

import java.math.BigDecimal

/**
 * Amounts between yuan (as texts of the callers, such as "12.50") and cents (fen, as the servers
 * keep them).
 */

/** The cents of an amount in yuan; 0 when it is not a number. */
fun formatY2F(yuan: String?): Long {
    return try {
        BigDecimal(yuan?.trim()).movePointRight(2).toLong()
    } catch (e: Exception) {
        0L
    }
}

/** The yuan text of an amount in cents, with two decimals: "12.50" for 1250. */
fun formatF2Y(cents: Long): String = BigDecimal.valueOf(cents).movePointLeft(2).setScale(2).toPlainString()

/** The cents as yuan with two decimals: "12.50" for 1250. */
fun toDecimalString(cents: Long): String = formatF2Y(cents)

/** The same, as the amount's own function. */
@JvmName("toDecimalStringOfAmount")
fun Long.toDecimalString(): String = formatF2Y(this)
