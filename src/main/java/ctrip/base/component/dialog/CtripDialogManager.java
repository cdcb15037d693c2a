package ctrip.base.component.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows the app's dialogs as dialog fragments under their model's tag.
 */
public class CtripDialogManager {

    /**
     * Shows the model's dialog in fragmentManager, its buttons handled by callBacks, or else by the
     * fragment (or activity) that asks, when it hears dialogs; either may be null. Returns the
     * dialog, or null when there is no manager.
     */
    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                               CtripDialogCallBackContainer callBacks, Fragment fragment,
                                                               FragmentActivity activity) {
        if (fragmentManager == null || model == null) {
            return null;
        }
        CtripBaseDialogFragmentV2 dialog = new CtripBaseDialogFragmentV2();
        Bundle args = new Bundle();
        args.putSerializable(CtripBaseDialogFragmentV2.MODEL_KEY, model.builder);
        dialog.setArguments(args);
        dialog.callBacks = callBacks;
        dialog.target = fragment != null ? fragment : activity;
        fragmentManager.beginTransaction().add(dialog, model.builder.tag).commitAllowingStateLoss();
        return dialog;
    }

    /** Shows the model's dialog, heard by the fragment (or activity) that asks. */
    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model,
                                                               Fragment fragment, FragmentActivity activity) {
        return showDialogFragment(fragmentManager, model, null, fragment, activity);
    }
}
