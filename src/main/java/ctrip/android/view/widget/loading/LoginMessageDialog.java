/*
 * A modal message dialog with an optional title, a scrollable message and two buttons, set up
 * through chained setters. The constructor picks a horizontal or vertical button layout, blocks
 * back and outside-touch cancel, and hides the title and message until a setter fills them. Button
 * clicks go through onClickPositive and onClickNegative, which dismiss unless the listener reports
 * the click handled.
 */
package ctrip.android.view.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ctrip.android.login.R;

/**
 * 消息提示框
 */
public class LoginMessageDialog extends Dialog {

    private TextView _btnPositive;
    private TextView _btnNegative;
    private TextView _tvTitle;
    private TextView _tvMessage;
    private OnMessageDialogListener _wListener;


    private LoginMessageDialog(Context context, boolean verticalButtons) {
        super(context, R.style.login_base_dialog);
        // Transparent window background, so only the layout's own shape shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (verticalButtons) {
            this.setContentView(R.layout.login_base_view_message_dialog_vertical_buttons);
        } else {
            this.setContentView(R.layout.login_base_view_message_dialog);
        }
        // Neither back nor a touch outside closes it; only the buttons do.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        _tvTitle = (TextView) this.findViewById(R.id.tv_title);
        // Hidden with GONE, so a title or message that is never set takes no space.
        _tvTitle.setVisibility(View.GONE);
        _tvMessage = (TextView) this.findViewById(R.id.tv_message);
        _tvMessage.setVisibility(View.GONE);
        // Lets long messages scroll inside the text view.
        _tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        _btnPositive = (TextView) this.findViewById(R.id.btn_positive);
        _btnNegative = (TextView) this.findViewById(R.id.btn_negative);

        _btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPositive(v);
            }
        });

        _btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNegative(v);
            }
        });

    }

    public static LoginMessageDialog newInstance(Context context) {
        return newInstance(context, false);
    }

    public static LoginMessageDialog newInstance(Context context, boolean verticalButtons) {
        return new LoginMessageDialog(context, verticalButtons);
    }

    /**
     * Shows the title even for a null or empty string.
     */
    public LoginMessageDialog setTitle(String string) {
        if (_tvTitle != null) {
            _tvTitle.setVisibility(View.VISIBLE);
            _tvTitle.setText(string);
        }
        return this;
    }


    public LoginMessageDialog setMessageResIDAndLeft(String string) {
        // Null or empty text is ignored and the message stays as it was. Otherwise the text is
        // shown left-aligned, as plain text, not parsed as HTML.
        if (TextUtils.isEmpty(string)) {
            return this;
        }
        if (_tvMessage != null) {
            _tvMessage.setVisibility(View.VISIBLE);
            _tvMessage.setGravity(Gravity.START);
            _tvMessage.setText(string);
        }
        return this;
    }

    public LoginMessageDialog setMessage(String message) {
        if (_tvMessage != null) {
            _tvMessage.setVisibility(View.VISIBLE);
            // Parsed with Html.fromHtml, so markup in the string renders; null shows an empty
            // message view.
            _tvMessage.setText(message == null ? null : Html.fromHtml(message));
        }
        return this;
    }


    public LoginMessageDialog setMessage(SpannableString message) {
        if (_tvMessage != null) {
            _tvMessage.setVisibility(View.VISIBLE);
            // The spannable's spans are kept as given.
            _tvMessage.setText(message == null ? null : message);
        }
        return this;
    }

    public LoginMessageDialog setMessageAndLeft(String message) {
        if (_tvMessage != null) {
            _tvMessage.setVisibility(View.VISIBLE);
            // Same HTML parsing as setMessage(String), but left-aligned.
            _tvMessage.setGravity(Gravity.START);
            _tvMessage.setText(message == null ? null : Html.fromHtml(message));
        }
        return this;
    }

    /**
     * 左对齐
     */
    public LoginMessageDialog setMessageAndLeft(SpannableString message) {
        if (_tvMessage != null) {
            _tvMessage.setVisibility(View.VISIBLE);
            _tvMessage.setGravity(Gravity.START);
            _tvMessage.setText(message == null ? null : message);
        }
        return this;
    }

    public LoginMessageDialog setListener(OnMessageDialogListener listener) {
        _wListener = listener;
        return this;
    }

    public LoginMessageDialog setNegativeButtonHidden(boolean hidden) {
        _btnNegative.setVisibility(hidden ? View.GONE : View.VISIBLE);
        return this;
    }

    public LoginMessageDialog setPositiveButtonHidden(boolean hidden) {
        _btnPositive.setVisibility(hidden ? View.GONE : View.VISIBLE);
        return this;
    }

    public LoginMessageDialog setNegativeText(String text) {
        if (_btnNegative != null) {
            // Setting text also unhides the button, so to keep a button hidden, call the hide
            // setter after this.
            setNegativeButtonHidden(false);
            _btnNegative.setText(text);
        }
        return this;
    }

    public LoginMessageDialog setPositiveText(String text) {
        if (_btnPositive != null) {
            setPositiveButtonHidden(false);
            _btnPositive.setText(text);
        }
        return this;
    }

    public void onClickNegative(View v) {
        // Example: a listener returning true keeps the dialog open, while false or no listener
        // closes it.
        if (_wListener == null || !_wListener.onClickNegative(this)) this.dismiss();
    }

    public void onClickPositive(View v) {
        if (_wListener == null || !_wListener.onClickPositive(this)) this.dismiss();
    }

    /**
     * @return boolean isHandled, false时关闭对话框
     */
    public interface OnMessageDialogListener {
        boolean onClickPositive(LoginMessageDialog dialog);

        boolean onClickNegative(LoginMessageDialog dialog);
    }
}
