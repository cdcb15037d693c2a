package ctrip.android.pay.business.common.util

import android.os.SystemClock

/**
 * The one SMS code countdown of the pay pages (60 seconds from the last code sent), so a page opened again
 * goes on counting instead of starting over.
 */
object CountdownClocks {

    private const val DURATION = 60_000L

    private var startTime = 0L

    /** The milliseconds left; 0 when not counting. */
    val currentTimeMillis: Long
        get() = if (startTime == 0L) 0L else Math.max(0L, DURATION - (SystemClock.elapsedRealtime() - startTime))

    fun isFinished(): Boolean = currentTimeMillis <= 0L

    fun start() {
        startTime = SystemClock.elapsedRealtime()
    }

    fun cancel() {
        startTime = 0L
    }
}
