/*
 * Static helpers for moving between payment pages. Two overloads open the no-pay-type page as a
 * new CtripPayActivity. They first store the caller's callback in GlobalDataController under its
 * interface name, then pass the fragment class name and an Extra_Data bundle copied from the cache
 * bean. A third overload adds or replaces NoPayTypeFragment in a given fragment manager. The other
 * methods add, remove and look up fragments, and getTagName builds a throwaway fragment just to
 * read its tag.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.openapi.IPayCallback;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.NoPayTypeFragment;
import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.foundation.FoundationContextHolder;

import java.util.List;

public class PayHandle {
    /**
     * Stores the callback under the ICtripPayCallBack class name, then starts CtripPayActivity
     * naming NoPayTypeFragment. A null activity or cache bean does nothing.
     */
    public static void goToNoPayTypeFragment(Activity activity, PaymentCacheBean paymentCacheBean, ICtripPayCallBack iCtripPayCallBack) {
        if (activity == null || paymentCacheBean == null) {
            return;
        }
        GlobalDataController.putPayController(iCtripPayCallBack, ICtripPayCallBack.class.getName());
        Intent intent = new Intent(activity, CtripPayActivity.class);
        intent.putExtra("Fragment_Class_Name", NoPayTypeFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("REQUEST_ID", paymentCacheBean.requestID);
        bundle.putInt("BUZ_TYPE", paymentCacheBean.busType);
        // orderInfoModel is read without a check, so the cache bean must carry one here and in
        // both other overloads.
        bundle.putLong("ORDER_ID", paymentCacheBean.orderInfoModel.orderID);
        bundle.putString("ORDER_DESC", paymentCacheBean.orderInfoModel.orderDesc);
        intent.putExtra("Extra_Data", bundle);
        activity.startActivity(intent);
    }

    public static void goToNoPayTypeFragment(Activity activity, PaymentCacheBean paymentCacheBean, IPayCallback iPayCallback) {
        // Here a null callback also cancels the start. The callback is stored under the IPayCallback class name.
        if (activity == null || paymentCacheBean == null || iPayCallback == null) {
            return;
        }
        GlobalDataController.putPayController(iPayCallback, IPayCallback.class.getName());
        Intent intent = new Intent(activity, CtripPayActivity.class);
        intent.putExtra("Fragment_Class_Name", NoPayTypeFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("REQUEST_ID", paymentCacheBean.requestID);
        bundle.putInt("BUZ_TYPE", paymentCacheBean.busType);
        bundle.putLong("ORDER_ID", paymentCacheBean.orderInfoModel.orderID);
        bundle.putString("ORDER_DESC", paymentCacheBean.orderInfoModel.orderDesc);
        intent.putExtra("Extra_Data", bundle);
        activity.startActivity(intent);
    }

    /**
     * Builds the no-pay-way model from the cache bean. z true adds the fragment on top of the
     * current one and false replaces it. Both use the tag NoPayTypeFragment, which
     * onPayPageBackEvent looks up.
     */
    public static void goToNoPayTypeFragment(FragmentManager fragmentManager, PaymentCacheBean paymentCacheBean, boolean z) {
        if (fragmentManager == null || paymentCacheBean == null) {
            return;
        }
        NoPayWayViewModel noPayWayViewModel = new NoPayWayViewModel();
        noPayWayViewModel.buzTypeEnum = paymentCacheBean.busType;
        noPayWayViewModel.orderDesc = paymentCacheBean.orderInfoModel.orderDesc;
        noPayWayViewModel.orderId = paymentCacheBean.orderInfoModel.orderID;
        noPayWayViewModel.requestId = paymentCacheBean.requestID;
        if (z) {
            CtripFragmentExchangeController.addFragment(fragmentManager, NoPayTypeFragment.newInstance(noPayWayViewModel), "NoPayTypeFragment");
        } else {
            CtripFragmentExchangeController.replaceFragment(fragmentManager, NoPayTypeFragment.newInstance(noPayWayViewModel), "NoPayTypeFragment");
        }
    }

    /**
     * Adds the fragment whose class name is str into android.R.id.content without animation. The
     * cache bean goes under CtripBaseExchangeModel, and the extra bundle is wrapped in a builder
     * under CtripBussinessExchangeModel; each is left out when null. commitAllowingStateLoss lets
     * the add go through after state has been saved, but then it is not restored.
     */
    public static void goNextFragmentWithoutAnimation(FragmentManager fragmentManager, String str, CacheBean cacheBean, Bundle bundle) {
        Bundle bundle2 = new Bundle();
        if (cacheBean != null) {
            CtripPageExchangeModel ctripPageExchangeModel = new CtripPageExchangeModel();
            ctripPageExchangeModel.setViewData(cacheBean);
            bundle2.putParcelable("CtripBaseExchangeModel", ctripPageExchangeModel);
        }
        if (bundle != null) {
            CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder();
            bussinessSendModelBuilder.setExtraData(bundle);
            bundle2.putParcelable("CtripBussinessExchangeModel", bussinessSendModelBuilder);
        }
        CtripBaseFragment ctripBaseFragment = (CtripBaseFragment) Fragment.instantiate(FoundationContextHolder.context, str);
        ctripBaseFragment.setArguments(bundle2);
        String tagName = ctripBaseFragment.getTagName();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.add(android.R.id.content, ctripBaseFragment, tagName);
        beginTransaction.commitAllowingStateLoss();
    }

    @Deprecated
    public static void addFragment(Context context, Fragment fragment, String str) {
        if (context == null || fragment == null || TextUtils.isEmpty(str)) {
            return;
        }
        if (context instanceof FragmentActivity) {
            CtripFragmentExchangeController.addFragment(((FragmentActivity) context).getSupportFragmentManager(), fragment, android.R.id.content, str, R.anim.pay_fragment_in, R.anim.pay_fragment_out, R.anim.pay_fragment_close_in, R.anim.pay_fragment_close_out);
        }
    }

    /**
     * Queues removal of every fragment except the first and last into the caller's transaction,
     * which the caller must commit. Returns true if any removal was queued, and false for two or
     * fewer fragments. Example: with five fragments, indexes 1 to 3 are removed and 0 and 4 stay;
     * null entries are skipped.
     */
    public static boolean removeMiddleFragment(List<Fragment> list, FragmentTransaction fragmentTransaction) {
        if (CommonUtil.isListEmpty(list) || list.size() <= 2 || fragmentTransaction == null) {
            return false;
        }
        boolean z = false;
        // remove everything between the first and the last fragment
        for (int i = 1; i < list.size(); i++) {
            if (i == list.size() - 1) {
                return z;
            }
            Fragment fragment = list.get(i);
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
                z = true;
            }
        }
        return z;
    }

    /**
     * Returns null for a null manager, otherwise the manager's current fragment list.
     */
    public static List<Fragment> getAllFragments(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        return fragmentManager.getFragments();
    }

    /**
     * Context variant that delegates to CtripFragmentExchangeController. It is ignored for a null
     * context, an empty tag, or a context that is not a FragmentActivity.
     */
    public static void removeFragment(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return;
        }
        if (context instanceof FragmentActivity) {
            CtripFragmentExchangeController.removeFragment(((FragmentActivity) context).getSupportFragmentManager(), str);
        }
    }

    /**
     * Removes the tagged fragment and runs pending transactions at once, so the fragment is gone
     * when this returns. The manager must not be null, and a missing tag does nothing.
     */
    public static void removeFragment(FragmentManager fragmentManager, String str) {
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag(str);
        if (findFragmentByTag != null) {
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.remove(findFragmentByTag);
            beginTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Instantiates the class only to read the tag it reports. The class must extend
     * CtripBaseFragment and have the public no-argument constructor that Fragment.instantiate
     * needs. A null class gives an empty string.
     */
    public static String getTagName(Class cls) {
        if (cls == null) {
            return "";
        }
        CtripBaseFragment ctripBaseFragment = (CtripBaseFragment) Fragment.instantiate(FoundationContextHolder.context, cls.getName());
        if (ctripBaseFragment != null) {
            return ctripBaseFragment.getTagName();
        }
        return "";
    }
}
