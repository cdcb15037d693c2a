package ctrip.android.pay.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import ctrip.android.pay.R;

/**
 * Tells the user that the take-spend account (its holder's name and masked ID card) is synced to
 * this account before paying with it; agreeing goes on with the payment.
 */
public class TakeSpendAccountSyncPrompt extends DialogFragment {

    private static final String TAG = "TakeSpendAccountSyncPrompt";

    /** Told when the user agrees to the sync. */
    public interface Callback {
        void onAgree(@NonNull DialogInterface dialog);
    }

    private FragmentManager mFragmentManager;
    private String mUserName;
    private String mIdCardWithMask;
    private Callback mCallback;

    public static TakeSpendAccountSyncPrompt newInstance(FragmentManager fragmentManager, String userName,
                                                         String idCardWithMask, Callback callback) {
        TakeSpendAccountSyncPrompt prompt = new TakeSpendAccountSyncPrompt();
        prompt.mFragmentManager = fragmentManager;
        prompt.mUserName = userName;
        prompt.mIdCardWithMask = idCardWithMask;
        prompt.mCallback = callback;
        return prompt;
    }

    public void show() {
        show(mFragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (e.g. after rotation), the prompt has lost its texts and its
        // callback, so it closes rather than show null values and an agree that does nothing.
        if (mCallback == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.pay_take_spend_account_sync_title)
                .setMessage(getString(R.string.pay_take_spend_account_sync_content, mUserName, mIdCardWithMask))
                .setNegativeButton(R.string.pay_cancel, null)
                .setPositiveButton(R.string.pay_take_spend_account_sync_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onAgree(dialog);
                        }
                    }
                })
                .create();
    }
}
