package ctrip.android.pay.foundation.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;

/**
 * Fragment helpers of the pay activities.
 */
public class HandleFragmentUtil {

    /** Takes every fragment out of the activity, such as those the system restored. */
    public static void removeAllFragment(FragmentActivity activity) {
        for (Fragment fragment : CtripFragmentExchangeController.getAllFragments(activity)) {
            CtripFragmentExchangeController.removeFragment(activity.getSupportFragmentManager(), fragment);
        }
    }
}
