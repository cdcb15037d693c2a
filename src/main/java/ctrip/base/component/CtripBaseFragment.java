package ctrip.base.component;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;

/**
 * The base of the app's pages that are fragments: it takes the page's view data (the CacheBean
 * under "CtripBaseExchangeModel") and extra data (under "CtripBussinessExchangeModel") from its
 * arguments, is added under its tag, and can take itself away.
 */
public class CtripBaseFragment extends ctrip.android.ctlogin.uilib.CtripBaseFragment {
    /** The page's data, handed in by the page that opened it. */
    protected CacheBean mViewData;
    /** The extra data handed in with the page, if any. */
    protected Bundle mExtraData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            CtripPageExchangeModel pageModel = arguments.getParcelable("CtripBaseExchangeModel");
            if (pageModel != null && mViewData == null) {
                mViewData = pageModel.getViewData();
            }
            CtripBussinessExchangeModel.BussinessSendModelBuilder sendModel = arguments.getParcelable("CtripBussinessExchangeModel");
            if (sendModel != null && mExtraData == null) {
                mExtraData = sendModel.getExtraData();
            }
        }
    }

    /** The tag this page is added under: its class name. */
    public String getTagName() {
        return getClass().getName();
    }

    /** Takes this page out of the fragment manager it stands in. */
    public void dismissSelf() {
        FragmentManager fragmentManager = isAdded() ? getParentFragmentManager() : null;
        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.findFragmentByTag(getTag()) == this && getTag() != null
                && hasBackStackEntry(fragmentManager, getTag())) {
            fragmentManager.popBackStackImmediate(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Goes back from this page: to the page below it on the back stack of the manager it stands
     * in (its own entry, when it was added under its tag, so a page already taken off by its
     * caller takes no other page with it), or, when it is the first page, out of its activity.
     */
    public void goBack() {
        FragmentManager fragmentManager = isAdded() ? getParentFragmentManager() : null;
        if (fragmentManager != null && getTag() != null && hasBackStackEntry(fragmentManager, getTag())) {
            fragmentManager.popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else if (fragmentManager != null && getActivity() != null) {
            getActivity().finish();
        }
    }

    private static boolean hasBackStackEntry(FragmentManager fragmentManager, String tag) {
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }
}
