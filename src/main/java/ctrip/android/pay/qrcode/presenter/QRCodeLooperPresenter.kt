package ctrip.android.pay.qrcode.presenter

import android.os.Handler
import android.os.Looper

/**
 * Runs the pay result query once after the polling interval (3 s until the server gives another), each time it is
 * started.
 */
class QRCodeLooperPresenter(private val onLoop: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private val loop = Runnable { onLoop() }
    private var millis = 3000L

    fun updateMillis(millis: Int) {
        if (millis > 0) {
            this.millis = millis.toLong()
        }
    }

    fun startPostDelayed() {
        handler.removeCallbacks(loop)
        handler.postDelayed(loop, millis)
    }

    fun stopPostDelayed() {
        handler.removeCallbacks(loop)
    }
}
