/*
 * Callback pair for a typed SOTP response, one method taking the bean and one taking an error that
 * may be null; NULL.NULL implements both as no-ops.
 */
package ctrip.android.pay.foundation.server.sotp

import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SotpClient

interface PaySOTPCallback<T : CtripBusinessBean> {
    fun onSucceed(response: T)
    fun onFailed(error: SotpClient.SotpError?)
    open class NULL<T : CtripBusinessBean> {
        val NULL = object : PaySOTPCallback<T> {
            override fun onSucceed(response: T) {
                //nothing need to do
            }
            override fun onFailed(error: SotpClient.SotpError?) {}
        }
    }
}
