/*
 * Vibrates the device once for 300 milliseconds using the application context's vibrator service.
 */
package ctrip.android.pay.foundation.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Vibrator

import ctrip.android.pay.foundation.init.CtripPayInit

object VibratorHelper {
    @SuppressLint("MissingPermission")
    fun startVibrate(){
        try {
            // A missing or non-Vibrator service yields null and skips vibrating; exceptions are
            // printed and swallowed.
            val vibrator = CtripPayInit.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            vibrator?.vibrate(300)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

}
