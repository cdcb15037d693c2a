/*
 * Builds a simple dialog from a builder carried in its arguments. getInstance stores the bundle,
 * onCreate reads the builder back from it, and onCreateDialog and onCreateView then shape the
 * window and the views from its fields. So the builder must be in the arguments under ARGUMENT_KEY
 * before the fragment is created. Subclasses replace only addContent to lay out their own body. A
 * button click closes the dialog and then tells the handler field, which stays null unless it is
 * set from outside. A close by back or a tap outside goes to the builder's cancel listener.
 */
package ctrip.android.ctlogin.uilib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog of the login-side dialog framework: a title and a text, with one button (SINGLE) or a
 * negative and a positive button (EXCUTE). What it shows comes from the builder in its arguments;
 * each button closes it and tells the handler that CtripDialogManager gave it.
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {
    /** The fragment or activity that hears the buttons. */
    Object handler;
    /**
     * Set in onCreate; every later step reads it, so it must not be used before then.
     */
    protected CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder;

    public static CtripBaseDialogFragmentV2 getInstance(Bundle bundle) {
        CtripBaseDialogFragmentV2 fragment = new CtripBaseDialogFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no bundle was set. The cast expects a builder under
        // ARGUMENT_KEY. The builder's cancel listener is transient, so it is not kept when the
        // builder is serialized.
        builder = (CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) requireArguments().getSerializable(CtripDialogExchangeModel.ARGUMENT_KEY);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title is added as a view in onCreateView, so the window's own title bar is dropped.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(builder.spaceable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so back closes the dialog only when
                // backable is true; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK && !builder.backable;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 2.0 this gives 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // A null or empty title adds no title view.
        if (!TextUtils.isEmpty(builder.dialogTitle)) {
            TextView title = new TextView(requireContext());
            title.setText(builder.dialogTitle);
            layout.addView(title);
        }
        addContent(layout);
        return layout;
    }

    /** The text and the buttons. */
    protected void addContent(LinearLayout layout) {
        TextView text = new TextView(requireContext());
        text.setText(builder.dialogContext);
        layout.addView(text);
        if (builder.type == CtripDialogType.EXCUTE) {
            // EXCUTE shows the negative button first; an empty negative or positive text falls
            // back to a built-in label.
            layout.addView(button(TextUtils.isEmpty(builder.negativeText) ? "取消" : builder.negativeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the handler hears the click; a handler of another
                    // type hears nothing.
                    dismissSelf();
                    if (handler instanceof CtripHandleDialogFragmentEvent) {
                        ((CtripHandleDialogFragmentEvent) handler).onNegtiveBtnClick(builder.tag);
                    }
                }
            }));
            layout.addView(button(TextUtils.isEmpty(builder.postiveText) ? "确定" : builder.postiveText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSelf();
                    if (handler instanceof CtripHandleDialogFragmentEvent) {
                        ((CtripHandleDialogFragmentEvent) handler).onPositiveBtnClick(builder.tag);
                    }
                }
            }));
        } else {
            // Any type other than EXCUTE gets one button, and its click goes only to a
            // CtripSingleDialogFragmentCallBack handler.
            layout.addView(button(TextUtils.isEmpty(builder.postiveText) ? "确定" : builder.postiveText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSelf();
                    if (handler instanceof CtripSingleDialogFragmentCallBack) {
                        ((CtripSingleDialogFragmentCallBack) handler).onSingleBtnClick(builder.tag);
                    }
                }
            }));
        }
    }

    protected Button button(String text, View.OnClickListener listener) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** Closed by back or a tap outside. */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Both checks are needed: the builder is unset before onCreate, and the transient listener
        // can be null.
        if (builder != null && builder.compatibilityCancelListener != null) {
            builder.compatibilityCancelListener.onClick(null);
        }
    }

    /** Closes the dialog if it is still shown; a dialog already closed is left alone. */
    public void dismissSelf() {
        // A fragment no longer added is skipped, so a second click or a close after removal does
        // nothing.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
