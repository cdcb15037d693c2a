package ctrip.android.pay.view.utils

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.pay.R
import ctrip.base.component.CtripBaseFragment
import ctrip.base.component.CtripServiceFragment

/**
 * The fragment steps of the ordinary pay's half screens. Adding is done by the pay business's own steps
 * (ctrip.android.pay.business.fragment); replacing puts a page in place of a container's page.
 */

/**
 * Opens the fragment over the whole content, without animation and off the back stack (the half-screen home).
 */
fun go2FragmentWithoutAnimation(fragmentManager: FragmentManager, trargetFragment: CtripServiceFragment, targetViewData: CacheBean? = null) {
    ctrip.android.pay.business.fragment.go2FragmentWithoutAnimation(fragmentManager, trargetFragment, targetViewData)
}

/**
 * Adds the fragment to the container, on the back stack, with the pay pages' animations.
 */
fun addFragment(fragmentManager: FragmentManager, fragment: CtripBaseFragment, contentResId: Int = android.R.id.content,
                targetViewData: CacheBean? = null) {
    ctrip.android.pay.business.fragment.addFragment(fragmentManager, fragment, contentResId, targetViewData)
}

/**
 * Puts the fragment in place of the container's page, on the back stack, with the pay pages' animations. The
 * page data (targetViewData) goes in its arguments, as addFragment does.
 */
fun replaceFragment(fragmentManager: FragmentManager, fragment: CtripBaseFragment, contentResId: Int, targetViewData: CacheBean? = null) {
    if (targetViewData != null) {
        val model = CtripPageExchangeModel()
        model.viewData = targetViewData
        val bundle = fragment.arguments ?: Bundle()
        bundle.putParcelable("CtripBaseExchangeModel", model)
        fragment.arguments = bundle
    }
    fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.pay_fragment_in, R.anim.pay_fragment_out, R.anim.pay_fragment_close_in, R.anim.pay_fragment_close_out)
            .replace(contentResId, fragment, fragment.tagName)
            .addToBackStack(fragment.tagName)
            .commitAllowingStateLoss()
}
