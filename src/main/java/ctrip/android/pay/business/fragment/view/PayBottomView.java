/*
 * Builds a clickable, full-width bottom bar and fills it with one of three child layouts. The
 * background and height come from XML attributes or from constructor arguments. A non-zero icon
 * resource gives an SVG icon beside a label, viewType 0 gives a centered label, and viewType 1
 * gives a row holding a hidden loading spinner, the label and a hidden check-mark icon. Each
 * constructor that sets up content calls initPayBottomView and then initView. Child fields stay
 * null for layouts that don't create them, so every public setter and animation method checks for
 * null and does nothing. The show and hide methods switch visibility among the spinner, label and
 * check mark.
 */
package ctrip.android.pay.business.fragment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.view.PayInfoLoadingView;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.common.util.ClickThrottle;

public class PayBottomView extends LinearLayout {
    private PayHookIcon mPayHookIcon;
    /**
     * Scratch layout params, reassigned for each child that initView adds.
     */
    private LinearLayout.LayoutParams mParams = null;
    private SVGImageView mSvgImageView = null;
    private TextView mTextView = null;
    /**
     * Created only for the viewType 1 layout without an icon, and null in every other layout.
     */
    private PayInfoLoadingView mPayLoadingView;

    public PayBottomView(Context context, int viewType) {
        this(context, null, viewType);
    }

    public PayBottomView(Context context, @Nullable AttributeSet attrs, int viewType) {
        this(context, attrs, 0, viewType);
    }

    /**
     * When attrs is null nothing is set up: no background, height or children, so getTextView
     * returns null. A missing resource attribute reads as 0, which later means the default height,
     * no icon and the default text style.
     */
    public PayBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int viewType) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray payBottomView_styleables = context.obtainStyledAttributes(attrs, R.styleable.PayBottomView);
            int bgResId = payBottomView_styleables.getResourceId(R.styleable.PayBottomView_bottomViewbgResId, 0);
            int iconRes = payBottomView_styleables.getResourceId(R.styleable.PayBottomView_bottomViewiconSvgResId, 0);
            int dimen = payBottomView_styleables.getResourceId(R.styleable.PayBottomView_bottomHeightResId, 0);
            int textStyleId = payBottomView_styleables.getResourceId(R.styleable.PayBottomView_bottomTextStyleId, 0);
            String content = payBottomView_styleables.getString(R.styleable.PayBottomView_bottomViewContent);
            initPayBottomView(bgResId, dimen);
            initView(iconRes, content, textStyleId, viewType);
            // Recycled only after every attribute has been read and the children have been built
            // from those values.
            payBottomView_styleables.recycle();
        }
    }

    public PayBottomView(Context c, int bgResId, String content, int viewType) {
        this(c, bgResId, 0, content, viewType);
    }

    public PayBottomView(Context c, int bgResId, int iconRes, String content, int viewType) {
        this(c, bgResId, iconRes, content, 0, 0, viewType);
    }

    public PayBottomView(Context c, int bgResId, String content, int h1, int textStyleId, int viewType) {
        this(c, bgResId, 0, content, h1, textStyleId, viewType);
    }

    /**
     * h is a dimension resource id, not a pixel size, and iconRes, textStyleId and bgResId are
     * resource ids as well.
     */
    public PayBottomView(Context c, int bgResId, int iconRes, String content, int h, int textStyleId, int viewType) {
        super(c);
        initPayBottomView(bgResId, h);
        initView(iconRes, content, textStyleId, viewType);
    }

    private void initPayBottomView(int bgResId, int h) {
        setBackgroundResource(bgResId);
        // Example: h = 0 gives the pixel offset of DP_48, and any other h is resolved as a
        // dimension resource; the width always matches the parent.
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h == 0 ? getResources().getDimensionPixelOffset(R.dimen.DP_48) : getResources().getDimensionPixelOffset(h));
        setLayoutParams(mParams);
        setClickable(true);
    }

    private void initView(int iconRes, String content, int textStyleId, int viewType) {
        // A non-zero icon takes precedence over viewType, and with no icon a viewType other than 0
        // or 1 adds no children at all.
        if (iconRes != 0) {
            setGravity(Gravity.CENTER);
            LinearLayout tempContainer = new LinearLayout(getContext());
            tempContainer.setOrientation(LinearLayout.HORIZONTAL);
            mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(tempContainer, mParams);
            mSvgImageView = new SVGImageView(getContext());
            // The icon is tinted with color_fefefe and sized 18dp by 20dp, with a 6dp gap before
            // the label, vertically centered in the wrap-size row.
            mSvgImageView.setSvgPaintColor(getResources().getColor(R.color.color_fefefe));
            mSvgImageView.setSvgSrc(iconRes, getContext());
            mParams = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_18), getResources().getDimensionPixelOffset(R.dimen.DP_20));
            mParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_6);
            mParams.gravity = Gravity.CENTER_VERTICAL;
            tempContainer.addView(mSvgImageView, mParams);
            // The label is null when content is empty, which leaves the icon alone in the row.
            mTextView = initTextView(content, textStyleId);
            if (mTextView != null) {
                tempContainer.addView(mTextView);
            }
        } else if (viewType == 0) {
            mTextView = initTextView(content, textStyleId);
            if (mTextView != null) {
                mTextView.setGravity(Gravity.CENTER);
                mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(mTextView, mParams);
            }
        } else if (viewType == 1) {
            // Vertical orientation with horizontal centering puts the wrap-width row in the
            // middle, and the row spans the full bar height with its children centered vertically.
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);

            LinearLayout tempContainer = new LinearLayout(getContext());
            tempContainer.setOrientation(LinearLayout.HORIZONTAL);
            tempContainer.setGravity(Gravity.CENTER_VERTICAL);
            addView(tempContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

            // Left to right the row holds the spinner, the label and the check mark; the spinner
            // and check mark start GONE, so at first only the label shows.
            mPayLoadingView = initPayInfoLoadingView();
            if (mPayLoadingView != null){
                tempContainer.addView(mPayLoadingView);
            }

            mTextView = initTextView(content, textStyleId);
            if (mTextView != null) {
                tempContainer.addView(mTextView);
            }


            mPayHookIcon = initPayHookView();
            if (mPayHookIcon != null){
                tempContainer.addView(mPayHookIcon);
            }
        }
    }

    private TextView initTextView(String content, int textStyleId) {
        TextView textView = null;
        // Empty or null content yields no TextView at all, so later setTextView calls cannot add a
        // label. A textStyleId of 0 falls back to pay_text_20_ffffff.
        if (!TextUtils.isEmpty(content)) {
            textView = new TextView(getContext());
            textView.setText(content);
            textView.setTextAppearance(getContext(), textStyleId != 0 ? textStyleId : R.style.pay_text_20_ffffff);
        }
        return textView;
    }

    public void setSvgImageView(int iconRes) {
        if (mSvgImageView != null && iconRes != 0) {
            mSvgImageView.setSvgSrc(iconRes, getContext());
        }
    }

    public void setTextView(String str) {
        // Empty strings are ignored, so this method cannot clear the label.
        if (mTextView != null && !TextUtils.isEmpty(str)) {
            mTextView.setText(str);
        }
    }

    public void setTextViewColor(int color) {
        if (mTextView != null) {
            mTextView.setTextColor(color);
        }
    }

    public TextView getTextView() {
        return mTextView;
    }

    /**
     * Replaces any earlier click listener with a wrapper that drops taps ClickThrottle.isRapidCall
     * reports as rapid. A null listener still installs the wrapper, so taps do nothing.
     */
    public void setBottomClickListener(final OnClickListener onClickListener) {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidCall()) {
                    return;
                }
                if(onClickListener != null)
                    onClickListener.onClick(v);
            }
        });
    }

    /**
     * A 44dp square icon that stays GONE until showPayHookIconAndStartAnim makes it visible.
     */
    private PayHookIcon initPayHookView() {
        mPayHookIcon = new PayHookIcon(getContext());
        LayoutParams layoutParams = new LayoutParams(ResoucesUtils.getPixelFromDip(44), ResoucesUtils.getPixelFromDip(44));
        mPayHookIcon.setLayoutParams(layoutParams);
        mPayHookIcon.setVisibility(View.GONE);
        return mPayHookIcon;
    }

    /**
     * The callback is stored on the check-mark icon, so it is dropped unless the viewType 1 row
     * exists.
     */
    public void setHookIconCallBack(CtripDialogHandleEvent callBack) {
        if (mPayHookIcon != null) {
            mPayHookIcon.setPayFinishCallback(callBack);
        }
    }

    /**
     * Returns null when the check-mark icon was never created.
     */
    public CtripDialogHandleEvent getHookIconCallBack() {
        if (mPayHookIcon != null){
            return mPayHookIcon.getPayFinishCallback();
        }
        return null;
    }

    private PayInfoLoadingView initPayInfoLoadingView() {
        mPayLoadingView = new PayInfoLoadingView(getContext());
        // The same color and raw animation resource are passed for both pairs of arguments.
        mPayLoadingView.setResource(
                PayResourcesUtilKt.getColor(R.color.pay_color_e6ffffff),
                R.raw.pay_take_spend_stage_loading,
                PayResourcesUtilKt.getColor(R.color.pay_color_e6ffffff),
                R.raw.pay_take_spend_stage_loading
        );
        // A 14dp square with a 6dp right margin that separates it from the label.
        LayoutParams layoutParams = new LayoutParams(ResoucesUtils.getPixelFromDip(14), ResoucesUtils.getPixelFromDip(14));
        layoutParams.rightMargin = ResoucesUtils.getPixelFromDip(6);
        mPayLoadingView.setLayoutParams(layoutParams);
        mPayLoadingView.setVisibility(View.GONE);
        return mPayLoadingView;
    }

    /**
     * 该方法将显示对号并启动对号动画
     */
    public void showPayHookIconAndStartAnim(){
        // Afterwards the check mark is the only visible child of the row, because the spinner and
        // label are both hidden before the animation starts.
        if (mPayHookIcon != null) {
            mPayHookIcon.setVisibility(View.VISIBLE);
        }
        hidePayInfoLoadingViewAndStopAnim();
        if (mTextView != null) {
            mTextView.setVisibility(View.GONE);
        }

        //开启对号动画
        if (mPayHookIcon != null){
            mPayHookIcon.startAnim();
        }
    }

    /**
     * 该方法将显示加载View并启动加载动画
     */
    public void showPayInfoLoadingViewAndStartAnim() {
        // The label's visibility is not touched here, so after showPayHookIconAndStartAnim has
        // hidden it, it stays hidden while loading runs again.
        if (mPayLoadingView != null) {
            mPayLoadingView.setVisibility(View.VISIBLE);
        }
        if (mPayHookIcon != null) {
            mPayHookIcon.setVisibility(View.GONE);
        }
        if (mPayLoadingView != null) {
            mPayLoadingView.startLoading();
        }
    }

    /**
     * 该方法将隐藏加载图并停止加载动画
     */
    public void hidePayInfoLoadingViewAndStopAnim() {
        if (mPayLoadingView != null) {
            mPayLoadingView.setVisibility(View.GONE);
            mPayLoadingView.stopLoading();
        }
    }
}
