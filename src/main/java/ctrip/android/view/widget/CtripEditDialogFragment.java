package ctrip.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import ctrip.foundation.imm.CtripInputMethodManager;

/**
 * A dialog that asks for one line of text: a title, a message, an input field and up to two
 * buttons. The buttons only call their listeners; the caller closes the dialog. Made by
 * EditDialogBuilder; one that the system rebuilds closes itself.
 */
public class CtripEditDialogFragment extends DialogFragment {

    private EditDialogBuilder builder = new EditDialogBuilder();
    private EditText editText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener touchOutsideListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (a rotation, a restored process), it has lost the builder and the
        // caller's listeners, which only the first instance held: it closes instead of showing empty.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = requireActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(builder.title);
        root.addView(title);
        TextView message = new TextView(activity);
        message.setText(builder.message);
        root.addView(message);
        editText = new EditText(activity);
        editText.setHint(builder.editHint);
        root.addView(editText);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // An empty negative text leaves the dialog with the positive button only.
        if (!TextUtils.isEmpty(builder.negativeBtnTxt)) {
            Button negative = new Button(activity);
            negative.setText(builder.negativeBtnTxt);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            });
            buttons.addView(negative);
        }
        Button positive = new Button(activity);
        positive.setText(builder.positiveBtnTxt);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        buttons.addView(positive);
        root.addView(buttons);

        Dialog dialog = new Dialog(activity) {
            @Override
            public boolean onTouchEvent(@NonNull MotionEvent event) {
                // A touch that no view of the dialog takes is one outside its content.
                if (event.getAction() == MotionEvent.ACTION_DOWN && touchOutsideListener != null) {
                    touchOutsideListener.onClick(editText);
                }
                return super.onTouchEvent(event);
            }
        };
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.spacable);
        // Back is taken here when it may not close the dialog, so an outside touch still can.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && !builder.backable;
            }
        });
        setCancelable(builder.backable || builder.spacable);
        return dialog;
    }

    /** Shows the dialog under the tag, or under the builder's tag when none is given. */
    public void showEditeDialog(FragmentManager fragmentManager, Activity activity, String tag) {
        show(fragmentManager, tag != null ? tag : builder.tag);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setOnTouchOutsideListener(View.OnClickListener listener) {
        this.touchOutsideListener = listener;
    }

    /** The text typed, empty before the dialog is shown. */
    public String getEditContent() {
        return editText == null ? "" : editText.getText().toString();
    }

    public void hideInputSoft() {
        CtripInputMethodManager.hideSoftInput(editText);
    }

    /** Sets up the dialog's texts and how it may be closed. */
    public static class EditDialogBuilder {
        private String tag = "";
        private String title = "";
        private String message = "";
        private String editHint = "";
        private String positiveBtnTxt = "";
        private String negativeBtnTxt = "";
        private boolean backable = true;
        private boolean spacable = true;

        public EditDialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public EditDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public EditDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public EditDialogBuilder setEditHint(String editHint) {
            this.editHint = editHint;
            return this;
        }

        public EditDialogBuilder setPositiveBtnTxt(String text) {
            this.positiveBtnTxt = text;
            return this;
        }

        public EditDialogBuilder setNegativeBtnTxt(String text) {
            this.negativeBtnTxt = text;
            return this;
        }

        /** Whether back closes the dialog. */
        public EditDialogBuilder setBackable(boolean backable) {
            this.backable = backable;
            return this;
        }

        /** Whether a touch outside closes the dialog. */
        public EditDialogBuilder setSpacable(boolean spacable) {
            this.spacable = spacable;
            return this;
        }

        public CtripEditDialogFragment createEditDialog() {
            CtripEditDialogFragment fragment = new CtripEditDialogFragment();
            fragment.builder = this;
            return fragment;
        }
    }
}
