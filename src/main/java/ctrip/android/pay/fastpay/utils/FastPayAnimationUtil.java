/*
 * Shows and removes AnimationBaseDialog fragments with entry and exit animations. Entry optionally
 * registers a back-stack listener, stores the entry animation info on the dialog and adds it over
 * the activity's content view. Exit builds the out animation and removes the tagged fragment when
 * that animation ends, or right away when there is none.
 */
package ctrip.android.pay.fastpay.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.foundation.fragment.AnimationBaseDialog;
import ctrip.android.pay.foundation.listener.OnAnimationEndListener;
import ctrip.android.pay.foundation.util.PayAnimationUtilKt;
import ctrip.android.pay.foundation.view.DialogAnimationInfo;

public class FastPayAnimationUtil {

  // 带转场动画的Dialog入场动作
  public static void dialogInWithAnimation(FragmentManager fragmentManager,
      AnimationBaseDialog dialog, String tag,
      DialogAnimationInfo inAnimationInfo) {
    // Convenience overload with no back-stack listener.
    dialogInWithAnimation(fragmentManager, dialog, tag, null, inAnimationInfo);
  }

  public static void dialogInWithAnimation(FragmentManager fragmentManager,
      AnimationBaseDialog dialog, String tag,
      FragmentManager.OnBackStackChangedListener listener,
      DialogAnimationInfo inAnimationInfo) {
    // A missing dialog or manager makes the call a silent no-op.
    if (dialog == null || fragmentManager == null) {
      return;
    }

    try {
      if (listener != null) {
        // This method never unregisters the listener, so it keeps receiving later back-stack
        // changes of this manager.
        fragmentManager.addOnBackStackChangedListener(listener);
      }
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      if (inAnimationInfo != null) {
        dialog.setInAnimationInfo(inAnimationInfo);
      }
      // android.R.id.content puts the dialog in the activity's root content container; the
      // transaction is not added to the back stack.
      transaction.add(android.R.id.content, dialog, tag);
      // Allows committing even after the activity saved its state, at the cost of the addition
      // possibly being lost on restore.
      transaction.commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //带出场动画的 Dialog 退场动画
  public static void dialogOutWithAnimation(Context context,
      final FragmentManager fragmentManager,
      DialogAnimationInfo outAnimationInfo,
      final String fragmentTag, final OnAnimationEndListener listener) {
    if (fragmentManager == null || context == null) {
      return;
    }

    // The lookup may return null; this is checked only before starting the animation.
    Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

    Animation outAnimation = PayAnimationUtilKt.buildOutAnimation(context,
        outAnimationInfo);
    // With no out animation, the fragment is removed at once and the listener is notified.
    if (outAnimation == null) {
      CtripFragmentExchangeController.removeFragment(fragmentManager, fragmentTag);
      if (listener != null) {
        listener.onAnimationEnd();
      }
      return;
    }

    Animation.AnimationListener outAnimationListener = new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) { }

      @Override
      public void onAnimationEnd(Animation animation) {
        CtripFragmentExchangeController.removeFragment(fragmentManager, fragmentTag);
        listener.onAnimationEnd();
      }

      @Override
      public void onAnimationRepeat(Animation animation) { }
    };
    // For a non-empty set the listener goes on its first child, so removal follows that child's
    // end, not the whole set's.
    if ((outAnimation instanceof AnimationSet)
        && ((AnimationSet) outAnimation).getAnimations().size() > 0) {
      ((AnimationSet) outAnimation).getAnimations().get(0).setAnimationListener(outAnimationListener);
    } else {
      outAnimation.setAnimationListener(outAnimationListener);
    }
    // Without the fragment or its view, the animation never starts, so the fragment is not removed
    // and the listener is not called.
    if (fragment != null && fragment.getView() != null) {
      fragment.getView().startAnimation(outAnimation);
    }
  }

  public static void stopAnimation(View view) {
    if (view != null) {
      view.clearAnimation();
    }
  }
}
