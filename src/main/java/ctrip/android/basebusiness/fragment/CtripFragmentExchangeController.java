package ctrip.android.basebusiness.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts fragments into an activity's content and takes them out again, under their tags. A screen's
 * first fragment comes with initFragment; each later one comes with addFragment on top of it, on
 * the back stack, so that back or removeFragment returns to the one below.
 */
public class CtripFragmentExchangeController {

    /** The activity's first fragment, in its content, not on the back stack. */
    public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, tag)
                .commitAllowingStateLoss();
    }

    /** A fragment on top of the content, on the back stack. */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        addFragment(fragmentManager, fragment, android.R.id.content, tag);
    }

    /** A fragment on top of the given container, on the back stack. */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag) {
        addFragment(fragmentManager, fragment, containerId, tag, 0, 0, 0, 0);
    }

    /**
     * A fragment on top of the given container, on the back stack, coming and going with the given
     * animations. The fragment shown in that container until then is hidden while the new one
     * stands over it, and shown again when it is taken off.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag,
                                   int enter, int exit, int popEnter, int popExit) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        List<Fragment> shown = fragmentManager.getFragments();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Fragment below = shown.get(i);
            if (below != fragment && below.getId() == containerId && below.isAdded() && !below.isHidden()) {
                transaction.hide(below);
                break;
            }
        }
        transaction.add(containerId, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /** The fragment takes the content's place, on the back stack. */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Takes out the fragment of that tag, with its back stack entry when it has one. */
    public static void removeFragment(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }
        removeFragment(fragmentManager, fragmentManager.findFragmentByTag(tag));
    }

    /** Takes out the fragment, with its back stack entry when it has one. */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        String tag = fragment.getTag();
        if (tag != null && !fragmentManager.isStateSaved()
                && fragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            return;
        }
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /** The activity's fragments, bottom first. */
    public static List<Fragment> getAllFragments(FragmentActivity activity) {
        if (activity == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(activity.getSupportFragmentManager().getFragments());
    }
}
