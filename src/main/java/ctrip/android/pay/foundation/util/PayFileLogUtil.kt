package ctrip.android.pay.foundation.util

import ctrip.foundation.util.FileUtil
import ctrip.foundation.util.LogUtil
import java.io.File
import java.io.FileWriter

/** The payment's log file, on the device's storage, for looking into a payment afterwards. */
private val PAYMENT_LOG_FILE = File(FileUtil.FOLDER + "pay/payment_log.txt")

/**
 * Writes a line to the payment's log file (and to the debug log), with the time it was written.
 */
fun payFileWritePaymentLog(content: String?) {
    LogUtil.d("PaymentLog", content ?: "")
    try {
        PAYMENT_LOG_FILE.parentFile?.mkdirs()
        FileWriter(PAYMENT_LOG_FILE, true).use { it.write("${System.currentTimeMillis()} $content\n") }
    } catch (e: Exception) {
        LogUtil.d("PaymentLog", "log file not written: ${e.message}")
    }
}

fun payFileWritePaymentLog(log: WriteToFileLog) {
    payFileWritePaymentLog(log.content)
}
