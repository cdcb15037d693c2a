/*
 * Shows and hides one progress dialog and one modeless popup for React Native pages, keeping each
 * in a static field shared across all activities. Both progress variants write the same field, so
 * showing either one dismisses whichever progress dialog is current, and either hide method
 * dismisses it. The hide methods dismiss but keep the reference. Only clearMaskAndDialogs drops
 * references, only for the activity passed in, and it dismisses nothing.
 */
package ctrip.common.crn;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.ctlogin.uilib.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogExchangeModel;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogManager;
import ctrip.android.ctlogin.uilib.dialog.CtripDialogType;
import ctrip.android.ctlogin.uilib.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.ctlogin.uilib.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.common.component.dialog.ModelessPopup;
import ctrip.foundation.util.LogUtil;

public class CRNMaskViewHelper {
    /**
     * The progress fragment from either show method; it stays set after dismissal until
     * clearMaskAndDialogs nulls it for its own activity.
     */
    private static CtripBaseDialogFragmentV2 currentProgressFragment;
    private static ModelessPopup modelessDialog;

    public static void showMaskView(final Activity activity, CRNLoadingPlugin.ProgressParams progressParams, final CRNLoadingPlugin.OnMaskBackCallback onMaskBackCallback) {
        // Dismisses any earlier progress dialog first, so this helper tracks at most one. This
        // runs even when the activity below is not a FragmentActivity, and then nothing new is
        // shown.
        hideMaskView(activity);
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "progress_crn");
        // Back key and outside touch do not close the dialog, because backable and spaceable are
        // false; the cancelable flag and text come from the caller's progressParams.
        ctripDialogExchangeModelBuilder.setBackable(false).setBussinessCancleable(progressParams.cancelable).setSpaceable(false).setDialogContext(progressParams.text);
        if (activity instanceof FragmentActivity) {
            currentProgressFragment = CtripDialogManager.showDialogFragment(((FragmentActivity) activity).getSupportFragmentManager(), ctripDialogExchangeModelBuilder.creat(), null, (FragmentActivity) activity);
            ((CtripProcessDialogFragmentV2) currentProgressFragment).setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
                @Override
                public void onSingleBtnClick(String value) {
                    CRNLoadingPlugin.OnMaskBackCallback backCallback = onMaskBackCallback;
                    if (backCallback != null) {
                        backCallback.onBack();
                    }
                }
            });
        }
    }

    public static void hideMaskView(Activity activity) {
        // The field is left set, so a later hide call may dismiss the same fragment again.
        CtripBaseDialogFragmentV2 ctripBaseDialogFragmentV2 = currentProgressFragment;
        if (ctripBaseDialogFragmentV2 != null) {
            ctripBaseDialogFragmentV2.dismissSelf();
        }
    }

    public static void clearMaskAndDialogs(Activity activity) {
        CtripBaseDialogFragmentV2 ctripBaseDialogFragmentV2 = currentProgressFragment;
        // Matches by reference against the passed activity, so references owned by another
        // activity survive; the dialogs are only forgotten, not dismissed.
        if (ctripBaseDialogFragmentV2 != null && ctripBaseDialogFragmentV2.getContext() != null && currentProgressFragment.getContext() == activity) {
            currentProgressFragment = null;
        }
        ModelessPopup modelessPopup = modelessDialog;
        if (modelessPopup != null && modelessPopup.getActivity() != null && modelessDialog.getActivity() == activity) {
            modelessDialog = null;
        }
    }

    public static void showIconicLoadingV2(final Activity activity, CRNLoadingPlugin.ProgressParams progressParams, final CRNLoadingPlugin.OnMaskBackCallback onMaskBackCallback) {
        hideIconicLoadingV2(activity);
        // Same flow as showMaskView but with a CLICKABLE_PROGRESS dialog; it writes the same
        // field, so it replaces a mask view and a mask view replaces it.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CLICKABLE_PROGRESS, "progress_crn");
        ctripDialogExchangeModelBuilder.setBackable(false).setBussinessCancleable(progressParams.cancelable).setSpaceable(false).setDialogContext(progressParams.text);
        if (activity instanceof FragmentActivity) {
            currentProgressFragment = CtripDialogManager.showDialogFragment(((FragmentActivity) activity).getSupportFragmentManager(), ctripDialogExchangeModelBuilder.creat(), null, (FragmentActivity) activity);
            ((CtripProcessDialogFragmentV2) currentProgressFragment).setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
                @Override
                public void onSingleBtnClick(String value) {
                    CRNLoadingPlugin.OnMaskBackCallback backCallback = onMaskBackCallback;
                    if (backCallback != null) {
                        backCallback.onBack();
                    }
                }
            });
        }
    }

    public static void hideIconicLoadingV2(Activity activity) {
        // Behaves exactly like hideMaskView, dismissing whichever progress fragment is current,
        // however it was shown.
        CtripBaseDialogFragmentV2 ctripBaseDialogFragmentV2 = currentProgressFragment;
        if (ctripBaseDialogFragmentV2 != null) {
            ctripBaseDialogFragmentV2.dismissSelf();
        }
    }

    public static void showIconView(Activity activity, String functionName, ReadableMap readableMap, Callback callback) {
        if (activity != null) {
            // A failure hiding the old popup is logged and does not stop the new one from being
            // shown; a null activity leaves everything untouched.
            try {
                if (modelessDialog != null) {
                    modelessDialog.hide();
                }
            } catch (Exception e) {
                LogUtil.e("error when dismiss old dialog", e);
            }
            modelessDialog = new ModelessPopup(activity);
            modelessDialog.show();
        }
    }

    public static void hideIconView(Activity activity, String functionName, ReadableMap readableMap, Callback callback) {
        // Hides without clearing the field, so the next showIconView hides this popup again before
        // replacing it.
        ModelessPopup modelessPopup = modelessDialog;
        if (modelessPopup != null) {
            modelessPopup.hide();
        }
    }
}
