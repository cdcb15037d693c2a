package ctrip.business.sotp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.FoundationContextHolder;

/**
 * Moves a business flow on: goNext opens the next page (a fragment, named by class or class name)
 * with its view data, sending the exchange model's request when one is given; getTargetNow sends
 * the request of an exchange model for the page.
 */
public class CtripServerManager {

    public static void goNext(Class<?> fragmentClass, CacheBean viewData, CtripBussinessExchangeModel exchangeModel,
                              Fragment fragment, FragmentActivity activity) {
        goNext(fragmentClass.getName(), viewData, exchangeModel, fragment, activity);
    }

    /**
     * Opens the fragment of that class name over the host's content, under its tag: as the first
     * page when the content is empty, else on top of the back stack.
     */
    public static void goNext(String fragmentClassName, CacheBean viewData, CtripBussinessExchangeModel exchangeModel,
                              Fragment fragment, FragmentActivity activity) {
        FragmentActivity host = activity != null ? activity : (fragment != null ? fragment.getActivity() : null);
        if (host == null) {
            return;
        }
        if (exchangeModel != null) {
            getTargetNow(exchangeModel, fragment, host);
        }
        Fragment next = Fragment.instantiate(FoundationContextHolder.context != null ? FoundationContextHolder.context : host,
                fragmentClassName);
        if (viewData != null) {
            CtripPageExchangeModel pageModel = new CtripPageExchangeModel();
            pageModel.setViewData(viewData);
            Bundle arguments = new Bundle();
            arguments.putParcelable("CtripBaseExchangeModel", pageModel);
            next.setArguments(arguments);
        }
        String tag = next instanceof CtripBaseFragment ? ((CtripBaseFragment) next).getTagName() : fragmentClassName;
        FragmentManager fragmentManager = host.getSupportFragmentManager();
        if (fragmentManager.findFragmentById(android.R.id.content) == null) {
            CtripFragmentExchangeController.initFragment(fragmentManager, next, tag);
        } else {
            CtripFragmentExchangeController.addFragment(fragmentManager, next, tag);
        }
    }

    /** Sends the exchange model's request for the page, as the common CtripServerManager does. */
    public static void getTargetNow(CtripBussinessExchangeModel exchangeModel, Fragment fragment, FragmentActivity activity) {
        ctrip.android.ctlogin.uilib.CtripServerManager.getTargetNow(exchangeModel, fragment,
                activity instanceof CtripBaseActivity ? (CtripBaseActivity) activity : null);
    }
}
