/*
 * Builds a payment page header in code as a vertical stack: a title row holding a left icon
 * container and centered title text, followed by a divider. The left container holds an SVG icon
 * and a hidden progress bar, which setIsStartLoading swaps, and its click listener is throttled.
 * setSubTitle and setOrderTitle append optional rows, so those rows land after whatever was added
 * before them. The mLayoutParams field is a scratch slot reused for every child; each child gets
 * its own new params object, so reassigning the field never moves earlier views.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.common.util.ClickThrottle;
import ctrip.foundation.util.DeviceUtil;

public class PayTitleView extends LinearLayout {
    private TextView mTitleTv = null;
    private SVGImageView mIcon = null;
    private LinearLayout mIconRoot = null;
    private ProgressBar mProgressBar = null;
    private LinearLayout.LayoutParams mLayoutParams = null;
    private LinearLayout mTitleParent = null;
    /**
     * Current bottom divider; setOrderTitle hides it and points this field at a newly appended
     * one.
     */
    private View mLine = null;

    /**
     * Builds the children directly. Icon 0 falls back to the default arrow, and an empty title
     * creates no text view.
     */
    public PayTitleView(Context context, int icon, String title) {
        super(context);
        initView(icon, title);
    }

    public PayTitleView(Context context) {
        this(context, (AttributeSet) null);
    }

    public PayTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayTitleView(Context context, String title) {
        this(context, 0, title);
    }

    /**
     * Children are built only when attrs is non-null. The one-argument constructor passes null,
     * which leaves every child field null; the null checks in most setters tolerate this. A
     * missing attribute reads as icon 0 or a null title.
     */
    public PayTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PayTopTitleView);
            initView(array.getResourceId(R.styleable.PayTopTitleView_titleViewIconSvgResId, 0), array.getString(R.styleable.PayTopTitleView_titleViewTitle));
            array.recycle();
        }
    }

    private void initView(int icon, String title) {
        setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // The title row goes first and the divider second, which fixes the child order that later
        // appends build on.
        initTitle(icon, title);
        initLine();
    }

    /**
     *  初始化Title布局
     * @param icon
     * @param title
     */
    private void initTitle(int icon,  String title) {
        mTitleParent = new LinearLayout(getContext());
        mTitleParent.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertical margins for the title row; setTitleTvMargin later edits this same params
        // object.
        mLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_16);
        mLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_16);
        this.addView(mTitleParent, mLayoutParams);

        mIconRoot = new LinearLayout(getContext());
        // The icon and the progress bar sit side by side in one container, and only one is visible
        // at a time because the bar starts hidden.
        titleIcon(icon);
        titleProgressBar();
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mTitleParent.addView(mIconRoot, mLayoutParams);

        initTitleText(title);
    }

    /**
     *  初始化icon
     * @param icon
     */
    private void titleIcon(int icon) {
        mIcon = new SVGImageView(getContext());
        mIcon.setSvgPaintColor(getResources().getColor(R.color.pay_color_999999));
        // Resource 0 means no icon was given, so the default left arrow is used.
        mIcon.setSvgSrc(icon == 0 ? R.raw.pay_quick_left_arrow : icon, getContext());
        mLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_12),getResources().getDimensionPixelOffset(R.dimen.DP_12));
        mLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
        mLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mIconRoot.addView(mIcon, mLayoutParams);
    }

    /**
     *  初始化进度条
     */
    private void titleProgressBar() {
        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.pay_progress_indeterminate_drawable));
        mProgressBar.setVisibility(View.GONE);
        mLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_20), getResources().getDimensionPixelOffset(R.dimen.DP_20));
        mLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_11);
        mLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_11);
        mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mIconRoot.addView(mProgressBar, mLayoutParams);
    }

    /**
     *  初始化text
     * @param title
     */
    private void initTitleText(String title) {
        // mTitleTv stays null for an empty title, which makes later setTitle text and
        // SpannableString calls do nothing.
        if (!TextUtils.isEmpty(title) && mTitleParent != null) {
            mTitleTv = getTextView(title, R.style.text_18_222222);
            mTitleTv.setGravity(Gravity.CENTER_HORIZONTAL);
            mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The text fills the rest of the row minus this right margin and is centered within
            // that width.
            mLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_42);
            mTitleParent.addView(mTitleTv, mLayoutParams);
        }
    }

    public void setSubTitle(String subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            // Tightens the title row to 9.5dp above and DP_1 below. The subtitle itself is
            // appended after the divider that initView already added, so it sits below the line.
            setTitleTvMargin(DeviceUtil.getPixelFromDip(9.5f), getResources().getDimensionPixelOffset(R.dimen.DP_1));

            mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.bottomMargin = DeviceUtil.getPixelFromDip(9.5f);
            TextView subTitleTv = getTextView(subTitle, R.style.pay_12_666666);
            subTitleTv.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(subTitleTv, mLayoutParams);
        }
    }

    /**
     * 设置Title和SubTitle的margin
     * @param top
     * @param bottom
     */
    public void setTitleTvMargin(int top, int bottom) {
        if (mTitleParent != null) {
            // Edits the params the title row was added with in place instead of installing new
            // ones.
            mLayoutParams = (LinearLayout.LayoutParams) mTitleParent.getLayoutParams();
            if (mLayoutParams != null) {
                mLayoutParams.topMargin = top;
                mLayoutParams.bottomMargin = bottom;
            }
        }
    }

    /**
     * Appends, below the existing children, a narrow shaded line, the supplement text capped at
     * two lines with an end ellipsis, and a fresh divider that becomes mLine. The previous divider
     * is hidden, so only the newest divider shows. A second call hides this one and appends
     * another block.
     */
    public void setOrderTitle(String supplement) {
        if (!TextUtils.isEmpty(supplement)) {
            if (mLine != null) {
                mLine.setVisibility(View.GONE);
            }

            View topLine = new View(getContext());
            topLine.setBackgroundResource(R.drawable.pay_shade_divider_line);
            mLayoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_170), DeviceUtil.getPixelFromDip(0.5f));
            mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(topLine, mLayoutParams);

            LinearLayout orderInfoRoot = new LinearLayout(getContext());
            orderInfoRoot.setGravity(Gravity.CENTER_HORIZONTAL);
            mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_7);
            mLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_7);
            mLayoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
            mLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_24);
            addView(orderInfoRoot, mLayoutParams);

            TextView supplementTv = getTextView(supplement, R.style.pay_12_222222);
            supplementTv.setMaxLines(2);
            supplementTv.setEllipsize(TextUtils.TruncateAt.END);
            mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            orderInfoRoot.addView(supplementTv, mLayoutParams);

            initLine();
        }
    }

    /**
     * Full-width divider exactly 1 pixel tall, not density-scaled; mLine always refers to the most
     * recently added divider.
     */
    private void initLine() {
        mLine = new View(getContext());
        mLine.setBackgroundColor(getResources().getColor(R.color.pay_ui_bg_divider));
        mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(mLine, mLayoutParams);
    }

    private TextView getTextView(String content, int appearance) {
        TextView info = new TextView(getContext());
        info.setText(content);
        // Uses the Context overload of setTextAppearance, which also works below API 23.
        info.setTextAppearance(getContext(), appearance);
        return info;
    }

    /**
     * An empty title or icon 0 leaves the current value unchanged. Without a title view, the text
     * is ignored.
     */
    public void setTitle(int icon, String title) {
        if (!TextUtils.isEmpty(title) && mTitleTv != null) {
            mTitleTv.setText(title);
        }

        if (icon != 0 && mIcon != null) {
            mIcon.setSvgSrc(icon, getContext());
        }
    }

    public void setTitle(SpannableString spannableString) {
        if (mTitleTv != null) {
            mTitleTv.setText(spannableString);
        }
    }

    /**
     * Passes icon 0, so only the text changes.
     */
    public void setTitle(String title) {
        setTitle(0, title);
    }

    /**
     * Attaches to the whole icon container, so taps on either the icon or the progress bar reach
     * the listener. Taps that ClickThrottle.isRapidCall reports as too rapid are dropped before
     * forwarding. Does nothing when the container was never built.
     */
    public void setIconClickListener(View.OnClickListener onClickListener) {
        if (mIconRoot != null) {
            mIconRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isRapidCall()) {
                        return;
                    }
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Shows either the icon or the spinner in the same container, never both at once.
     */
    public void setIsStartLoading(boolean isLoading) {
        if (isLoading) {
            mIcon.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

        }
    }
}
