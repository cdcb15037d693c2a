/*
 * Builds a white vertical panel for SMS verification: a phone number, a code input with a clear
 * icon, an error line, and an SmsButton that requests codes. The constructor inflates
 * pay_layout_risk_control into this layout, and initViews must run before initActions because the
 * latter attaches listeners to the views it found. Button clicks and loading start are passed to
 * two optional listeners, while countdown ticks relabel the button. Typing clears any error, and
 * setError moves the input background's drawable level between the normal and error constants.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.risk.verify.sms.SmsButton;
import ctrip.android.pay.foundation.util.Views;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class RiskControlLayout extends LinearLayout {

    private TextView tvMobile;
    private EditText etSmsCode;
    private SmsButton btnSmsSend;
    private RelativeLayout rlSmsCode;
    private TextView tvError;
    private SVGImageView ivClear;

    private OnSmsButtonClickListener onSmsButtonClickListener;
    private SmsSendListener smsSendListener;

    /**
     * True only while setError is showing a message.
     */
    private boolean error;

    private String fetchSmsCodeText = "获取验证码";

    public static final int BACKGROUND_NORMAL = 0;
    public static final int BACKGROUND_ERROR = 1;

    public RiskControlLayout(Context context) {
        this(context, null);
    }

    public RiskControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RiskControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.pay_layout_risk_control, this);

        setBackgroundColor(Color.WHITE);
        int paddingLeft = DeviceInfoUtil.getPixelFromDip(15F);
        int paddingBottom = DeviceInfoUtil.getPixelFromDip(18F);
        // Top padding reuses the 15dp left value; right is 0 and bottom 18dp.
        setPadding(paddingLeft, paddingLeft, 0, paddingBottom);
        setOrientation(LinearLayout.VERTICAL);

        initViews();
        initActions();
    }

    private void initViews() {
        tvMobile = Views.findViewById(this, R.id.pay_risk_tv_phone);
        etSmsCode = Views.findViewById(this, R.id.pay_risk_et_sms_code);
        btnSmsSend = Views.findViewById(this, R.id.pay_risk_btn_sms_send);
        rlSmsCode = Views.findViewById(this, R.id.pay_risk_rl_sms_code);
        tvError = Views.findViewById(this, R.id.pay_risk_tv_error);
        ivClear = Views.findViewById(this, R.id.pay_risk_iv_clear);
    }

    private void initActions() {
        btnSmsSend.setText(fetchSmsCodeText);
        // The cast needs common_anim_loading to be an AnimationDrawable, or ClassCastException is
        // thrown.
        btnSmsSend.setLoadingDrawable((AnimationDrawable)
                ContextCompat.getDrawable(getContext(), R.drawable.common_anim_loading));
        btnSmsSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set.
                if(onSmsButtonClickListener != null) {
                    onSmsButtonClickListener.onClick(((SmsButton) v));
                }
            }
        });

        btnSmsSend.setCallback(new SmsButton.SmsSendCallback() {

            @Override
            public void onStartLoading(SmsButton smsButton) {
                if (smsSendListener != null) smsSendListener.onLoading(smsButton);
            }

            @Override
            public void onCountdown(SmsButton smsButton, int second) {
                // The label is only updated while an SmsSendListener is set, though the update
                // itself does not use it; second 0 restores the default text and 45 shows
                // "重新获取(45s)".
                if (smsSendListener == null) {
                    return;
                }
                boolean lastTime = second == 0;
                if (lastTime) {
                    btnSmsSend.setText(fetchSmsCodeText);
                } else {
                    btnSmsSend.setText(String.format("重新获取(%ss)", second));
                }

            }

            @Override
            public void onCancel(SmsButton smsButton) {
                // Cancelling restores the default label whether or not a listener is set.
                smsButton.setText(fetchSmsCodeText);
            }
        });

        etSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error and resets the background; the clear icon follows only
                // whether the text is non-empty, not focus.
                setError(null);
                boolean hasEnough = s.length() > 0;
                setClearIconVisibility(hasEnough);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSmsCode.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus change the icon shows only while focused and non-empty.
                boolean emptyOrNull = StringUtil.emptyOrNull(etSmsCode.getText().toString());
                setClearIconVisibility(hasFocus && !emptyOrNull);
            }
        });

        setHint();

        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText triggers onTextChanged, which hides the icon and clears the error.
                etSmsCode.setText("");
            }
        });
    }

    public void setMobileText(String mobileText) {
        tvMobile.setText(mobileText);
    }

    public void setError(String errorText) {
        // The whole parent group of the error text is toggled; INVISIBLE keeps its height, so the
        // layout does not shift when an error appears.
        ViewGroup parent = (ViewGroup) tvError.getParent();
        if (StringUtil.emptyOrNull(errorText)) {
            parent.setVisibility(View.INVISIBLE);
            error = false;
        } else {
            parent.setVisibility(View.VISIBLE);
            error = true;
        }

        if (error) {
            tvError.setText(errorText);
            // Levels 0 and 1 take effect only if the background is a drawable that changes with
            // level, such as a LevelListDrawable.
            rlSmsCode.getBackground().setLevel(BACKGROUND_ERROR);
        } else {
            rlSmsCode.getBackground().setLevel(BACKGROUND_NORMAL);
        }
    }

    public String getSmsCode() {
        return etSmsCode.getText().toString();
    }

    public void setSmsCode(String smsCode) {
        etSmsCode.setText(smsCode);
    }

    public SmsButton getSmsButton() {
        return btnSmsSend;
    }

    /**
     * Bottom padding plus error text height plus 2dp plus 15dp; at density 2 with a 30px error
     * text, 36 + 30 + 4 + 30 = 100px. The error height is 0 before layout.
     */
    public int getMarginBottom() {
        int errGroupHeight = tvError.getHeight() + DeviceInfoUtil.getPixelFromDip(2F);
        int paddingBottom = getPaddingBottom();
        int expandPadding = DeviceInfoUtil.getPixelFromDip(15F);
        return paddingBottom + errGroupHeight + expandPadding;
    }

    public void setOnSmsButtonClickListener(OnSmsButtonClickListener onSmsButtonClickListener) {
        this.onSmsButtonClickListener = onSmsButtonClickListener;
    }

    public void setSmsSendListener(SmsSendListener smsSendListener) {
        this.smsSendListener = smsSendListener;
    }

    private void setClearIconVisibility(boolean enable) {
        ivClear.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Besides the default behavior, this turns the input's cursor and the clear icon on or
        // off.
        etSmsCode.setCursorVisible(focusable);
        boolean emptyOrNull = StringUtil.emptyOrNull(etSmsCode.getText().toString());
        setClearIconVisibility(focusable && !emptyOrNull);
        super.setFocusable(focusable);
    }

    private void setHint() {
        SpannableString ss = new SpannableString("输入短信验证码");//定义hint的值
        TextAppearanceSpan tas = new TextAppearanceSpan(getContext(), R.style.pay_16_cccccc);
        // 0 to 7 covers all seven characters of the hint; changing the hint text means changing
        // the end index too.
        ss.setSpan(tas, 0, 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etSmsCode.setHint(ss);
    }

    public void cleanSmsCode() {
        // Goes through setText, so the text watcher also hides the clear icon and clears any
        // error.
        setSmsCode("");
    }

    public interface OnSmsButtonClickListener {
        void onClick(SmsButton smsButton);
    }

    public interface SmsSendListener {
        void onLoading(SmsButton smsButton);
    }
}
