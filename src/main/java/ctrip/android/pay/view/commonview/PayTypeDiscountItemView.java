/*
 * Builds the row in code and fills it once from the model given to the constructor. Afterwards the
 * caller drives the sub title, check style, checked state, raise tip, enabled look and loading
 * through setters. The check mark and the loading circle share the right-hand slot. startLoading
 * swaps the mark for the circle, and stopLoading brings the mark back only when the stored check
 * style is non-zero. A null model leaves an empty row with its optional parts hidden.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.viewmodel.PayLogo;
import ctrip.android.pay.view.viewmodel.IPayDiscountItemModel;

/**
 * One discount or recommendation row of the cashier: the pay way's logo, the title (with a right
 * logo), the sub title, the rule link and the take-spend raise tip, and on the right a check mark
 * or, while the discount is being applied, a loading circle.
 */
public class PayTypeDiscountItemView extends LinearLayout {

    private final SVGImageView mLogo;
    private final TextView mTitle;
    private final ImageView mTitleRightLogo;
    private final TextView mSubTitle;
    private final TextView mRule;
    private final TextView mRaiseTip;
    private final SVGImageView mCheck;
    private final ProgressBar mLoading;
    /**
     * Remembered so stopLoading can restore the mark's visibility as setCheck chose it; it is 0
     * until setCheck is first called.
     */
    private int mCheckStyle;

    public PayTypeDiscountItemView(Context context, IPayDiscountItemModel model) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.DP_15);
        // Vertical padding is half the horizontal; for example, 30px sides give 15px top and
        // bottom.
        setPadding(padding, padding / 2, padding, padding / 2);

        mLogo = new SVGImageView(context);
        int logoSize = getResources().getDimensionPixelSize(R.dimen.DP_24);
        // The logo, the check mark and the loading circle all use the same 24dp square.
        addView(mLogo, new LayoutParams(logoSize, logoSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding / 2, 0, 0, 0);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextAppearance(R.style.pay_text_14_000000);
        titleRow.addView(mTitle);
        mTitleRightLogo = new ImageView(context);
        mTitleRightLogo.setVisibility(GONE);
        titleRow.addView(mTitleRightLogo);
        texts.addView(titleRow);
        mSubTitle = new TextView(context);
        mSubTitle.setTextAppearance(R.style.pay_text_12_ff6600);
        texts.addView(mSubTitle);
        mRule = new TextView(context);
        mRule.setTextAppearance(R.style.pay_text_12_333333);
        mRule.setVisibility(GONE);
        texts.addView(mRule);
        mRaiseTip = new TextView(context);
        mRaiseTip.setTextAppearance(R.style.pay_text_12_333333);
        mRaiseTip.setVisibility(GONE);
        texts.addView(mRaiseTip);
        // Width 0 with weight 1 gives the text column all the space left between the logo and the
        // right slot, so long titles wrap instead of pushing the mark out.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mCheck = new SVGImageView(context);
        mCheck.setVisibility(GONE);
        addView(mCheck, new LayoutParams(logoSize, logoSize));
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(logoSize, logoSize));

        if (model != null) {
            mTitle.setText(model.getTitle());
            setLogo(mLogo, model.getPayTypeLogo());
            PayLogo rightLogo = model.getTitleRightLogo();
            // The right logo appears only for a PNG resource; 0 means none, and the view then
            // stays hidden.
            if (rightLogo != null && rightLogo.pngResId != 0) {
                mTitleRightLogo.setImageResource(rightLogo.pngResId);
                mTitleRightLogo.setVisibility(VISIBLE);
            }
            // Goes through setSubTitle so an empty sub title hides its line.
            setSubTitle(model.getSubTitle());
            if (!TextUtils.isEmpty(model.getRule())) {
                mRule.setText(model.getRule());
                mRule.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * SVG wins when both resources are set. A null logo hides the view, while a logo with neither
     * resource leaves it visible but blank.
     */
    private void setLogo(SVGImageView view, PayLogo logo) {
        if (logo == null) {
            view.setVisibility(GONE);
        } else if (logo.svgResId != 0) {
            view.setSvgPaintColor(logo.svgColor);
            view.setSvgSrc(logo.svgResId, getContext());
        } else if (logo.pngResId != 0) {
            view.setImageResource(logo.pngResId);
        }
    }

    public CharSequence getSubTitle() {
        return mSubTitle.getText();
    }

    public void setSubTitle(CharSequence subTitle) {
        mSubTitle.setText(subTitle);
        mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /** The check mark's style: 0 shows none; any other style shows it (checked or not). */
    public void setCheck(int checkStyle) {
        mCheckStyle = checkStyle;
        // Visibility only; the mark's image comes from setChecked, so setCheck alone shows
        // whatever image the view already holds.
        mCheck.setVisibility(checkStyle == 0 ? GONE : VISIBLE);
    }

    public void setChecked(boolean checked) {
        mCheck.setSelected(checked);
        // The selected state and the drawn SVG both follow the flag, so styling by selection and
        // the image agree.
        mCheck.setSvgSrc(checked ? R.raw.pay_icon_checkout_select_svg : R.raw.pay_icon_checkbox_unselect_svg, getContext());
    }

    /** Shows the take-spend raise tip when the row's model asks for it. */
    public void setTakeSpendTemporaryRaise(IPayDiscountItemModel model) {
        // isNeedTemporayRaise returns a Boolean, so null counts as false. An empty tip also hides
        // the line even when the flag is true.
        boolean show = model != null && Boolean.TRUE.equals(model.isNeedTemporayRaise())
                && !TextUtils.isEmpty(model.getTemporaryRaiseTip());
        // The text is cleared when hidden, so a row reused with a new model shows no earlier tip.
        mRaiseTip.setText(show ? model.getTemporaryRaiseTip() : "");
        mRaiseTip.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRuleClickListener(View.OnClickListener listener) {
        mRule.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled row is also drawn at 40% opacity, so its state is visible as well as its lost
        // clicks.
        setAlpha(enabled ? 1f : 0.4f);
    }

    public void startLoading() {
        // Hides the mark whatever the check style, so only the circle shows.
        mCheck.setVisibility(GONE);
        mLoading.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        mLoading.setVisibility(GONE);
        // Restores from the stored style, not from the mark's earlier visibility; for example,
        // style 0 leaves both hidden.
        mCheck.setVisibility(mCheckStyle == 0 ? GONE : VISIBLE);
    }
}
