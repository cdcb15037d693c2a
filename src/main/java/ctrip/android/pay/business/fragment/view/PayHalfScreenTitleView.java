/*
 * Builds a half-screen title bar in code as a RelativeLayout: a back icon pinned left, a title
 * centred in a full-height slot, a close icon pinned right, a subtitle anchored below the title by
 * its id, and a one-pixel divider along the bottom. The constructor creates and places all five
 * children once. Afterwards the setters only change the text, colour, icon or visibility of those
 * fixed children. The two listener setters return the view itself so calls can be chained.
 */
package ctrip.android.pay.business.fragment.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;

/**
 * The title bar of a pay half screen: back mark on the left, title (and a subtitle below it) in the
 * middle, close mark on the right, a thin line at the bottom.
 */
public class PayHalfScreenTitleView extends RelativeLayout {

    private final SVGImageView mBackSvg;

    private final TextView mTitle;

    private final SVGImageView mCloseSvg;

    private final TextView mSubTitle;

    private final View mLine;

    public PayHalfScreenTitleView(Context context) {
        super(context);
        // The height is both the bar's minimum height and the title's own height, so the title
        // fills the bar and its centred gravity puts the text mid-bar. A visible subtitle sits
        // below that slot and makes the bar taller than the minimum.
        int height = getResources().getDimensionPixelOffset(R.dimen.DP_50);
        int iconSize = getResources().getDimensionPixelOffset(R.dimen.DP_20);
        int padding = getResources().getDimensionPixelOffset(R.dimen.DP_15);
        setMinimumHeight(height);
        // Horizontal padding only. It insets the icons, and also the MATCH_PARENT divider, from
        // both side edges.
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
        // The subtitle's BELOW rule anchors to this id, so the title must keep it or the subtitle
        // loses its placement.
        mTitle.setId(R.id.pay_half_screen_title_text);
        mTitle.setTextAppearance(context, R.style.pay_text_16_000000);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // CENTER_IN_PARENT centres the title on the whole bar, whichever icons are visible.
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

        mSubTitle = new TextView(context);
        mSubTitle.setTextAppearance(context, R.style.pay_text_13_999999);
        mSubTitle.setGravity(Gravity.CENTER);
        // Starts gone, so a subtitle appears only after both setSubTitle and
        // setSubTitleVisibility(VISIBLE) are called.
        mSubTitle.setVisibility(GONE);
        LayoutParams subTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subTitleParams.addRule(BELOW, R.id.pay_half_screen_title_text);
        subTitleParams.addRule(CENTER_HORIZONTAL);
        addView(mSubTitle, subTitleParams);

        mLine = new View(context);
        mLine.setBackgroundColor(getResources().getColor(R.color.pay_color_E0E0E0));
        // The height is a raw pixel count rather than a dimension, so the line is one device pixel
        // thick at any screen density.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mLine, lineParams);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * colorResId is a colour resource id resolved here, not a colour value; an id that names no
     * colour resource makes getColor throw.
     */
    public void setTitle(CharSequence title, int colorResId) {
        mTitle.setText(title);
        mTitle.setTextColor(getResources().getColor(colorResId));
    }

    public void setTitleBold() {
        // Fake bold emboldens the text paint without changing the typeface. Nothing in this class
        // turns it off again.
        mTitle.getPaint().setFakeBoldText(true);
    }

    /** The subtitle, shown below the title once set visible. */
    public void setSubTitle(CharSequence subTitle) {
        mSubTitle.setText(subTitle);
    }

    public void setSubTitleVisibility(int visibility) {
        mSubTitle.setVisibility(visibility);
    }

    /** The thin line at the bottom of the title bar. */
    public void setLineVisibility(int visibility) {
        mLine.setVisibility(visibility);
    }

    /** The back mark's picture (a raw SVG) drawn in the colour (a colour resource). */
    public void setBackSvgSrc(int colorResId, int svgRawResId) {
        mBackSvg.setSvgPaintColor(getResources().getColor(colorResId));
        mBackSvg.setSvgSrc(svgRawResId, getContext());
    }

    /**
     * Despite its name, this takes a View visibility constant (VISIBLE, INVISIBLE or GONE), not a
     * boolean.
     */
    public void setBackSvgShow(int visibility) {
        mBackSvg.setVisibility(visibility);
    }

    public void setCloseSvgVisibility(int visibility) {
        mCloseSvg.setVisibility(visibility);
    }

    /**
     * Returns this so the back and close listeners can be set in one chained call.
     */
    public PayHalfScreenTitleView setBackSvgClickListener(View.OnClickListener listener) {
        mBackSvg.setOnClickListener(listener);
        return this;
    }

    public PayHalfScreenTitleView setCloseSvgClickListener(View.OnClickListener listener) {
        mCloseSvg.setOnClickListener(listener);
        return this;
    }
}
