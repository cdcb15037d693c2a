/*
 * Top-level helpers that run a half-screen payment flow: one host fragment, looked up by the
 * PayHomeHalfScreenFragment class name as tag and added over android.R.id.content, holds a stack
 * of content fragments in its pay_halfscreen_content_fl container. The go2 functions either create
 * a new host carrying the first content fragment or stack another content fragment into the
 * existing container. Both paths put any CacheBean into arguments through setArguments. Show and
 * hide act on the host and the current top content together, and removal pops one content fragment
 * or closes the whole host when only one is left.
 */
package ctrip.android.pay.business.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.base.component.CtripBaseFragment
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.common.log.ActionLogger
import ctrip.foundation.util.StringUtil

/**
 * 进行fragment的跳转、删除、添加
 */

/**
 * 显示半屏幕Fragment
 */
fun showHalfHomeFragment(manager: FragmentManager?) {
    if (manager != null) {
        val halfHomeFragment = manager.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
        val topHalfScreenFragment = getTopHalfScreenFragment(manager)
        val transaction: FragmentTransaction = manager.beginTransaction()
        // Either fragment may be missing; the transaction is committed even when nothing was
        // queued.
        if (halfHomeFragment != null) transaction.show(halfHomeFragment)
        if (topHalfScreenFragment != null) transaction.show(topHalfScreenFragment)
        transaction.commitAllowingStateLoss()
    }
}

/**
 * 是否已添加某个Fragment
 */
fun isFragmentAdded(manager: FragmentManager?, tag: String): Boolean {
    return if (manager != null) {
        val fragment = manager.findFragmentByTag(tag)
        // A fragment found by tag but not currently added counts as not added.
        fragment?.isAdded ?: false
    } else false
}

/**
 * 隐藏半屏幕Fragment
 */
fun hideHalfHomeFragment(manager: FragmentManager?) {
    if (manager != null) {
        val halfHomeFragment = manager.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
        val topHalfScreenFragment = getTopHalfScreenFragment(manager)
        val transaction: FragmentTransaction = manager.beginTransaction()
        if (halfHomeFragment != null) transaction.hide(halfHomeFragment)
        if (topHalfScreenFragment != null) transaction.hide(topHalfScreenFragment)
        transaction.commitAllowingStateLoss()
    }
}

/**
 * 清掉半屏幕所有的Fragment
 */
fun removeHalfScreenAllFragment(fragmentManager: FragmentManager?) {
    (getHalfHomeFragment(fragmentManager) as? PayHomeHalfScreenFragment)?.removeAllFragment()
}

fun getTopHalfScreenFragment(fragmentManager: FragmentManager?): Fragment? {
    return if (fragmentManager != null) {
        // findFragmentById returns the fragment most recently added to this container, so this is
        // the top of the half-screen stack; one already being removed is reported as null so
        // callers skip it during its exit.
        val fragment = fragmentManager.findFragmentById(R.id.pay_halfscreen_content_fl)
        if (fragment != null && fragment.isRemoving) null else fragment
    } else null
}

fun getPayCardHalfFragmentShowing(fragmentManager: FragmentManager?): PayCardHalfFragment? {
    val topHalfScreenFragment = getTopHalfScreenFragment(fragmentManager)
    // Also null when the top content is any other kind of fragment.
    return if (topHalfScreenFragment is PayCardHalfFragment) topHalfScreenFragment else null
}

/**
 * 在半屏幕上跳转Fragment
 */
fun go2NextFragment(fragmentManager: FragmentManager, fragment: PayBaseHalfScreenFragment, contentResId: Int = R.id.pay_halfscreen_content_fl, targetViewData: CacheBean? = null) {
    ActionLogger.log("o_pay_goto_next_fragment", "fragment " + fragment.javaClass.simpleName)
    // A non-blank customTag replaces addFragment's default tag, fragment.tagName.
    if (!fragment.customTag().isNullOrBlank()) {
        addFragment(fragmentManager, fragment, contentResId, targetViewData, fragment.customTag())
    } else {
        addFragment(fragmentManager, fragment, contentResId, targetViewData)
    }
}

/**
 * 跳转半屏幕Fragment，新增半屏幕时不显示背景
 */
@JvmOverloads
fun go2FastPayHalfFragment(fragmentManager: FragmentManager, fragment: PayBaseHalfScreenFragment, targetViewData: CacheBean? = null, callback: CtripDialogHandleEvent? = null) {
    ActionLogger.log("o_pay_goto_half_fragment", "fragment " + fragment.javaClass.simpleName)
    // Differs from go2HalfFragment only in that a newly created host gets isShowBackground =
    // false.
    if (isHalfHomeShowing(fragmentManager)) {
        // 如果半屏幕Fragment已经有了，直接在上面加跳转
        go2NextFragment(fragmentManager, fragment, targetViewData = targetViewData)
    } else {
        // 新增半屏幕Fragment
        go2HomeFragment(fragmentManager, targetViewData, fragment, callback, false)
    }
}

/**
 * 跳转第一个半屏幕Fragment
 */
@JvmOverloads
fun go2HalfFragment(fragmentManager: FragmentManager, fragment: PayBaseHalfScreenFragment, targetViewData: CacheBean? = null, callback: CtripDialogHandleEvent? = null) {
    ActionLogger.log("o_pay_goto_half_fragment", "fragment " + fragment.javaClass.simpleName)
    if (isHalfHomeShowing(fragmentManager)) {
        // 如果半屏幕Fragment已经有了，直接在上面加跳转
        go2NextFragment(fragmentManager, fragment, targetViewData = targetViewData)
    } else {
        // 新增半屏幕Fragment
        go2HomeFragment(fragmentManager, targetViewData, fragment, callback)
    }
}

fun go2HomeFragment(fragmentManager: FragmentManager, cacheBean: CacheBean?, fragment: PayBaseHalfScreenFragment, callback: CtripDialogHandleEvent? = null, isShowBackground: Boolean = true) {
    // The content fragment is only stored here; the host adds it to its container later, in
    // onCreateView.
    val homeFragment = PayHomeHalfScreenFragment.newInstance(fragment)
    if (callback != null) {
        homeFragment.mCallBack = callback
    }
    homeFragment.isShowBackground = isShowBackground
    // The CacheBean goes into the host's arguments, not the content fragment's, and the host gets
    // no back stack entry.
    go2FragmentWithoutAnimation(fragmentManager, homeFragment, cacheBean)
    ActionLogger.log("o_pay_goto_home_fragment", "fragment " + fragment.javaClass.simpleName)
}

fun go2FragmentWithoutAnimation(fragmentManager: FragmentManager, trargetFragment: CtripServiceFragment, targetViewData: CacheBean? = null) {
    // The cast throws ClassCastException if the CtripServiceFragment is not a Fragment.
    trargetFragment as Fragment
    setArguments(trargetFragment, targetViewData)
    val transaction = fragmentManager.beginTransaction()
    // getHalfHomeFragment finds this host only if tagName equals the host's class name.
    transaction.add(android.R.id.content, trargetFragment, trargetFragment.tagName)
    transaction.commitAllowingStateLoss()
}

fun isHalfHomeShowing(fragmentManager: FragmentManager?): Boolean {
    // Example: a hidden host that is not being removed gives false || true = true, so it still
    // counts as showing. Only a host that is both invisible and being removed, or no host at all,
    // gives false.
    return getHalfHomeFragment(fragmentManager)?.let { f -> f.isVisible || !f.isRemoving } ?: false
}

fun getHalfHomeFragment(fragmentManager: FragmentManager?): Fragment? {
    return if (fragmentManager != null) {
        fragmentManager.findFragmentByTag(PayHomeHalfScreenFragment::class.java.name)
    } else null
}

/**
 * The default tag is read from the fragment argument itself, so callers that pass no tag get
 * fragment.tagName.
 */
fun addFragment(fragmentManager: FragmentManager, fragment: CtripBaseFragment,
                contentResId: Int = android.R.id.content, targetViewData: CacheBean? = null, tag: String? = fragment.tagName) {
    val trargetFragment = fragment as Fragment
    setArguments(trargetFragment, targetViewData)
    CtripFragmentExchangeController.addFragment(fragmentManager, trargetFragment, contentResId, tag,
            R.anim.pay_fragment_in, R.anim.pay_fragment_out, R.anim.pay_fragment_close_in, R.anim.pay_fragment_close_out)
}

private fun setArguments(trargetFragment: Fragment, targetViewData: CacheBean?) {
    // With null data the existing arguments are left untouched.
    if (targetViewData != null) {
        val bundle = Bundle()
        val model = CtripPageExchangeModel()
        model.viewData = targetViewData
        bundle.putParcelable("CtripBaseExchangeModel", model)
        if (trargetFragment.arguments == null) {
            trargetFragment.arguments = bundle
        } else {
            // Existing arguments are kept; putAll only replaces an earlier value stored under the
            // same key.
            trargetFragment.arguments?.putAll(bundle)
        }
    }
}

fun addContentFragment(supportFragmentManager: FragmentManager?, targetFragment: PayBaseHalfScreenFragment?,
                       contentResId: Int = android.R.id.content, targetViewData: CacheBean? = null) {
    if (targetFragment != null) {
        var tag: String? = if (StringUtil.emptyOrNull(targetFragment.customTag())) {
            targetFragment.tagName
        } else {
            targetFragment.customTag()
        }
        val trargetFragment = targetFragment as Fragment
        setArguments(trargetFragment, targetViewData)
        supportFragmentManager?.beginTransaction()?.let {
            // Only the entering slide is animated; exit and pop animations are 0, so none are
            // played.
            it.setCustomAnimations(R.anim.pay_anim_fragment_bottom_in, 0, 0, 0)
            it.add(contentResId, trargetFragment, tag)
            // The back stack entry is named with the same tag as the fragment, which
            // removeFragmentById relies on when it pops by fragment.tag.
            it.addToBackStack(tag)
            it.commitAllowingStateLoss()
        }
    }
}

fun removeFragment(fragmentManager: FragmentManager?, tartgetFragment: Fragment) {
    val homeFragment = getHalfHomeFragment(fragmentManager) as? PayHomeHalfScreenFragment
    if (homeFragment != null) {
        // 如果往半屏幕的容器中只跳了一个Fragment，要退出整个半屏幕Fragment
        val contentFragments = homeFragment.view?.findViewById<View>(R.id.pay_halfscreen_content_fl) as? ViewGroup
        // Each content fragment adds one child view to the container. With more than one child, or
        // no container view, only the target is removed. With exactly one child, the whole host
        // closes instead. Nothing happens when there is no host.
        if (contentFragments == null || contentFragments.childCount != 1) {
            CtripFragmentExchangeController.removeFragment(fragmentManager, tartgetFragment)
        } else {
            homeFragment.removeFragment()
        }
    }
}
