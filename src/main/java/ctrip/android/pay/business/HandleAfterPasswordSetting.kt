/*
 * Lifecycle callback that reacts only to CtripOrdinaryPayActivity. When that activity resumes or
 * is destroyed, the callback unregisters itself from the application, and on destruction it also
 * removes three PayDataStore entries. Whichever of the two events arrives first removes the
 * callback, so the store cleanup runs only if destruction is seen before any resume.
 */
package ctrip.android.pay.business

import android.app.Activity
import android.app.Application
import android.os.Bundle

import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.threadUtils.ThreadUtils

class HandleAfterPasswordSetting : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
        if (activity is CtripOrdinaryPayActivity) {
            ThreadUtils.postDelayed({ }, 1000L)
            FoundationContextHolder.getApplication().unregisterActivityLifecycleCallbacks(this)
        }
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        if (activity is CtripOrdinaryPayActivity) {
            // These keys are cleared only when the pay activity goes away; the destruction of any
            // other activity leaves them in place.
            PayDataStore.removeValue("password_setting_loan_pay")
            PayDataStore.removeValue("password_setting_gift_card_pay")
            PayDataStore.removeValue("DATA_ORDER_INFO")
            FoundationContextHolder.getApplication().unregisterActivityLifecycleCallbacks(this)
        }
    }
}
