/*
 * Builds a one-line payment title bar in code as a frame with three children: a left control, a
 * right text button and a centered title. The left control is an SVG close icon by default, or a
 * cancel text over a title bar background when the view is constructed with showTxtLeft true.
 * Clicks reach the caller only after setOnTitleViewClickListener installs forwarders; in text
 * mode, a left click also sends a back key event to the hosting Activity window. Style setters
 * branch on API level so that both setTextAppearance overloads are covered.
 */
package ctrip.android.pay.view.commonview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.SVGUtil;
import ctrip.common.util.DeviceInfoUtil;

public class PayTopTitleView extends FrameLayout {
    private final String TAG = this.getClass().getSimpleName();
    private TextView mTxtTitle;
    private View mLeftBtnView;
    private TextView mBtnRight;
    /**
     * Chooses text or icon for the left control. Only the boolean constructor sets it, and it does
     * so before initViews reads it, because field initializers run before the constructor body.
     */
    private boolean bShowTxtLeft = false;
    /**
     * Normal color last passed to the four-argument setLeftButtonImage; it is reused when only the
     * icon changes.
     */
    private int mLeftNormalColorId;
    private OnTitleViewClickListener mTitleViewClickListener;

    public PayTopTitleView(Context context) {
        super(context);
        this.initViews();
    }

    public PayTopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public PayTopTitleView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }


    public PayTopTitleView(Context context, boolean showTxtLeft) {
        super(context);
        bShowTxtLeft = showTxtLeft;
        this.initViews();
    }

    private void initViews() {
        // The left control is added first and the title last, so the title is drawn above both
        // buttons where they overlap.
        if (!bShowTxtLeft) {
            this.initBtnLeft();
        } else {
            this.initTxtLeft();
        }
        this.addView(this.mLeftBtnView);

        this.initBtnRight();
        this.addView(this.mBtnRight);

        this.initTxtTitle();
        this.addView(this.mTxtTitle);
    }

    private void initBtnLeft() {
        SVGImageView leftButton = new SVGImageView(this.getContext());
        LayoutParams params = new LayoutParams(this.getResources().getDimensionPixelOffset(R.dimen.DP_12), this.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        leftButton.setLayoutParams(params);
        leftButton.setClickable(true);

        this.mLeftBtnView = leftButton;

        // Sets the default close icon with separate normal and pressed colors, and records the
        // normal color for setLeftButtonImage(int).
        this.setLeftButtonImage(R.color.color_a8c2e1, R.raw.pay_quick_close, R.color.color_509df4, R.raw.pay_quick_close);
    }

    private void initTxtLeft() {
        this.setBackgroundResource(R.drawable.common_pic_titlebar);

        TextView leftText = new TextView(this.getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.leftMargin = DeviceInfoUtil.getPixelFromDip(this.getContext().getResources().getDisplayMetrics(), 15.0F);
        leftText.setLayoutParams(params);

        // setTextAppearance(int) exists only from API 23; older releases need the Context
        // overload.
        if (Build.VERSION.SDK_INT >= 23) {
            leftText.setTextAppearance(R.style.pay_text_16_ffffff);
        } else {
            leftText.setTextAppearance(this.getContext(), R.style.pay_text_16_ffffff);
        }

        // setBackground was added in API 16; setBackgroundDrawable covers older releases.
        if (Build.VERSION.SDK_INT < 16) {
            leftText.setBackgroundDrawable(this.getContext().getResources()
                    .getDrawable(R.drawable.common_btn_title_left_bg_selector));
        } else {
            leftText.setBackground(this.getContext().getResources()
                    .getDrawable(R.drawable.common_btn_title_left_bg_selector));
        }

        leftText.setClickable(true);
        leftText.setText(this.getContext().getResources().getString(R.string.cancel));

        this.mLeftBtnView = leftText;
    }

    private void sendKeyBackEvent() {
        Context context = this.getContext();
        // Only an Activity context has a window to dispatch to, so any other context makes this a
        // no-op.
        if (context instanceof Activity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            (((Activity) context).getWindow().getDecorView()).dispatchKeyEvent(keyEvent);
        }
    }

    private void initBtnRight() {
        this.mBtnRight = new TextView(this.getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        this.mBtnRight.setLayoutParams(layoutParams);

        // A transparent background and no font padding keep the button's bounds close to its text.
        this.mBtnRight.setBackgroundResource(android.R.color.transparent);
        this.mBtnRight.setIncludeFontPadding(false);

        if (Build.VERSION.SDK_INT >= 23) {
            this.mBtnRight.setTextAppearance(R.style.pay_title_view_right_btn);
        } else {
            this.mBtnRight.setTextAppearance(this.getContext(), R.style.pay_title_view_right_btn);
        }
    }

    private void initTxtTitle() {
        this.mTxtTitle = new TextView(this.getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        this.mTxtTitle.setLayoutParams(layoutParams);
        this.mTxtTitle.setIncludeFontPadding(false);
    }

    /**
     * Null text keeps the current text, and an appearanceId of 0 or less keeps the current style,
     * so either part can be changed on its own.
     */
    public void setTitleText(String text, int appearanceId) {
        if (text != null) {
            this.mTxtTitle.setText(text);
        }

        if (appearanceId > 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                this.mTxtTitle.setTextAppearance(appearanceId);
            } else {
                this.mTxtTitle.setTextAppearance(this.getContext(), appearanceId);
            }
        }

    }

    public View getLeftButton() {
        return this.mLeftBtnView;
    }

    public void setRightButtonText(String text) {
        this.setRightButtonText(text, 0);
    }

    /**
     * Same rules as setTitleText; the one-argument overload passes 0, so it changes the text only.
     */
    public void setRightButtonText(String text, int appearanceId) {
        if (text != null) {
            this.mBtnRight.setText(text);
        }

        if (appearanceId > 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                this.mBtnRight.setTextAppearance(appearanceId);
            } else {
                this.mBtnRight.setTextAppearance(this.getContext(), appearanceId);
            }
        }
    }

    /**
     * Reuses the last normal color for both the normal and pressed states. Ignored when the left
     * control is text.
     */
    public void setLeftButtonImage(int iconId) {
        if (this.mLeftBtnView != null && this.mLeftBtnView instanceof SVGImageView) {
            setLeftButtonImage(this.mLeftNormalColorId, iconId);
        }
    }

    public void setLeftButtonImage(int color, int icon) {
        setLeftButtonImage(color, icon, color, icon);
    }

    /**
     * Applies the resting color and icon directly, then installs a selector that switches to the
     * pressed color and icon. Does nothing in text mode.
     */
    public void setLeftButtonImage(int normalColor, int normalIconId, int pressColor, int pressIconId) {
        if (this.mLeftBtnView != null && this.mLeftBtnView instanceof SVGImageView) {
            this.mLeftNormalColorId = normalColor;
            ((SVGImageView) this.mLeftBtnView).setSvgPaintColor(this.getContext().getResources().getColor(normalColor));
            ((SVGImageView) this.mLeftBtnView).setSvgSrc(normalIconId, this.getContext());
            SVGUtil.setColorSelector(this.getContext(), ((SVGImageView) this.mLeftBtnView), pressColor, pressIconId, normalColor, normalIconId);
        }
    }

    /**
     * Edits the existing frame params in place so their left, vertically centered gravity
     * survives, then reapplies them.
     */
    public void setLeftButtonSize(int width, int height) {
        ViewGroup.LayoutParams params = this.mLeftBtnView.getLayoutParams();
        params.height = height;
        params.width = width;
        this.mLeftBtnView.setLayoutParams(params);
    }

    /**
     * A later call just replaces the field; the forwarders read the field at click time, so each
     * click goes to the latest listener.
     */
    public void setOnTitleViewClickListener(@NonNull OnTitleViewClickListener titleViewClickListener) {
        this.mTitleViewClickListener = titleViewClickListener;
        this.initListener();
    }

    private void initListener() {
        if (this.mTitleViewClickListener != null) {
            mLeftBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTitleViewClickListener.onLeftButtonClicked(view);
                    // In text mode, the cancel text acts as back: after the listener runs, a back
                    // key event is sent to the Activity.
                    if (bShowTxtLeft) {
                        sendKeyBackEvent();
                    }
                }
            });
            mBtnRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTitleViewClickListener.onRightButtonClicked(view);
                }
            });
            // Setting a listener makes the title clickable as well, so title taps are forwarded.
            mTxtTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTitleViewClickListener.onTitleClicked(view);
                }
            });
        }
    }

    public interface OnTitleViewClickListener {
        void onLeftButtonClicked(View view);

        void onRightButtonClicked(View view);

        void onTitleClicked(View view);
    }
}
