package ctrip.base.component.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The app's dialog: the model's message with its positive and negative buttons, each running its
 * handler from the callback container and closing the dialog.
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {
    static final String MODEL_KEY = "CtripHDBaseDialogFragment";
    CtripDialogCallBackContainer callBacks;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder model =
                (CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) requireArguments().getSerializable(MODEL_KEY);
        AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext()).setMessage(model.dialogContext);
        dialog.setPositiveButton(model.positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (callBacks != null && callBacks.positiveClickCallBack != null) {
                    callBacks.positiveClickCallBack.callBack();
                }
            }
        });
        dialog.setNegativeButton(model.negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (callBacks != null && callBacks.negativeClickCallBack != null) {
                    callBacks.negativeClickCallBack.callBack();
                }
            }
        });
        return dialog.create();
    }
}
