/*
 * Host fragment for the half-screen flow. Built through newInstance, it inflates a background and
 * a content container, adds its stored first content fragment into that container on view
 * creation, and then fades in or hides the background. Closing goes through removeFragment, which
 * hands control to mCallBack when one is set; otherwise removeAllFragment pops every content
 * fragment and then removes the host. The container's child count is saved to PayDataStore on
 * instance save, so removeAllFragment can still find the count when a recreated container starts
 * out empty.
 */
package ctrip.android.pay.business.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.R
import ctrip.android.pay.business.listener.IFragmentCallback
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * 半屏幕Fragment，用来承载无论跳转几个Fragment，只需要在这个上面改
 */
class PayHomeHalfScreenFragment : CtripServiceFragment(), IFragmentCallback {

    companion object {
        fun newInstance(contentFragment: PayBaseHalfScreenFragment): PayHomeHalfScreenFragment {
            val fragment = PayHomeHalfScreenFragment()
            contentFragment.isHomeFragment = true
            // The content fragment is kept in a field rather than in arguments; if the host is
            // recreated this is null, and addContentFragment then adds nothing.
            fragment.mContentFragment = contentFragment
            return fragment
        }
    }

    var mCallBack: CtripDialogHandleEvent? = null

    private var mContentFragment: PayBaseHalfScreenFragment? = null
    var mFragmentContent: ViewGroup? = null
    var isShowBackground: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.pay_half_inputscreen_layout, null)
        val backgroundView = view?.findViewById<View>(R.id.pay_halfscreen_bg)
        mFragmentContent = view?.findViewById<View>(R.id.pay_halfscreen_content_fl) as ViewGroup
        // setOnClickListener makes the view clickable even with a null listener, so taps on the
        // background are consumed instead of reaching views beneath.
        backgroundView?.setOnClickListener(null)
        // Runs on every view creation, adding the content with a back stack entry to the same
        // manager that holds this host, inside this host's own container.
        addContentFragment(fragmentManager, mContentFragment, R.id.pay_halfscreen_content_fl, mViewData)
        if (isShowBackground) {
            if (backgroundView != null) {
                val anim = AlphaAnimation(0f, 1f)
                anim.duration = 600
                // fillAfter keeps the background at full opacity after the 600 ms fade.
                anim.fillAfter = true
                backgroundView.startAnimation(anim)
            }
        } else {
            backgroundView?.visibility = View.GONE
        }
        return view
    }

    override fun hideFragment() {

    }

    override fun removeFragment() {
        if (mCallBack != null) {
            mCallBack?.callBack()
        } else {
            removeAllFragment()
        }
    }

    fun removeAllFragment() {
        var fragmentCount = mFragmentContent?.childCount
        // The stored count is cleared in both branches; it is used only when the container has no
        // children. Example: a count of 2 was saved, and the recreated container has 0 children,
        // so fragmentCount becomes 2 and two removals run.
        fragmentCount = if (fragmentCount != null && fragmentCount > 0) {
            PayDataStore.removeValue("halfScreenCount")
            fragmentCount
        } else {
            PayDataStore.removeValue("halfScreenCount") as? Int
        }
        if (fragmentCount != null && fragmentCount > 0) {
            // Each pass removes whatever is currently on top of the container, so the same id
            // finds the next fragment down.
            for (i in 1..fragmentCount) {
                removeFragmentById(fragmentManager, R.id.pay_halfscreen_content_fl)
            }
        }
        // The host itself is removed only after its content fragments are gone.
        CtripFragmentExchangeController.removeFragment(fragmentManager, this)
    }

    fun removeFragmentById(fragmentManager: FragmentManager?, i: Int) {
        if (fragmentManager != null) {
            try {
                val fragment = fragmentManager.findFragmentById(i)
                if (fragment != null) {
                    try {
                        // Flag 1 is POP_BACK_STACK_INCLUSIVE: the entry named by the fragment's
                        // tag is popped along with every entry above it.
                        fragmentManager.popBackStackImmediate(fragment.tag, 1)
                    } catch (e: Exception) {
                        PayLogUtil.logExceptionWithTag(e, "o_pay_pop_fragment_error")
                    }
                    // Explicit removal covers a fragment that had no matching back stack entry;
                    // executePendingTransactions applies it at once, so the next findFragmentById
                    // no longer sees it.
                    val transaction = fragmentManager.beginTransaction()
                    transaction?.remove(fragment)
                    transaction?.commitAllowingStateLoss()
                    fragmentManager.executePendingTransactions()
                }
            } catch (e: Exception) {
                PayLogUtil.logExceptionWithTag(e, "o_pay_remove_fragment_error")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves how many content fragments are in the container; removeAllFragment reads and
        // clears this value.
        mFragmentContent?.let { PayDataStore.putValue("halfScreenCount", it.childCount) }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

}
