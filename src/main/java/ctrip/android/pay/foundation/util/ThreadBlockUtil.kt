/*
 * Parks the calling thread for up to blockMaxSeconds until another thread calls threadUnlock; one
 * volatile field holds the parked thread.
 */
package ctrip.android.pay.foundation.util

import ctrip.common.log.ActionLogger

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport

object ThreadBlockUtil{
    @Volatile
    private var mCurrentThread : Thread? = null

    fun threadLock(blockMaxSeconds : Long = 16){
        try {
            mCurrentThread = Thread.currentThread()
            ActionLogger.log("o_pay_threadLock", mCurrentThread?.name.toString())
            LockSupport.parkNanos(mCurrentThread,TimeUnit.SECONDS.toNanos(blockMaxSeconds))
            // Clears the field only if no later threadLock has replaced it; parkNanos may also
            // return without any unpark.
            if (mCurrentThread === Thread.currentThread()) mCurrentThread = null
        } catch (e: Throwable) {
            PayLogUtil.logExceptionWithTag(e, "o_pay_threadLock_error")
        }
    }

    fun threadUnlock(){
        try {
            ActionLogger.log("o_pay_threadUnlock", mCurrentThread?.name.toString())
            // With no thread recorded, unlock does nothing and is not remembered for a later lock.
            mCurrentThread?.let { LockSupport.unpark(mCurrentThread) ; mCurrentThread= null}
        } catch (e: Throwable) {
            PayLogUtil.logExceptionWithTag(e, "o_pay_threadUnlock_error")
        }
    }
}
