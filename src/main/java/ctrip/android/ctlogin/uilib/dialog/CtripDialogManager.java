package ctrip.android.ctlogin.uilib.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows the dialog a model describes. Its buttons go to the handler: the fragment when it hears
 * them, else the activity.
 */
public class CtripDialogManager {

    /** Shows the dialog at once and returns it; a progress type gives a CtripProcessDialogFragmentV2. */
    public static CtripBaseDialogFragmentV2 showDialogFragment(FragmentManager fragmentManager, CtripDialogExchangeModel model, Fragment fragment, FragmentActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CtripDialogExchangeModel.ARGUMENT_KEY, model.builder);
        CtripDialogType type = model.builder.type;
        CtripBaseDialogFragmentV2 dialog = type == CtripDialogType.PROGRESS || type == CtripDialogType.CLICKABLE_PROGRESS
                ? CtripProcessDialogFragmentV2.getInstance(bundle)
                : CtripBaseDialogFragmentV2.getInstance(bundle);
        dialog.handler = fragment instanceof CtripHandleDialogFragmentEvent || fragment instanceof CtripSingleDialogFragmentCallBack ? fragment : activity;
        fragmentManager.beginTransaction().add(dialog, model.builder.tag).commitNowAllowingStateLoss();
        return dialog;
    }
}
