package ctrip.base.component.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The app's dialog, as its model says: a message with its positive and negative buttons (EXCUTE)
 * or one button (SINGLE), a waiting message (PROGRESS), or the caller's own view (CUSTOMER). Each
 * button closes the dialog and runs its handler from the callback container, or else tells the
 * target (the fragment that asked, when it hears dialogs) under the dialog's tag. Back closes it
 * when it is backable, a tap outside when it is spaceable; either is a cancel.
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {
    static final String MODEL_KEY = "CtripHDBaseDialogFragment";
    CtripDialogCallBackContainer callBacks;
    /** The fragment or activity that hears the dialog when the container has no handler. */
    Object target;
    /** Whether a tap outside closes the dialog; may be changed while it shows. */
    public boolean bIsSpaceable;
    private CtripDialogExchangeModel.CtripDialogExchangeModelBuilder model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = (CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) requireArguments().getSerializable(MODEL_KEY);
        bIsSpaceable = model.spaceable;
        setCancelable(model.backable);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext());
        if (!TextUtils.isEmpty(model.dialogTitle)) {
            dialog.setTitle(model.dialogTitle);
        }
        if (model.hasIcon) {
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
        }
        switch (model.dialogType) {
            case PROGRESS:
                dialog.setView(progressView());
                break;
            case CUSTOMER:
                View customView = callBacks != null ? callBacks.customView : null;
                if (customView == null && target instanceof CtripCustomerFragmentCallBack) {
                    customView = ((CtripCustomerFragmentCallBack) target).getCustomerView(model.tag);
                }
                if (customView != null && customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                dialog.setView(customView);
                break;
            case SINGLE:
                dialog.setMessage(model.dialogContext);
                dialog.setPositiveButton(TextUtils.isEmpty(model.singleText) ? "确定" : model.singleText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callBacks != null && callBacks.singleClickCallBack != null) {
                            callBacks.singleClickCallBack.callBack();
                        } else if (target instanceof CtripHandleDialogFragmentEvent) {
                            ((CtripHandleDialogFragmentEvent) target).onPositiveBtnClick(model.tag);
                        }
                    }
                });
                break;
            default:
                dialog.setMessage(model.dialogContext);
                dialog.setPositiveButton(model.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callBacks != null && callBacks.positiveClickCallBack != null) {
                            callBacks.positiveClickCallBack.callBack();
                        } else if (target instanceof CtripHandleDialogFragmentEvent) {
                            ((CtripHandleDialogFragmentEvent) target).onPositiveBtnClick(model.tag);
                        }
                    }
                });
                dialog.setNegativeButton(model.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callBacks != null && callBacks.negativeClickCallBack != null) {
                            callBacks.negativeClickCallBack.callBack();
                        } else if (target instanceof CtripHandleDialogFragmentEvent) {
                            ((CtripHandleDialogFragmentEvent) target).onNegtiveBtnClick(model.tag);
                        }
                    }
                });
                break;
        }
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(bIsSpaceable);
        // A tap outside makes the dialog cancelable, so back is taken here when it may not close it.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && !model.backable;
            }
        });
        if (model.statusBarTransparent && alertDialog.getWindow() != null) {
            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return alertDialog;
    }

    private View progressView() {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(new ProgressBar(requireContext()));
        TextView text = new TextView(requireContext());
        text.setText(model.dialogContext);
        layout.addView(text);
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(bIsSpaceable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (callBacks != null && callBacks.onStopCallBack != null) {
            callBacks.onStopCallBack.callBack();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (callBacks != null && callBacks.onCancelCallBack != null) {
            callBacks.onCancelCallBack.callBack();
        } else if (target instanceof CtripSpaceAndCancelCallBack) {
            ((CtripSpaceAndCancelCallBack) target).onCanceled(model.tag);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callBacks != null && callBacks.dismissCallBack != null) {
            callBacks.dismissCallBack.callBack();
        }
    }

    /** Closes the dialog if it is still shown. */
    public void dismissSelf() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
