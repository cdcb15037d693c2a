package ctrip.android.pay.business.task

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.foundation.callback.ResultCallback

/**
 * One step of a chain run after a payment. execute() shows the step and returns true when its end comes later
 * (through callSuccess or callFailed), false when there was nothing to show. The next step runs after it, except
 * after a failed step that the next one needs (isMustSuccessNext); the chain's callback comes at its end.
 */
abstract class AbsTask(val context: FragmentActivity?, val fragment: Fragment?, val cacheBean: CacheBean?) {

    private var mNextTask: AbsTask? = null

    private var mCallback: ResultCallback<Void, Void>? = null

    abstract fun execute(): Boolean

    abstract fun isMustSuccessNext(): Boolean

    fun setNextTask(task: AbsTask?): AbsTask {
        mNextTask = task
        return this
    }

    fun executeTask(callback: ResultCallback<Void, Void>?) {
        mCallback = callback
        if (!execute()) {
            next()
        }
    }

    fun callSuccess() {
        next()
    }

    fun callFailed() {
        if (isMustSuccessNext()) {
            mCallback?.onResult(null)
        } else {
            next()
        }
    }

    private fun next() {
        val task = mNextTask
        if (task != null) {
            task.executeTask(mCallback)
        } else {
            mCallback?.onResult(null)
        }
    }
}
