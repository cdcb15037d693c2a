/*
 * Opens payment pages in a half-screen container: most entry points either add a fragment to the
 * content area of an existing home half-screen fragment or, when none is showing, wrap it in a new
 * PayHomeHalfScreenFragment. isHalfHomeShowing, which finds the home by a tag equal to its class
 * name, picks between these two paths, and getTopHalfScreenFragment reads whatever sits in the
 * content container. Guide pages can be chained after a success result page, because
 * go2ResultFlowPage calls its callback only when that page reports success. The show and hide
 * helpers toggle both the home and the top fragment inside a single transaction.
 */
package ctrip.android.pay.view.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.PayHomeHalfScreenFragment
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.business.risk.verify.pwd.PasswordInputView
import ctrip.android.pay.business.risk.verify.pwd.PayPasswordFragment
import ctrip.android.pay.business.risk.verify.pwd.delegate.PayPasswordDelegate
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.util.getString
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.fragment.IPayPasswordCallback
import ctrip.android.pay.view.fragment.PayForChoiceFragment
import ctrip.android.pay.view.fragment.PaymentBaseFragment
import ctrip.android.pay.view.fragment.ResultFlowFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.common.log.ActionLogger

/**
 * Returns the delegate only when both context and callback are non-null; otherwise nothing is
 * opened and null is returned. Each call builds a fresh PasswordInputView owned by the new
 * delegate.
 */
fun go2PasswordFragment(
    context: Context?,
    title: String = getString(R.string.pay_password_title),
    cacheBean: CacheBean?,
    iPayPasswordCallback: IPayPasswordCallback?,
    isHome: Boolean = true,
    type: Int = 0,
    text: String? = null
): PayPasswordDelegate? {
    if (context != null && iPayPasswordCallback != null) {
        val passwordView = PasswordInputView(context)
        val delegate = PayPasswordDelegate(passwordView)
        delegate.go2PasswordFragment(context, title, cacheBean, iPayPasswordCallback, isHome, type, text)
        return delegate
    }
    return null
}

fun go2RiskPage(
    manager: FragmentManager?,
    cacheBean: PaymentCacheBean,
    callback: IExcuteBlockProcess,
    isHome: Boolean = false
) {
    if (manager == null) return
    val data = RiskManageHelper.buildHalfRiskData(cacheBean)
    // The last flag is true when no half home is showing or isHome is set; `or` does not
    // short-circuit, so isHalfHomeShowing runs every time.
    go2HalfFragment(manager, RichVerificationHelper.buildRiskFragment(data.first, data.second, callback, !isHalfHomeShowing(manager) or isHome)
            as PayBaseHalfScreenFragment)
}

/**
 * Returns false only for a null manager; true means the guide was shown or was queued behind the
 * result page.
 */
fun go2PasswordGuide(fragmentManager: FragmentManager?, cacheBean: CacheBean?, callback: PayForChoiceFragment.OperationCallback, transition: Boolean = false): Boolean {
    if (fragmentManager == null) return false

    // Kept as a lambda so the same steps can run either at once or later from the result page's
    // callback.
    val showGuide = {
        val guideFragment = PayForChoiceFragment.newInstance(PayForChoiceFragment.OPEN_PASSWORD_GUIDE, callback)
        if (!isHalfHomeShowing(fragmentManager)) {
            // With no home showing, a new home wraps the guide, and dismissing that home reports
            // onCancel for the guide.
            go2HomeFragment(fragmentManager, cacheBean, guideFragment, CtripDialogHandleEvent {
                callback.onCancel(guideFragment)
            })
        } else {
            go2NextFragment(fragmentManager, guideFragment, targetViewData = cacheBean)
            // With a home already open, its existing callback is overwritten so that closing it
            // cancels this guide.
            getHalfHomeFragment(fragmentManager)?.takeIf { it is PayHomeHalfScreenFragment }
                ?.let { fragment -> (fragment as PayHomeHalfScreenFragment).mCallBack = CtripDialogHandleEvent {
                    callback.onCancel(guideFragment)
                } }
        }
    }

    // With transition set, the guide appears only after the success page calls onSuccess; a cancel
    // there never shows it.
    if (transition) {
        go2ResultFlowPage(fragmentManager, object : ResultCallback<Void, Void> {
            override fun onResult(result: Result<Void?>?): Void? {
                showGuide()
                return null
            }
        })
    } else {
        showGuide()
    }
    return true
}

fun go2FingerprintGuidePage(manager: FragmentManager?, cacheBean: CacheBean? = null, callback: PayForChoiceFragment.OperationCallback, transition: Boolean): Boolean {
    // On the transition path this returns true at once, and the result of showFinger is dropped;
    // only the direct path returns it.
    return if (transition) {
        go2ResultFlowPage(manager, object : ResultCallback<Void, Void> {
            override fun onResult(result: Result<Void?>?): Void? {
                showFinger(manager, cacheBean, callback)
                return null
            }
        })
        true
    } else {
        showFinger(manager, cacheBean, callback)
    }
}
private fun showFinger(manager: FragmentManager?, cacheBean: CacheBean?, callback: PayForChoiceFragment.OperationCallback): Boolean {
    if (manager == null) return false
    // replaceWithHalfFragment swaps the content of an open home, or else opens a new one.
    replaceWithHalfFragment(manager, PayForChoiceFragment.newInstance(0, callback), cacheBean)
    return true
}



fun go2ResultFlowPage(fragmentManager: FragmentManager?, resultCallback: ResultCallback<Void, Void>?) {
    if (fragmentManager != null) {
        // The callback fires only from onSuccess and always receives null; onCancel is empty, so a
        // cancelled result page never continues the flow.
        go2HalfFragment(fragmentManager, ResultFlowFragment.newInstance(2,
                R.drawable.pay_icon_operate_result_oval_ripple,
                getString(R.string.pay_success),
                null,
                object : PayForChoiceFragment.OperationCallback {
                    override fun onSuccess(f: Fragment) {
                        if (resultCallback != null) {
                            resultCallback.onResult(null)
                        }
                    }

                    override fun onCancel(f: Fragment) {}
                }) as PayBaseHalfScreenFragment)
    }
}

/**
 * The home's callback is assigned only when one is given, so passing null leaves whatever the home
 * sets by default.
 */
fun go2HomeFragment(fragmentManager: FragmentManager, cacheBean: CacheBean?, fragment: PayBaseHalfScreenFragment, callback: CtripDialogHandleEvent? = null) {
    val homeFragment = PayHomeHalfScreenFragment.newInstance(fragment)
    if (callback != null) {
        homeFragment.mCallBack = callback
    }
    go2FragmentWithoutAnimation(fragmentManager, homeFragment, cacheBean)
    ActionLogger.log(TAG_PAY_GO_HOME_PAGE, "fragment ${fragment::class.java.simpleName}")
}

@JvmOverloads
fun go2HalfFragment(fragmentManager: FragmentManager?, fragment: PayBaseHalfScreenFragment, targetViewData: CacheBean? = null) {
    // Logged before the null check, so a call with a null manager still leaves a log entry.
    ActionLogger.log(TAG_PAY_GO_BACK_TO_HALF_PAGE, "fragment ${fragment::class.java.simpleName}")

    if (fragmentManager != null) {
        if (isHalfHomeShowing(fragmentManager)) {
            go2NextFragment(fragmentManager, fragment, targetViewData = targetViewData)
        } else {
            go2HomeFragment(fragmentManager, targetViewData, fragment)
        }
    }
}

fun go2NextFragment(fragmentManager: FragmentManager, fragment: PayBaseHalfScreenFragment, contentResId: Int = R.id.pay_halfscreen_content_fl, targetViewData: CacheBean? = null) {
    ActionLogger.log(TAG_PAY_GO_NEXT_FRAGMENT, "fragment ${fragment::class.java.simpleName}")
    addFragment(fragmentManager, fragment, contentResId, targetViewData)
}

fun isHalfHomeShowing(fragmentManager: FragmentManager?): Boolean {
    val halfHome = getHalfHomeFragment(fragmentManager)
    // A hidden home that is not being removed still counts: isVisible false with isRemoving false
    // gives true. The result is false only when no home exists, or when the home is both invisible
    // and being removed.
    return halfHome?.run { isVisible || !isRemoving } ?: false
}

/**
 * When no home is showing, the fragment must be a PayBaseHalfScreenFragment, or the cast below
 * throws ClassCastException.
 */
fun replaceWithHalfFragment(fragmentManager: FragmentManager, fragment: PaymentBaseFragment, targetViewData: CacheBean? = null) {
    when {
        // 在首页已经展示情况，替换首页内容
        isHalfHomeShowing(fragmentManager) -> {
            replaceFragment(fragmentManager, fragment, R.id.pay_halfscreen_content_fl, targetViewData)
        }
        // 其他情况下新打开一个半屏页
        else -> {
            go2HomeFragment(fragmentManager, targetViewData, fragment as PayBaseHalfScreenFragment)
        }
    }
}

/**
 * Declared nullable but never returns null; the result is true only for a visible
 * PayPasswordFragment that is not being removed.
 */
fun isHalfPasswordFragmentShowing(fragmentManager: FragmentManager?): Boolean? = when (val topFragment = getTopHalfScreenFragment(fragmentManager)) {
    null -> false
    is PayPasswordFragment -> topFragment.isVisible && !topFragment.isRemoving
    else -> false
}

/**
 * 获取半屏首页Fragment
 **/
fun getHalfHomeFragment(fragmentManager: FragmentManager?) = fragmentManager?.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)


/**
 * A fragment that is being removed is treated as absent, so callers get null instead.
 */
fun getTopHalfScreenFragment(fragmentManager: FragmentManager?) = fragmentManager?.findFragmentById(R.id.pay_halfscreen_content_fl)
        ?.takeUnless { it.isRemoving }

/**
 * Null whenever the top fragment is missing or is of another type.
 */
fun getPayCardHalfFragmentShowing(fragmentManager: FragmentManager?) = getTopHalfScreenFragment(fragmentManager) as? PayCardHalfFragment

fun removeHalfScreenAllFragment(fragmentManager: FragmentManager?) {
    // Does nothing if no home is found or if the tagged fragment is not a
    // PayHomeHalfScreenFragment.
    getHalfHomeFragment(fragmentManager)?.let {
        (it as? PayHomeHalfScreenFragment)?.removeAllFragment()
    }
}

/**
 * 获取半屏内容的高度
 */
fun getHalfFragmentContentHeight(activity: Activity?): Int {
    val root = activity?.findViewById<View>(android.R.id.content)
    // Gives 0 when the activity is null or the view has not been laid out yet.
    val rootHeight = root?.height ?: 0
    // Half the content height, truncated: a root height of 1801 gives 900.
    return (rootHeight * 0.5f).toInt()
}

fun showHalfHomeFragment(manager: FragmentManager?) {
    if (manager == null) return
    val home = manager.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
    val top = getTopHalfScreenFragment(manager)
    // Both changes go into one commit; commitAllowingStateLoss does not throw after the state has
    // been saved, but the change can then be lost if the activity is restored.
    manager.beginTransaction().apply {
        home ?.let { show(it) }
        top ?.let { show(it) }
    }.commitAllowingStateLoss()
}

fun hideHalfHomeFragment(manager: FragmentManager?) {
    if (manager == null) return
    val home = manager.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
    val top = getTopHalfScreenFragment(manager)
    manager.beginTransaction().apply {
        home ?.let { hide(it) }
        top ?.let { hide(it) }
    }.commitAllowingStateLoss()
}

/**
 * 确认软键盘是否遮挡了内容，此时需要滚动
 */
fun keyboardCoveredWithContent(child: View, parent: ViewGroup, keyboardHeight: Int): Boolean {
    val isDirectChild = child.parent == parent
    if (!isDirectChild) return false // 不是滚动父布局的直接孩子，不关心
    val btm = child.bottom
    val parentHeight = parent.height
    Log.e("keyboardCovered", "btm:$btm, parentHeight:$parentHeight, parentHeight - btm :${parentHeight - btm}, keyboardHeight:$keyboardHeight")
    // True when the keyboard is taller than the space below the child. For example, with a parent
    // height of 1000 and a bottom of 700 there are 300 pixels free, so a 400 keyboard gives true
    // and a 300 keyboard gives false.
    return keyboardHeight > parentHeight - btm
}


private const val TAG_PAY_GO_HOME_PAGE = "o_pay_goto_home_fragment"
private const val TAG_PAY_GO_BACK_TO_HALF_PAGE = "o_pay_goto_half_fragment"
private const val TAG_PAY_GO_NEXT_FRAGMENT = "o_pay_goto_next_fragment"
