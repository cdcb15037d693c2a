package ctrip.android.pay.business.fragment.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;

/**
 * The title bar of a pay half screen: back mark on the left, title in the middle, close mark on the right.
 */
public class PayHalfScreenTitleView extends RelativeLayout {

    private final SVGImageView mBackSvg;

    private final TextView mTitle;

    private final SVGImageView mCloseSvg;

    public PayHalfScreenTitleView(Context context) {
        super(context);
        int height = getResources().getDimensionPixelOffset(R.dimen.DP_50);
        int iconSize = getResources().getDimensionPixelOffset(R.dimen.DP_20);
        int padding = getResources().getDimensionPixelOffset(R.dimen.DP_15);
        setMinimumHeight(height);
        setPadding(padding, 0, padding, 0);

        mBackSvg = new SVGImageView(context);
        mBackSvg.setId(R.id.pay_half_screen_title_back);
        mBackSvg.setSvgPaintColor(getResources().getColor(R.color.color_333333));
        mBackSvg.setSvgSrc(R.raw.pay_icon_arrow_left, context);
        LayoutParams backParams = new LayoutParams(iconSize, iconSize);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(mBackSvg, backParams);

        mTitle = new TextView(context);
        mTitle.setId(R.id.pay_half_screen_title_text);
        mTitle.setTextAppearance(context, R.style.pay_text_16_000000);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mCloseSvg = new SVGImageView(context);
        mCloseSvg.setId(R.id.pay_half_screen_title_close);
        mCloseSvg.setSvgPaintColor(getResources().getColor(R.color.color_333333));
        mCloseSvg.setSvgSrc(R.raw.pay_quick_close, context);
        LayoutParams closeParams = new LayoutParams(iconSize, iconSize);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.addRule(CENTER_VERTICAL);
        addView(mCloseSvg, closeParams);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitle(CharSequence title, int colorResId) {
        mTitle.setText(title);
        mTitle.setTextColor(getResources().getColor(colorResId));
    }

    public void setBackSvgShow(int visibility) {
        mBackSvg.setVisibility(visibility);
    }

    public void setCloseSvgVisibility(int visibility) {
        mCloseSvg.setVisibility(visibility);
    }

    public PayHalfScreenTitleView setBackSvgClickListener(View.OnClickListener listener) {
        mBackSvg.setOnClickListener(listener);
        return this;
    }

    public PayHalfScreenTitleView setCloseSvgClickListener(View.OnClickListener listener) {
        mCloseSvg.setOnClickListener(listener);
        return this;
    }
}
