/*
 * Helpers for hosting fragments inside activities. setupContainer builds a full-screen FrameLayout
 * with a random id as the activity's content view, and the add and replace helpers commit
 * transactions into such a container id with commitAllowingStateLoss. addFragmentToBackStack hides
 * the fragment currently in the container and records a back stack entry, which popBackStack later
 * undoes. dispatchBack sends a synthetic back key press to an activity, and getStatusBarHeight
 * reads the system status bar dimension by reflection.
 */
package ctrip.common.pic.support;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import ctrip.common.ResourceIds;

import java.lang.reflect.Field;

public class ActivityFragmentUtil {

    /**
     * 创建Fragment容器并设为Activity内容，容器ID自动生成
     *
     * @return the container ID
     */
    public static int setupContainer(Activity activity) {
        // The id is random rather than generated by View, so each call yields a new container id
        // that callers must keep for later transactions.
        int containerId = generateContainerId();
        FrameLayout fragmentContainer = new FrameLayout(activity);
        fragmentContainer.setId(containerId);
        activity.setContentView(fragmentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return containerId;
    }

    public static int generateContainerId() {
        // Math.random() is in [0, 1), so the result is in 0..999999; for example 0.4237 gives
        // 423700.
        return (int) (Math.random() * 1000000);
    }

    /**
     * Pop last fragment from FragmentManager back stack.
     */
    public static void popBackStack(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // With an empty back stack there is nothing to pop, so the call is a no-op.
        if (manager.getBackStackEntryCount() == 0) {
            return;
        }
        try {
            // The pop runs synchronously; any exception it throws is printed and swallowed instead
            // of reaching the caller.
            manager.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void dispatchBack(Activity activity) {
        // An ACTION_DOWN event is sent, followed by the matching ACTION_UP.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * 向Fragment所在的Activity发送返回键事件
     */
    public static void popFragment(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        assert activity != null;
        dispatchBack(activity);
    }

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerId, fragment);
        // commitAllowingStateLoss lets the commit run even after the activity's state was saved,
        // at the cost that the change may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 添加Fragment，使用固定的进出动画
     *
     * @param fm        FragmentManager
     * @param fragment  Fragment to be added
     * @param tag       the Fragment tag
     * @param container the holder view id
     */
    public static void addFragmentWithAnimation(FragmentManager fm, Fragment fragment, String tag, int container,
                                                int enter, int exit, int popEnter, int popExit) {
        FragmentTransaction ft = fm.beginTransaction();
        // The four shared animation resources are applied in the order enter, exit, pop enter, pop
        // exit, for both the add and its later reversal.
        ft.setCustomAnimations(ResourceIds.AnimRes.common_anim_fragment_in,
                ResourceIds.AnimRes.common_anim_fragment_out,
                ResourceIds.AnimRes.common_anim_fragment_close_in,
                ResourceIds.AnimRes.common_anim_fragment_close_out);
        ft.add(container, fragment, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 压入back stack, 以备退出
     *
     * @param fragment  Fragment to be added to back stack
     * @param container the view for holding the Fragment
     * @param tag       the Fragment tag
     */
    public static void addFragmentToBackStack(FragmentManager fm, Fragment fragment, int container, String tag,
                                              int enter, int exit, int popEnter, int popExit) {
        // Negative animation ids are clamped to 0, which the fragment API treats as no animation;
        // for example enter = -1 becomes 0.
        enter = (enter < 0) ? 0 : enter;
        exit = (exit < 0) ? 0 : exit;
        popEnter = (popEnter < 0) ? 0 : popEnter;
        popExit = (popExit < 0) ? 0 : popExit;
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(enter, exit, popEnter, popExit);
        // The fragment currently shown in the container, if any, is the one that will be hidden
        // behind the new fragment.
        Fragment visibleFragment = fm.findFragmentById(container);
        if (visibleFragment != null) {
            if (visibleFragment instanceof FragmentManager.OnBackStackChangedListener) {
                final FragmentManager.OnBackStackChangedListener listener = (FragmentManager.OnBackStackChangedListener) visibleFragment;
                final FragmentManager manager = fm;
                // Removing before adding keeps a single registration of this listener even when
                // several fragments are pushed above it.
                manager.removeOnBackStackChangedListener(listener);
                manager.addOnBackStackChangedListener(listener);
                // The observer drops the back stack listener once the hidden fragment is
                // destroyed, so the manager does not keep calling a dead fragment.
                visibleFragment.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            manager.removeOnBackStackChangedListener(listener);
                        }
                    }
                });
            }
            // Hiding rather than removing keeps the old fragment and its state alive, so popping
            // this back stack entry shows it again.
            ft.hide(visibleFragment);
        }
        ft.add(container, fragment, tag);
        // The back stack entry is named by the same tag as the fragment.
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // The internal dimension class is loaded by reflection; the public field holds a
            // resource id, not a pixel value.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            // The resource id is converted to a pixel size; if any reflection step fails, the
            // exception is printed and 0 is returned.
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
